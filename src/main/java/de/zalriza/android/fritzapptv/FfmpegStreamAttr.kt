/*
 * Holds a stream's language and an impaired flag as a serializable value whose equality covers
 * both fields.
 */
package de.zalriza.android.fritzapptv

import kotlinx.serialization.Serializable

@Serializable
class FfmpegStreamAttr(
    private val language: String,
    private val impaired: Boolean = false,
) {

    fun isImpaired() = impaired

    fun getLanguage() = language

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FfmpegStreamAttr) return false

        if (language != other.language) return false
        if (impaired != other.impaired) return false

        return true
    }

    /**
     * Combines the language hash and the flag with the multiplier 31, consistent with equals, so
     * equal attributes share a hash.
     */
    override fun hashCode(): Int {
        var result = language.hashCode()
        result = 31 * result + impaired.hashCode()
        return result
    }

    override fun toString(): String {
        return "FfmpegStreamAttr(language=$language, impaired=$impaired)"
    }
}
