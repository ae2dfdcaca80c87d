/*
 * Color setting modes: hue and saturation, color temperature, or unknown.
 */
package de.zalriza.efa.api.models.smarthome.common

enum class ColorMode {
    HUE_SATURATION,
    TEMPERATURE,
    UNKNOWN
}
