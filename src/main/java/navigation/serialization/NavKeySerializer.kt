/*
 * Serializes any NavKey as a two-element structure: element 0 holds the runtime class's JVM name
 * and element 1 the key encoded with that class's own serializer. deserialize reads them back in
 * the same order, loads the class by name through reflection and decodes the value with its
 * serializer, so the stored name must resolve to a loadable, serializable class when reading.
 */
package navigation.serialization

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.serializer

/**
 * Writes the key's class name next to its value so that the concrete type can be restored.
 */
@OptIn(InternalSerializationApi::class)
open class NavKeySerializer<T : NavKey> : KSerializer<T> {
    /**
     * The value element is described only by an empty placeholder class, since its real shape
     * depends on the concrete key type.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor(
            serialName = "androidx.navigation.runtime.NavKey",
            builderAction = {
                element("type", String.serializer().descriptor)
                element(
                    elementName = "value",
                    descriptor = buildClassSerialDescriptor(serialName = "Any")
                )
            }
        )

    override fun deserialize(decoder: Decoder): T {
        val descriptor = descriptor
        val composite = decoder.beginStructure(
            descriptor = descriptor
        )

        // The index from decodeElementIndex is passed straight through, so reading relies on the
        // type element arriving before the value, as serialize writes it.
        val typeFqn = composite.decodeStringElement(
            descriptor = descriptor,
            index = composite.decodeElementIndex(
                descriptor = descriptor
            )
        )

        // For a nested key the stored name has the form pkg.Outer$Inner, which is the form
        // Class.forName accepts.
        val typeClass = Class.forName(typeFqn).kotlin
        // Throws a SerializationException if the loaded class has no serializer.
        val typeSerializer = typeClass.serializer()

        val navKey =
            composite.decodeSerializableElement(
                descriptor = descriptor,
                index = composite.decodeElementIndex(
                    descriptor = descriptor
                ),
                deserializer = typeSerializer
            ) as T

        // Closes the structure only after both elements have been read.
        composite.endStructure(
            descriptor = descriptor
        )

        return navKey
    }

    override fun serialize(encoder: Encoder, value: T) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(
            descriptor = descriptor
        )

        // java.name is used rather than the Kotlin qualified name so nested classes keep the $
        // separator that deserialize needs.
        val type = value::class.java.name
        composite.encodeStringElement(
            descriptor = descriptor,
            index = 0,
            value = type
        )

        val type2 = value::class
        // Unchecked cast: the serializer is looked up from the runtime class, which is a subtype
        // of T.
        val typeSerializer = type2.serializer() as KSerializer<T>
        composite.encodeSerializableElement(
            descriptor = descriptor,
            index = 1,
            serializer = typeSerializer,
            value = value
        )

        composite.endStructure(
            descriptor = descriptor
        )
    }
}
