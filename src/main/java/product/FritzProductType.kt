/*
 * Sorts a product model name into a product category by testing case-insensitive regex patterns in
 * a fixed order; a name that matches none is logged and mapped to a caller-given fallback or
 * UNKNOWN.
 */
package product

import de.zalriza.android.fundamentals.logger.FileLog

internal enum class FritzProductType {
    BOX,
    REPEATER,
    POWERLINE,
    MESH_SET,
    UNKNOWN;

    companion object {
        /** returns a [FritzProductType] from a [modelName]. Falls back to [fallbackProductType]
         * argument, if not null, when no type matches. */
        fun fromModelName(
            modelName: String, isMeshProduct: Boolean = false,
            fallbackProductType: FritzProductType? = null
        ): FritzProductType {

            val ignoringCaseRegexOption = setOf(RegexOption.IGNORE_CASE)
            // The first matching branch wins, and each pattern needs at least one character after
            // its prefix, so a bare "FRITZ!Box" falls through to the else branch.
            return when {
                modelName.contains(Regex("FRITZ!Box.+", ignoringCaseRegexOption)) -> {
                    BOX
                }
                modelName.contains(Regex("FRITZ!(WLAN )?Repeater.+", ignoringCaseRegexOption)) -> {
                    // For example, "FRITZ!WLAN Repeater 1200" gives MESH_SET when isMeshProduct is
                    // true and REPEATER otherwise.
                    if (isMeshProduct) MESH_SET else REPEATER
                }
                modelName.contains(Regex("FRITZ!Mesh.+", ignoringCaseRegexOption)) -> MESH_SET
                modelName.contains(Regex("FRITZ!Powerline.+", ignoringCaseRegexOption)) -> POWERLINE
                else -> {
                    FileLog.log(
                        "FritzProductType",
                        "modelName : $modelName and isMeshProduct : $isMeshProduct yield UNKNOWN FritzProductType"
                    )
                    // The fallback is used only here, so it never overrides a matched type.
                    fallbackProductType ?: UNKNOWN
                }
            }
        }
    }
}
