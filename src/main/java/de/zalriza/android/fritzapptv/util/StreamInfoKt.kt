/*
 * Turns a StreamInfo's numeric ids and codes into display text, and describe() joins all of them
 * into one line per stream. Unknown type and codec ids fall back to hex, and unknown language
 * codes are shown as the raw code. Language and accessibility labels are read from string
 * resources through getInstance().
 */
package de.zalriza.android.fritzapptv.util

import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.StreamInfo
import de.zalriza.android.fritzapptv.getInstance

/**
 * Ids without a name are shown in hex, e.g. type 5 gives "0x5".
 */
fun StreamInfo.typeName(): String = when (type) {
    1 -> "SUB"
    0 -> "AUDIO"
    else -> "0x" + type.toString(16)
}

fun StreamInfo.codecName(): String = when (codecID) {
    86016 -> "MP2"
    86017 -> "MP3"
    86018 -> "AAC"
    86019 -> "AC3"
    86020 -> "DTS"
    else -> "0x" + codecID.toString(16)
}

/**
 * Used when findLayoutName returns null, e.g. 2 channels with layout 3 gives "2 Channels (Layout
 * 0x3)".
 */
fun StreamInfo.channelLayoutText(): String = AudioChannelLayouts.findLayoutName(nb_channels, channel_layout) ?: (
        "$nb_channels Channels (Layout 0x${channel_layout.toString(16)})"
        )

fun StreamInfo.sampleRateText(): String = "${sample_rate.formatInt()} Hz"
/**
 * Integer division truncates, e.g. 128999 gives "128 kb/s".
 */
fun StreamInfo.bitRateText(): String = "${bit_rate / 1000} kb/s"
/**
 * Has no "0x" prefix; describe() adds it.
 */
fun StreamInfo.dispositionHex(): String = disposition.toString(16)
/**
 * With both flags set, the two labels are joined with ", " inside parentheses. With neither flag
 * set, the result is an empty string, not "()".
 */
fun StreamInfo.accessibilityText(): String = buildList {
        if (isForHearingImpaired()) add(getInstance().getString(R.string.check_tv_hearing_impaired))
        if (isForVisualImpaired()) add(getInstance().getString(R.string.check_tv_visual_impaired))
    }
    .takeIf { it.isNotEmpty() }
    ?.joinToString(prefix = "(",  postfix = ")")
    ?: ""

/**
 * Synonymous codes such as fre/fra, ger/deu and dut/nld each map to their own resource.
 */
fun StreamInfo.languageName(): String =
    when (language) {
        "deu" -> getInstance().getString(R.string.check_tv_deu)
        "dut" -> getInstance().getString(R.string.check_tv_dut)
        "eng" -> getInstance().getString(R.string.check_tv_eng)
        "fra" -> getInstance().getString(R.string.check_tv_fra)
        "fre" -> getInstance().getString(R.string.check_tv_fre)
        "ger" -> getInstance().getString(R.string.check_tv_ger)
        "gre" -> getInstance().getString(R.string.check_tv_gre)
        "ita" -> getInstance().getString(R.string.check_tv_ita)
        "mis" -> getInstance().getString(R.string.check_tv_mis)
        "mul" -> getInstance().getString(R.string.check_tv_mul)
        "nld" -> getInstance().getString(R.string.check_tv_nld)
        "pol" -> getInstance().getString(R.string.check_tv_pol)
        "por" -> getInstance().getString(R.string.check_tv_por)
        "qaa" -> getInstance().getString(R.string.check_tv_qaa)
        "rus" -> getInstance().getString(R.string.check_tv_rus)
        "tur" -> getInstance().getString(R.string.check_tv_tur)
        "zxx" -> getInstance().getString(R.string.check_tv_zxx)
        else -> language
    }

fun StreamInfo.activeIndicator(): String = if (isActive) "●" else "○"

fun StreamInfo.describe(): String = "Stream[$index] ${typeName()}: ${activeIndicator()} " +
        "${languageName()}, $language, ${codecName()}, ${channelLayoutText()}, " +
        "${sampleRateText()}, ${bitRateText()}, 0x${dispositionHex()}, ${accessibilityText()}"
