/*
 * Lets Gson write enum constants named `_<n>` as the JSON number n and read them back from that
 * number's text. create scans an enum's declared constants once, builds two lookup maps from each
 * constant's SerializedName value and hands them to EnumAdapter, which only looks values up. An
 * enum that breaks the pattern for any constant gets no adapter, so Gson uses its other factories
 * for it.
 */
package app.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.lang.reflect.AccessibleObject
import java.lang.reflect.Field

/**
 * Maps enum constants named `_<number>` to the number of their [SerializedName] value.
 */
class EnumTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T>? {
        // Returning null tells Gson that this factory does not handle the type.
        if (type == null || !Enum::class.java.isAssignableFrom(type.rawType)) {
            return null
        }
        // An enum without constants ends up with null fields and so gets no adapter.
        var fields: Array<Field>? = type.rawType.declaredFields
            .filter { it.isEnumConstant }
            .takeUnless { it.isEmpty() }?.toTypedArray()
        return fields?.let {
            // Fields must be made accessible before f.get(null) can read the constants
            // reflectively.
            AccessibleObject.setAccessible(it, true)
            // A constant without the annotation, with a field name other than `_` plus its value,
            // or with a non-numeric value throws here, and the catch drops the whole adapter.
            // Example: field `_4` annotated "4" maps to 4 on write and back from "4" on read.
            try {
                val constantToNumber = mutableMapOf<T, Int>()
                val nameToConstant = mutableMapOf<String, T>()
                it.forEach { f ->
                    @Suppress("UNCHECKED_CAST")
                    // constant: T = enum entry
                    val constant: T = f.get(null) as T
                    // name: String = value of @SerializedName, holding the numeric value
                    val name: String = requireNotNull(f.getAnnotation(SerializedName::class.java)).value
                        .also { value ->
                            require(f.name == "_$value")
                        }
                    constantToNumber[constant] = name.toInt()
                    nameToConstant[name] = constant
                }
                EnumAdapter(constantToNumber, nameToConstant)
            } catch (_: Exception) {
                null
            }
        }
    }

    private class EnumAdapter<T>(
        private val constantToNumber: Map<T, Int>,
        serializeNameToConstant: Map<String, T>
    ) : TypeAdapter<T>() {
        private val nameToConstant = serializeNameToConstant

        override fun read(reader: JsonReader?): T? {
            if (reader == null) {
                return null
            }
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            // A string with no matching constant reads as null rather than failing.
            return nameToConstant[reader.nextString()]
        }

        override fun write(writer: JsonWriter?, value: T) {
            writer?.value(constantToNumber[value])
        }
    }
}
