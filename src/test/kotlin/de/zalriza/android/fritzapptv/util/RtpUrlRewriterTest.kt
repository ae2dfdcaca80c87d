/*
 * Checks that RtpUrlRewriter.rewriteUrl moves a numeric multicast source into a sources query, and
 * returns RTSP box URLs and named sources unchanged.
 */
package de.zalriza.android.fritzapptv.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RtpUrlRewriterTest {
    @Test fun sourceSpecificMulticastMovesTheSourceIntoTheQuery() {
        assertEquals("rtp://@232.0.1.1:10010?sources=10.1.2.3",
            RtpUrlRewriter.rewriteUrl("rtp://10.1.2.3@232.0.1.1:10010"))
    }

    @Test fun boxUrlsAndHostNamesStayAsTheyAre() {
        val rtsp = "rtsp://127.0.0.1:554/?avm=1&freq=330&pids=0,16,17"
        assertEquals(rtsp, RtpUrlRewriter.rewriteUrl(rtsp))
        // A name rather than a numeric address before '@' keeps the URL as it is.
        assertEquals("rtp://box@232.0.1.1:10010", RtpUrlRewriter.rewriteUrl("rtp://box@232.0.1.1:10010"))
    }
}
