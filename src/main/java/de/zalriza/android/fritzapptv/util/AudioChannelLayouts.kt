/*
 * Maps FFmpeg audio channel layout masks to readable layout names and starts the native audio
 * decoder. A fixed table pairs each name with a channel count and a mask, and findLayoutName looks
 * a pair up in that table. initDecoder passes the device's audio output limits and the user's
 * preferred output mode to the native init call.
 */
package de.zalriza.android.fritzapptv.util

import de.zalriza.android.fritzapptv.FFmpegJNI
import de.zalriza.android.fritzapptv.getPreferences

// FFmpeg's channel layout masks (libavutil/channel_layout.h)
private const val AV_CH_LAYOUT_MONO = 0x4
/**
 * Each mask is a bit set with one bit per speaker position, so its number of set bits equals the
 * channel count it is listed with in the table, e.g. 0xB is binary 1011, has three bits, and is
 * listed with 3 channels.
 */
private const val AV_CH_LAYOUT_STEREO = 0x3
private const val AV_CH_LAYOUT_2POINT1 = 0xB
private const val AV_CH_LAYOUT_2_1 = 0x103
private const val AV_CH_LAYOUT_SURROUND = 0x7
private const val AV_CH_LAYOUT_3POINT1 = 0xF
private const val AV_CH_LAYOUT_4POINT0 = 0x107
private const val AV_CH_LAYOUT_4POINT1 = 0x10F
private const val AV_CH_LAYOUT_2_2 = 0x603
private const val AV_CH_LAYOUT_QUAD = 0x33
private const val AV_CH_LAYOUT_5POINT0 = 0x607
private const val AV_CH_LAYOUT_5POINT1 = 0x60F
private const val AV_CH_LAYOUT_5POINT0_BACK = 0x37
private const val AV_CH_LAYOUT_5POINT1_BACK = 0x3F
private const val AV_CH_LAYOUT_6POINT0 = 0x707
private const val AV_CH_LAYOUT_6POINT0_FRONT = 0x6C3
private const val AV_CH_LAYOUT_HEXAGONAL = 0x137
private const val AV_CH_LAYOUT_6POINT1 = 0x70F
private const val AV_CH_LAYOUT_6POINT1_BACK = 0x13F
private const val AV_CH_LAYOUT_6POINT1_FRONT = 0x6CB
private const val AV_CH_LAYOUT_7POINT0 = 0x637
private const val AV_CH_LAYOUT_7POINT0_FRONT = 0x6C7
private const val AV_CH_LAYOUT_7POINT1 = 0x63F
private const val AV_CH_LAYOUT_7POINT1_WIDE = 0x6CF
private const val AV_CH_LAYOUT_7POINT1_WIDE_BACK = 0xFF
private const val AV_CH_LAYOUT_OCTAGONAL = 0x737

internal object AudioChannelLayouts {

    /**
     * One table row; a lookup matches on channels and layout together, never on name.
     */
    data class ChannelLayout(val name: String, val channels: Int, val layout: Int)

    /**
     * Names follow the table, not the constant names: "5.0" pairs with the _BACK mask and
     * "5.0(side)" with the plain 5POINT0 mask, and likewise for 5.1 and 7.1(wide). No two rows
     * share the same channels-and-layout pair, so row order does not change lookup results.
     */
    private val CHANNEL_LAYOUTS = listOf(
        ChannelLayout(
            "mono",
            1,
            AV_CH_LAYOUT_MONO
        ),
        ChannelLayout(
            "stereo",
            2,
            AV_CH_LAYOUT_STEREO
        ),
        ChannelLayout(
            "2.1",
            3,
            AV_CH_LAYOUT_2POINT1
        ),
        ChannelLayout(
            "3.0",
            3,
            AV_CH_LAYOUT_SURROUND
        ),
        ChannelLayout(
            "3.0(back)",
            3,
            AV_CH_LAYOUT_2_1
        ),
        ChannelLayout(
            "4.0",
            4,
            AV_CH_LAYOUT_4POINT0
        ),
        ChannelLayout(
            "quad",
            4,
            AV_CH_LAYOUT_QUAD
        ),
        ChannelLayout(
            "quad(side)",
            4,
            AV_CH_LAYOUT_2_2
        ),
        ChannelLayout(
            "3.1",
            4,
            AV_CH_LAYOUT_3POINT1
        ),
        ChannelLayout(
            "5.0",
            5,
            AV_CH_LAYOUT_5POINT0_BACK
        ),
        ChannelLayout(
            "5.0(side)",
            5,
            AV_CH_LAYOUT_5POINT0
        ),
        ChannelLayout(
            "4.1",
            5,
            AV_CH_LAYOUT_4POINT1
        ),
        ChannelLayout(
            "5.1",
            6,
            AV_CH_LAYOUT_5POINT1_BACK
        ),
        ChannelLayout(
            "5.1(side)",
            6,
            AV_CH_LAYOUT_5POINT1
        ),
        ChannelLayout(
            "6.0",
            6,
            AV_CH_LAYOUT_6POINT0
        ),
        ChannelLayout(
            "6.0(front)",
            6,
            AV_CH_LAYOUT_6POINT0_FRONT
        ),
        ChannelLayout(
            "hexagonal",
            6,
            AV_CH_LAYOUT_HEXAGONAL
        ),
        ChannelLayout(
            "6.1",
            7,
            AV_CH_LAYOUT_6POINT1
        ),
        ChannelLayout(
            "6.1(back)",
            7,
            AV_CH_LAYOUT_6POINT1_BACK
        ),
        ChannelLayout(
            "6.1(front)",
            7,
            AV_CH_LAYOUT_6POINT1_FRONT
        ),
        ChannelLayout(
            "7.0",
            7,
            AV_CH_LAYOUT_7POINT0
        ),
        ChannelLayout(
            "7.0(front)",
            7,
            AV_CH_LAYOUT_7POINT0_FRONT
        ),
        ChannelLayout(
            "7.1",
            8,
            AV_CH_LAYOUT_7POINT1
        ),
        ChannelLayout(
            "7.1(wide)",
            8,
            AV_CH_LAYOUT_7POINT1_WIDE_BACK
        ),
        ChannelLayout(
            "7.1(wide-side)",
            8,
            AV_CH_LAYOUT_7POINT1_WIDE
        ),
        ChannelLayout(
            "octagonal",
            8,
            AV_CH_LAYOUT_OCTAGONAL
        ),
        ChannelLayout(
            "downmix",
            2,
            0x60000000.toInt()
        )
    )

    /**
     * Scans the table in order and returns the name of the first row whose channel count and mask
     * both equal the arguments, or null when no row does; e.g. (6, 0x3F) gives "5.1" and (6,
     * 0x60F) gives "5.1(side)", but (2, 0x7) gives null because 0x7 is only listed with 3
     * channels.
     */
    fun findLayoutName(channels: Int, layout: Int): String? {
        for (channelLayout in CHANNEL_LAYOUTS) {
            if (channelLayout.channels == channels && channelLayout.layout == layout) {
                return channelLayout.name
            }
        }
        return null
    }

    fun initDecoder(
        url: String,
        channelType: Int
    ): Long {
        // Reads the maximum channel count and the supported layout from getAudioCapabilities() in
        // two separate calls, adds the channel type and the preferred audio output mode, and
        // returns the Long from FFmpegJNI.naInit unchanged.
        return FFmpegJNI.naInit(
            url,
            getAudioCapabilities().outputFormat.maxChannels,
            getAudioCapabilities().outputFormat.supportedLayout,
            channelType,
            getPreferences().audioOutputMode,
            true
        )
    }
}
