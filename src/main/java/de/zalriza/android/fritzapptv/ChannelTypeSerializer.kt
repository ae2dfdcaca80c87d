/*
 * Lets kotlinx.serialization store a ChannelType as a plain integer. serialize emits getId() and
 * deserialize hands the decoded integer to ChannelType.fromId, so the serialized data holds only
 * the id number.
 */
package de.zalriza.android.fritzapptv

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ChannelTypeSerializer : KSerializer<ChannelType> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ChannelType", PrimitiveKind.INT)

    override fun deserialize(decoder: Decoder): ChannelType {
        val id = decoder.decodeInt()
        return ChannelType.fromId(id)
    }

    override fun serialize(encoder: Encoder, value: ChannelType) {
        encoder.encodeInt(value.getId())
    }
}
