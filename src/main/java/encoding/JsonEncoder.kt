package encoding

import android.util.JsonWriter
import java.io.Writer

class JsonEncoder(
    writer: Writer,
    private val objectEncoders: Map<Class<*>, ObjectEncoder>,
    private val valueEncoders: Map<Class<*>, ValueEncoder>,
    private val fallbackEncoder: ObjectEncoder,
    private val ignoreNullValues: Boolean,
) {
    @JvmField
    val jsonWriter = JsonWriter(writer)

    // Plain values, collections, arrays and maps are written as JSON; any other value goes to the
    // object encoder of its class, else its value encoder, else the fallback encoder.
    fun encode(value: Any?): JsonEncoder {
        when (value) {
            null -> jsonWriter.nullValue()
            is Number -> jsonWriter.value(value)
            is Boolean -> jsonWriter.value(value)
            is String -> jsonWriter.value(value)
            is Collection<*> -> encodeArray(value)
            is Array<*> -> encodeArray(value.asList())
            is Map<*, *> -> encodeObject { value.forEach { (k, v) -> add(k.toString(), v) } }
            else -> {
                val valueEncoder = valueEncoders[value.javaClass]
                val objectEncoder = objectEncoders[value.javaClass]
                if (objectEncoder == null && valueEncoder != null) encode(valueEncoder.encode(value))
                else encodeObject { (objectEncoder ?: fallbackEncoder).encode(value, this) }
            }
        }
        return this
    }

    // A null field is left out when null values are ignored.
    fun add(name: String, value: Any?): JsonEncoder {
        if (value == null && ignoreNullValues) return this
        jsonWriter.name(name)
        return encode(value)
    }

    fun finish() = jsonWriter.flush()

    private fun encodeArray(values: Collection<*>) {
        jsonWriter.beginArray()
        for (v in values) encode(v)
        jsonWriter.endArray()
    }

    private fun encodeObject(fields: () -> Unit) {
        jsonWriter.beginObject()
        fields()
        jsonWriter.endObject()
    }
}
