/*
 * Bridges kotlinx.serialization to Android parcels for a SparseArray of Parcelable values:
 * deserialize hands the decoder's parcel and flags to ParcelReader with Parcelable as the element
 * class, and serialize hands the encoder's parcel and flags to ParcelWriter.
 */
package app.serialization

import android.os.Parcelable
import android.util.SparseArray
import app.parcel.ParcelReader
import app.parcel.ParcelWriter
import app.parcel.codec.ParcelDecoder
import app.parcel.codec.ParcelEncoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ll.f

object SparseArrayParcelableSerializer : KSerializer<SparseArray<Parcelable>> {
    override val descriptor: SerialDescriptor =
        f("android.util.SparseArray<android.os.Parcelable>")

    // Only parcel-backed decoders and encoders are supported.
    override fun deserialize(decoder: Decoder): SparseArray<Parcelable> {
        // The type check both rejects other decoders with IllegalArgumentException and smart-casts
        // decoder so its parcel and flags can be read.
        if (decoder !is ParcelDecoder) throw IllegalArgumentException(descriptor.h().unsupportedDecoderMessage(decoder))
        return ParcelReader(decoder.parcel).readSparseArray(decoder.flags, Parcelable::class)
    }

    override fun serialize(encoder: Encoder, value: SparseArray<Parcelable>) {
        if (encoder !is ParcelEncoder) throw IllegalArgumentException(descriptor.h().unsupportedEncoderMessage(encoder))
        ParcelWriter(encoder.parcel).writeSparseArray(encoder.flags, value)
    }
}
