package flows

import kotlinx.coroutines.flow.FlowCollector

/** Emits each value on to the collector. */
class ForwardingCollector(
    @JvmField val collector: FlowCollector<Any?>,
    @JvmField val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = collector.emit(value)
}
