/*
 * Enum whose toString returns the private string each constant carries, so AHA_ID prints as
 * aha_ident.
 */
package de.zalriza.efa.core.soap.tr064.actions.appsetup

enum class AppMessageFilterType(private val string: String) {
    AHA_ID("aha_ident"),
    TELEPHONE_NUMBER("tel_local_number");

    override fun toString(): String {
        return string
    }

    companion object {
    }
}
