package navigation.serialization

import androidx.compose.runtime.toMutableStateList
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import androidx.savedstate.compose.serialization.serializers.SnapshotStateListSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer for a [NavBackStack] back stack that delegates to a serializer of its element list.
 */
class NavBackStackSerializer<T : NavKey>(
    private val elementSerializer: KSerializer<T>
) : KSerializer<NavBackStack<T>> {

    private val listSerializer = SnapshotStateListSerializer(elementSerializer)

    /**
     * The descriptor keeps the list's structure under the back stack's own serial name, so the
     * encoded form is just the element list.
     */
    override val descriptor: SerialDescriptor =
            SerialDescriptor(
                serialName = "androidx.navigation3.runtime.NavBackStack",
                original = listSerializer.descriptor
            )

    override fun deserialize(decoder: Decoder): NavBackStack<T> {
        val list = decoder.decodeSerializableValue(deserializer = listSerializer)
        return NavBackStack(list)
    }

    /**
     * Only the keys are written, as a snapshot list of the back stack's elements (its own list
     * is internal to navigation3).
     */
    override fun serialize(encoder: Encoder, value: NavBackStack<T>) {
        encoder.encodeSerializableValue(serializer = listSerializer, value = value.toMutableStateList())
    }
}
