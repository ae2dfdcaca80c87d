package navigation.serialization

import j6.l_2
import j6.r_2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer for a [l_2] back stack that delegates to a serializer of its element list.
 */
class NavBackStackSerializer<T : r_2>(
    private val elementSerializer: KSerializer<T>
) : KSerializer<l_2<T>> {

    private val listSerializer = u6.a_2(elementSerializer)

    /**
     * The descriptor keeps the list's structure under the back stack's own serial name, so the
     * encoded form is just the element list.
     */
    override val descriptor: SerialDescriptor =
            SerialDescriptor(
                serialName = "androidx.navigation3.runtime.NavBackStack",
                original = listSerializer.descriptor
            )

    override fun deserialize(decoder: Decoder): l_2<T> {
        val list = decoder.decodeSerializableValue(deserializer = listSerializer)
        return l_2(list)
    }

    /**
     * Only the list returned by h() is written.
     */
    override fun serialize(encoder: Encoder, value: l_2<T>) {
        encoder.encodeSerializableValue(serializer = listSerializer, value = value.h())
    }
}
