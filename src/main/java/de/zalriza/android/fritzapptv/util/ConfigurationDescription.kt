/*
 * Extension functions that turn an Android Configuration into a short space-separated text of
 * screen size, UI mode type, touchscreen, keyboard and navigation, plus boolean helpers for night
 * mode and portrait orientation. Each describe function maps known constants to a token, using a
 * '?' prefix for undefined and '-' for absent hardware, and falls back to name=value for codes it
 * does not know.
 */
package de.zalriza.android.fritzapptv.util

import android.content.res.Configuration

/**
 * Example: a normal-size screen with finger touch, a qwerty keyboard and no navigation gives
 * "normal  finger qwerty -nav", with two spaces because the normal UI mode type maps to an empty
 * string.
 */
fun Configuration.describe() : String {
    var buffer = describeScreenLayout()
    buffer += ' '
    buffer += describeUiMode()
    buffer += ' '
    buffer += describeTouchscreen()
    buffer += ' '
    buffer += describeKeyboard()
    buffer += ' '
    buffer += describeNavigation()

    return buffer
}

/**
 * Masking keeps only the night bits, so the UI mode type stored in the same field does not affect
 * the result.
 */
fun Configuration.isNightMode() : Boolean =
        (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

fun Configuration.describeNavigation() : String {
    val buffer = when (navigation) {
        Configuration.NAVIGATION_DPAD -> "dpad"
        Configuration.NAVIGATION_NONAV -> "-nav"
        Configuration.NAVIGATION_TRACKBALL -> "tball"
        Configuration.NAVIGATION_UNDEFINED -> "?nav"
        Configuration.NAVIGATION_WHEEL -> "wheel"
        else -> "nav=$navigation"
    }
    return buffer
}

fun Configuration.describeTouchscreen() : String {
    val buffer = when (touchscreen) {
        Configuration.TOUCHSCREEN_FINGER -> "finger"
        Configuration.TOUCHSCREEN_NOTOUCH -> "-touch"
        Configuration.TOUCHSCREEN_UNDEFINED -> "?touch"
        else -> "touch=$touchscreen"
    }
    return buffer
}

fun Configuration.describeUiMode() : String {
    // Only the type bits are compared, so the night-mode bits in uiMode never reach the else
    // branch.
    val bufferIsDashUnaryPlus = when (uiMode and Configuration.UI_MODE_TYPE_MASK) {
        Configuration.UI_MODE_TYPE_APPLIANCE -> "appliance"
        Configuration.UI_MODE_TYPE_CAR -> "car"
        Configuration.UI_MODE_TYPE_DESK -> "desk"
        Configuration.UI_MODE_TYPE_NORMAL -> ""
        Configuration.UI_MODE_TYPE_TELEVISION -> "television"
        Configuration.UI_MODE_TYPE_UNDEFINED -> "?uimode"
        Configuration.UI_MODE_TYPE_WATCH -> "watch"
        else -> "uimode=${uiMode and Configuration.UI_MODE_TYPE_MASK}"
    }

    return bufferIsDashUnaryPlus
}

fun Configuration.describeKeyboard() : String {
    val buffer = when (keyboard) {
        Configuration.KEYBOARD_12KEY -> "12key"
        Configuration.KEYBOARD_NOKEYS -> "-keyb"
        Configuration.KEYBOARD_QWERTY -> "qwerty"
        Configuration.KEYBOARD_UNDEFINED -> "?keyb"
        else -> "keyb=$keyboard"
    }

    return buffer
}

fun Configuration.describeScreenLayout() : String {
    // Masking keeps only the size bits, so other flags packed into screenLayout do not push a
    // known size into the else branch.
    val buffer = when (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
        Configuration.SCREENLAYOUT_SIZE_SMALL -> "small"
        Configuration.SCREENLAYOUT_SIZE_NORMAL -> "normal"
        Configuration.SCREENLAYOUT_SIZE_LARGE -> "large"
        Configuration.SCREENLAYOUT_SIZE_XLARGE -> "xlarge"
        Configuration.SCREENLAYOUT_SIZE_UNDEFINED -> "?layoutSize"
        else -> "layoutSize=${screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK}"
    }

    return buffer
}

fun isPortrait(configuration: Configuration) : Boolean =
        configuration.orientation == Configuration.ORIENTATION_PORTRAIT
