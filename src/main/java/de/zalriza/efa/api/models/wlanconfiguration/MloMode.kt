/*
 * Enumerates MLO modes, each tagged with private booleans that default to false. Each trailing
 * number matches the constant's ordinal, so reordering constants changes those ordinals. toString
 * gives a short lowercase label.
 */
package de.zalriza.efa.api.models.wlanconfiguration

import java.util.Locale

enum class MloMode(private val isUnspecific: Boolean = false, private val isSingleRadio: Boolean = false, private val isMultiRadio: Boolean = false, private val isEnhanced: Boolean = false, private val isSimultaneousTxRx: Boolean = false) {
    MLO_MODE_UNKNOWN,      // 0
    MLO_MODE_AUTO(isUnspecific = true),         // 1
    MLO_MODE_MLSR(isSingleRadio = true),         // 2
    MLO_MODE_EMLSR_STR(isSingleRadio = true, isEnhanced = true, isSimultaneousTxRx = true),      // 3
    MLO_MODE_EMLSR_NSTR(isSingleRadio = true, isEnhanced = true),     // 4
    MLO_MODE_MLMR_STR(isMultiRadio = true, isSimultaneousTxRx = true),      // 5
    MLO_MODE_MLMR_NSTR(isMultiRadio = true),     // 6
    MLO_MODE_EMLMR_STR(isMultiRadio = true, isEnhanced = true, isSimultaneousTxRx = true),     // 7
    MLO_MODE_EMLMR_NSTR(isMultiRadio = true, isEnhanced = true);     // 8

    override fun toString(): String {
        // Strips the prefix and lowercases with Locale.US, so MLO_MODE_EMLSR_STR becomes
        // "emlsr_str" whatever the device locale; MLO_MODE_UNKNOWN becomes "unknown".
        return this.name.substringAfter("MLO_MODE_").lowercase(Locale.US)
    }

    companion object {
    }
}
