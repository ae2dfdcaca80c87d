/*
 * Lists Wi-Fi standards as enum constants, each carrying a private lowercase code string.
 */
package de.zalriza.efa.api.models.wlanconfiguration

enum class WifiStandard(private val value: String) {
    B("b"),
    G("g"),
    N("n"),
    AC("ac"),
    AX("ax"),
    BE("be"),
    UNKNOWN("");

    companion object {
    }
}
