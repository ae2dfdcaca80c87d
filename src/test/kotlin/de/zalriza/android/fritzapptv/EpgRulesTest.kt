/*
 * Tests the EPG model without the box. EpgEntry objects are built by hand from raw text bytes and
 * date parts, then fed to EpgProgram.fromEntry, to Epg's disk cache and to its choice of the
 * channel to tune next. Times are checked as epoch milliseconds against day0.
 */
package de.zalriza.android.fritzapptv

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the programme guide rests on: DVB texts, the disk cache and which channel is tuned next. */
@RunWith(RobolectricTestRunner::class)
class EpgRulesTest {
    /**
     * Raw prefix bytes go first, then the text encoded in charset, which is Latin-1 by default.
     */
    private fun bytes(vararg prefix: Int, text: String = "", charset: java.nio.charset.Charset = Charsets.ISO_8859_1) =
        prefix.map { it.toByte() }.toByteArray() + text.toByteArray(charset)

    /** An entry starting at the given hour of 17 Dec 2026 (UTC), lasting the given minutes. */
    private fun entry(hour: Int, minutes: Int, name: ByteArray, info: ByteArray? = null, details: Array<ByteArray?> = emptyArray()) =
        EpgEntry(2026, 12, 17, hour * 3600, minutes * 60, 4, name, name, info, details as Array<ByteArray>, IntArray(0))

    private val hour = 3_600_000L
    private val day0 = 1_797_465_600_000L // 17 Dec 2026 00:00 UTC

    @Test fun dvbTextsAreDecodedByTheirCharsetPrefix() {
        // Three different prefixes are used, one of them three bytes long, and the details hold a
        // null. Each text decodes without its prefix, and the details are joined as they are, with
        // the null skipped.
        val p = EpgProgram.fromEntry(entry(20, 15, bytes(0x15, text = "Tagesschau für alle", charset = Charsets.UTF_8),
            bytes(0x10, 0x00, 0x02, text = "Nachrichten über alles"),
            arrayOf(bytes(0x1F, 0x01, text = "Teil 1, "), null, bytes(0x05, text = "Teil 2"))))!!
        // 20 h after day0 gives the start, and 15 minutes more gives the end.
        assertEquals(day0 + 20 * hour, p.startTime)
        assertEquals(day0 + 20 * hour + 15 * 60_000L, p.endTime)
        assertEquals("Tagesschau für alle", p.episodeName)
        assertEquals("Nachrichten über alles", p.description)
        assertEquals("Teil 1, Teil 2", p.details)
        // No prefix: UTF-8; no details: none
        assertEquals("Wetter", EpgProgram.fromEntry(entry(21, 5, "Wetter".toByteArray()))!!.title)
        assertNull(EpgProgram.fromEntry(entry(21, 5, "Wetter".toByteArray()))!!.details)
        // An empty text is no entry.
        assertNull(EpgProgram.fromEntry(entry(21, 5, ByteArray(0))))
    }

    @Test fun theCacheKeepsWhatHasNotEndedAndGivesItsProgrammesTheChannelName() {
        val epg = Epg().apply { addChannel(EpgChannel("Cache Test HD", ChannelType.TVHD)) }
        // The cache is written with a cutoff of 19:00. "Vorher" runs 18:00 plus 60 min and so ends
        // at 19:00; only the two later programmes are kept.
        epg.prepareChannels(day0)
        epg.channels[0].addEntries(arrayOf(
            entry(18, 60, bytes(0x15, text = "Vorher")),
            entry(20, 15, bytes(0x15, text = "Tagesschau"), bytes(0x15, text = "Nachrichten"), arrayOf(bytes(0x15, text = "Mehr"))),
            entry(21, 90, bytes(0x15, text = "Film"))))
        epg.saveEpgChannels(day0 + 19 * hour, 0)

        // A fresh EpgChannel of the same name and type gets the saved programmes back from
        // prepare.
        val read = EpgChannel("Cache Test HD", ChannelType.TVHD).apply { prepare(day0) }.getEvents()
        assertEquals(listOf("Tagesschau", "Film"), read.map { it.episodeName })
        assertEquals(listOf("Nachrichten", null), read.map { it.description })
        assertEquals(listOf("Mehr", null), read.map { it.details })
        assertEquals(listOf(day0 + 20 * hour, day0 + 21 * hour), read.map { it.startTime })
        assertEquals(listOf(15 * 60, 90 * 60), read.map { it.durationSeconds })
        // On programmes read back, title is the channel name, while each programme's own name is
        // in episodeName.
        assertEquals(listOf("Cache Test HD", "Cache Test HD"), read.map { it.title })
    }

    @Test fun theChannelWithTheLeastGuideIsTunedNextAndUnreadChannelsWait() {
        val dayStart = de.zalriza.android.fritzapptv.util.getDayStartCalendar().timeInMillis
        fun channel(name: String, ready: Boolean, vararg startsAndHours: Pair<Long, Int>) = EpgChannel(name, ChannelType.TVHD).apply {
            // Only channels built with ready true are prepared, so "Unread" stays unprepared.
            if (ready) prepare(0)
            addEntries(startsAndHours.map { (start, hours) ->
                val t = java.time.LocalDateTime.ofEpochSecond(start / 1000, 0, java.time.ZoneOffset.UTC)
                // The start in milliseconds is split into a UTC date and a second of the day. The
                // bytes "x" plus the start fill both text fields.
                EpgEntry(t.year, t.monthValue, t.dayOfMonth, t.toLocalTime().toSecondOfDay(), hours * 3600, 1, "x$start".toByteArray(), "x$start".toByteArray(), null, null, null)
            }.toTypedArray())
        }
        val epg = Epg()
        epg.addChannel(channel("Full", true, dayStart to 10))
        // Tomorrow's programmes count half: 4 h tomorrow weigh as 2 h today.
        epg.addChannel(channel("Tomorrow", true, dayStart + 24 * hour to 4))
        epg.addChannel(channel("Unread", false))
        // 2 h score below the 50 h that an unread channel counts; each pick adds 25 h.
        assertEquals(listOf("Tomorrow", "Tomorrow", "Unread", "Tomorrow"), List(4) { epg.nextFillChannel("Full") })
    }
}
