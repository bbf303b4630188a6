/*
 * Gathers the per-class object and value encoders, the fallback encoder and the flag for skipping
 * nulls.
 */
package encoding

class JsonEncoderConfig(
    @JvmField val objectEncoders: Map<Class<*>, ObjectEncoder>,
    @JvmField val valueEncoders: Map<Class<*>, ValueEncoder>,
    @JvmField val fallbackEncoder: ObjectEncoder,
    @JvmField val ignoreNullValues: Boolean,
)
