/*
 * Checks ChannelList.parseM3u on strings held in memory: which lines become channels, which are
 * skipped, and what headerless or null input gives.
 */
package de.zalriza.android.fritzapptv

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the channel tiles rest on: the box's m3u lists. */
@RunWith(RobolectricTestRunner::class)
class ChannelListTest {
    @Test fun eachExtinfNamesTheNextStreamUrl() {
        // The input has CRLF endings, a bell character inside a name, an #EXTVLCOPT line between
        // #EXTINF and its URL, and a trailing URL with no #EXTINF. Only the two named entries come
        // out, and the bell is gone from "arte HD".
        val list = ChannelList.parseM3u(
            "#EXTM3U\r\n#EXTINF:0,Das Erste HD\r\nrtsp://127.0.0.1/?freq=330\r\n#EXTINF:0,arte\u0007 HD\r\n#EXTVLCOPT:x\r\nrtp://@232.0.1.1:10010\r\nhttp://ignored\r\n",
            ChannelType.TVHD)
        assertEquals(listOf("Das Erste HD", "arte HD"), list.map { it.getName() })
        assertEquals("rtsp://127.0.0.1/?freq=330", list[0].getUrl())
        assertEquals(ChannelType.TVHD, list[1].getChannelType())
    }

    @Test fun aListWithoutTheHeaderIsEmpty() {
        // Without the leading #EXTM3U line the same entry yields nothing. Null input also gives an
        // empty list, with the type argument left out.
        assertTrue(ChannelList.parseM3u("#EXTINF:0,Das Erste\nrtsp://127.0.0.1/?freq=330").isEmpty())
        assertTrue(ChannelList.parseM3u(null).isEmpty())
    }

    @Test fun aUrlWithoutItsOwnExtinfIsNotAdded() {
        val list = ChannelList.parseM3u("#EXTM3U\n#EXTINF:0,One\nrtsp://a\nrtsp://b\n")
        assertEquals(1, list.size)
    }
}
