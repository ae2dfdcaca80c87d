/*
 * Stand-in for the native "avmplayer" FFmpeg library behind FFmpegJNI (libavmplayer.so and the
 * avutil/avcodec/avformat/swresample/avfilter libraries it needs), as a Robolectric shadow.
 * Registered in src/test/resources/robolectric.properties (shadows=...).
 *
 * The static initializer is replaced, so no library is loaded and sLoaded is set to true. Each
 * naInit opens the channel stream of the box stand-in (stubs/host/box/standin/LanHttp.java): the
 * rtsp:// URL is read as http:// with a plain GET. The header (CHANNEL, TYPE, AUDIO, SUBTITLE, EPG,
 * DATA) gives the tracks and the programme guide; a reader thread then counts the PKT lines.
 * Nothing is decoded or played; the open connection holds the box tuner until naStop/naClean.
 */
package player.standin;

import de.zalriza.android.fritzapptv.EpgEntry;
import de.zalriza.android.fritzapptv.FFmpegJNI;
import de.zalriza.android.fritzapptv.StreamInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "de.zalriza.android.fritzapptv.FFmpegJNI")
public class ShadowFFmpegJNI {
    /** Indices into the naGetPacketCounter array, as PacketCounterModel.update reads them. */
    private static final int TOTAL = 0, VIDEO = 1, AUDIO = 2, CORRUPT = 3, TSCC = 4, RTP_ORDER = 6, COUNTERS = 13;
    /** DVB running_status values (EN 300 468): not running, running. */
    private static final int NOT_RUNNING = 1, RUNNING = 4;
    /** DVB text prefix that selects UTF-8 (EN 300 468 annex A); EpgProgram.decodeText strips it. */
    private static final byte UTF8_PREFIX = 0x15;

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Player> players = new ConcurrentHashMap<>();
    private static final Set<Player> opening = ConcurrentHashMap.newKeySet();

    /** One open stream: its header, the track selection and the packet counters. */
    static final class Player {
        volatile HttpURLConnection connection;
        BufferedReader in;
        volatile boolean cancelled, closed, muted;
        String channel, type;
        final List<String> audio = new ArrayList<>(), subtitles = new ArrayList<>();
        final List<String[]> epg = new ArrayList<>();
        int selectedAudio, selectedSubtitle = -1, deinterlace, latencyMs;
        final int[] counters = new int[COUNTERS];
        long lastSeq = -1, firstMillis, lastMillis;

        boolean isRadio() { return "RADIO".equals(type); }
        /** Stream indices as a demuxer numbers them: video (TV only), then audio, then subtitles. */
        int audioIndex(int i) { return (isRadio() ? 0 : 1) + i; }
        int subtitleIndex(int i) { return audioIndex(audio.size()) + i; }

        synchronized void close() {
            closed = true;
            if (connection != null) connection.disconnect();
            notifyAll();
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(FFmpegJNI.class, "sLoaded", true);
    }

    @Implementation
    protected static long naInit(String pPath, int pName, int pSName, int pALatencyMs, boolean pEnable51, boolean pDeinterlace) {
        Player p = new Player();
        p.deinterlace = pDeinterlace ? 1 : 0;
        opening.add(p);
        try {
            String url = pPath.startsWith("rtsp://") ? "http://" + pPath.substring(7) : pPath;
            p.connection = (HttpURLConnection) new URL(url).openConnection();
            p.connection.setConnectTimeout(5000);
            p.connection.setReadTimeout(10000);
            if (p.cancelled) return FFmpegJNI.NAINITCANCELLED;
            if (p.connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                p.close();
                return p.cancelled ? FFmpegJNI.NAINITCANCELLED : FFmpegJNI.NAINITFAILED;
            }
            p.in = new BufferedReader(new InputStreamReader(p.connection.getInputStream(), StandardCharsets.UTF_8));
            if (!"BOXSTREAM 1".equals(p.in.readLine())) throw new IOException("not a box stream: " + url);
            for (String line; !"DATA".equals(line = p.in.readLine()); ) {
                if (line == null) throw new IOException("stream ended in header: " + url);
                int sp = line.indexOf(' ');
                String key = sp < 0 ? line : line.substring(0, sp), value = sp < 0 ? "" : line.substring(sp + 1);
                switch (key) {
                    case "CHANNEL" -> p.channel = value;
                    case "TYPE" -> p.type = value;
                    case "AUDIO" -> p.audio.add(value);
                    case "SUBTITLE" -> p.subtitles.add(value);
                    case "EPG" -> p.epg.add(value.split(" ", 3));
                    default -> { }
                }
            }
            p.selectedAudio = p.audio.isEmpty() ? -1 : p.audioIndex(0);
            if (p.cancelled) {
                p.close();
                return FFmpegJNI.NAINITCANCELLED;
            }
            long handle = nextHandle.getAndIncrement();
            players.put(handle, p);
            Thread reader = new Thread(() -> read(p), "standin-player-" + handle);
            reader.setDaemon(true);
            reader.start();
            return handle;
        } catch (IOException | RuntimeException e) {
            p.close();
            return p.cancelled ? FFmpegJNI.NAINITCANCELLED : FFmpegJNI.NAINITFAILED;
        } finally {
            opening.remove(p);
        }
    }

    /** Counts PKT lines until the stream ends or the player is closed. */
    private static void read(Player p) {
        try {
            for (String line; !p.closed && (line = p.in.readLine()) != null; ) {
                String[] f = line.split(" ");
                synchronized (p) {
                    p.counters[TOTAL]++;
                    try {
                        if (!f[0].equals("PKT") || f.length != 3) throw new NumberFormatException(line);
                        long seq = Long.parseLong(f[1]), millis = Long.parseLong(f[2]);
                        p.counters[p.isRadio() ? AUDIO : VIDEO]++;
                        if (p.lastSeq >= 0 && seq < p.lastSeq) p.counters[RTP_ORDER]++;
                        else if (p.lastSeq >= 0 && seq != p.lastSeq + 1) p.counters[TSCC]++;
                        p.lastSeq = seq;
                        if (p.firstMillis == 0) p.firstMillis = millis;
                        p.lastMillis = millis;
                    } catch (NumberFormatException e) {
                        p.counters[CORRUPT]++;
                    }
                }
            }
        } catch (IOException e) {
            // connection closed by naStop/naClean, or the box went away
        } finally {
            p.close();
        }
    }

    @Implementation
    protected static boolean naSetStream(long pP, int pName, int pSName) {
        Player p = players.get(pP);
        if (p == null) return false;
        synchronized (p) {
            boolean audio = pName == StreamInfo.SU_STYPE_AUDIO;
            int count = audio ? p.audio.size() : p.subtitles.size();
            for (int i = 0; i < count; i++) {
                if ((audio ? p.audioIndex(i) : p.subtitleIndex(i)) != pSName) continue;
                if (audio) p.selectedAudio = pSName; else p.selectedSubtitle = pSName;
                return true;
            }
            // No such stream: -1 (or any unknown index) switches subtitles off.
            if (!audio) p.selectedSubtitle = -1;
            return false;
        }
    }

    @Implementation
    protected static void naCancelInit() {
        for (Player p : opening) {
            p.cancelled = true;
            p.close();
        }
    }

    @Implementation
    protected static void naClean(long pP) {
        naStop(pP);
    }

    /** Blocks until the stream ends or naStop/naClean closes it, as the native playback loop does. */
    @Implementation
    protected static void naPlay(long pP) {
        Player p = players.get(pP);
        if (p == null) return;
        synchronized (p) {
            while (!p.closed) {
                try {
                    p.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Closes the connection, which frees the box tuner, and forgets the handle. */
    @Implementation
    protected static void naStop(long pP) {
        Player p = players.remove(pP);
        if (p != null) p.close();
    }

    @Implementation
    protected static void naMute(long pP, boolean on) {
        Player p = players.get(pP);
        if (p != null) p.muted = on;
    }

    @Implementation
    protected static void naSetDeinterlace(long pP, int deinterlace) {
        Player p = players.get(pP);
        if (p != null) p.deinterlace = deinterlace;
    }

    @Implementation
    protected static int naGetDeinterlace(long pP) {
        Player p = players.get(pP);
        return p == null ? 0 : p.deinterlace;
    }

    @Implementation
    protected static StreamInfo[] naGetStreamInfo(long pP, int type) {
        Player p = players.get(pP);
        if (p == null) return null;
        synchronized (p) {
            boolean audio = type == StreamInfo.SU_STYPE_AUDIO;
            List<String> langs = audio ? p.audio : p.subtitles;
            StreamInfo[] result = new StreamInfo[langs.size()];
            for (int i = 0; i < result.length; i++) {
                int index = audio ? p.audioIndex(i) : p.subtitleIndex(i);
                int flags = index == (audio ? p.selectedAudio : p.selectedSubtitle) ? StreamInfo.STREAM_IS_ACTIVE : 0;
                // Codec and audio format are not in the box stream, so they stay 0 (unknown).
                result[i] = new StreamInfo(type, langs.get(i), index, flags, 0, 0, 0, 0, 0, 0);
            }
            return result;
        }
    }

    @Implementation
    protected static int naUpdateAudioLatency(long pP, int aLatencyMs) {
        Player p = players.get(pP);
        if (p == null) return 0;
        p.latencyMs = aLatencyMs;
        return p.latencyMs;
    }

    @Implementation
    protected static EpgEntry[] naGetEPGEntryList(long pP) {
        Player p = players.get(pP);
        if (p == null) return null;
        long now = System.currentTimeMillis() / 1000;
        List<EpgEntry> result = new ArrayList<>();
        for (String[] e : p.epg) {
            try {
                long start = Long.parseLong(e[0]);
                int duration = Integer.parseInt(e[1]);
                int tab = e[2].indexOf('\t');
                String title = tab < 0 ? e[2] : e[2].substring(0, tab), info = tab < 0 ? "" : e[2].substring(tab + 1);
                LocalDateTime t = LocalDateTime.ofEpochSecond(start, 0, ZoneOffset.UTC);
                int runstatus = start <= now && now < start + duration ? RUNNING : NOT_RUNNING;
                result.add(new EpgEntry(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.toLocalTime().toSecondOfDay(),
                        duration, runstatus, dvbText(title), dvbText(title), info.isEmpty() ? null : dvbText(info), new byte[0][], new int[0]));
            } catch (RuntimeException ex) {
                // malformed EPG line: skipped
            }
        }
        return result.toArray(new EpgEntry[0]);
    }

    @Implementation
    protected static int[] naGetPacketCounter(long pP) {
        Player p = players.get(pP);
        if (p == null) return null;
        synchronized (p) {
            return p.counters.clone();
        }
    }

    /** The audio latency (ms) the player was last given for [pP], as a test reads it; 0 for no player. */
    public static int audioLatency(long pP) {
        Player p = players.get(pP);
        return p == null ? 0 : p.latencyMs;
    }

    /** Seconds between packets as the stream's own timestamps show (0.04 s, one PAL frame, until two are seen). */
    static double frameInterval(long pP) {
        Player p = players.get(pP);
        if (p == null) return 0.04;
        synchronized (p) {
            int n = p.counters[VIDEO] + p.counters[AUDIO];
            return n < 2 || p.lastMillis <= p.firstMillis ? 0.04 : (p.lastMillis - p.firstMillis) / 1000.0 / (n - 1);
        }
    }

    private static byte[] dvbText(String s) {
        byte[] utf8 = s.getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[utf8.length + 1];
        b[0] = UTF8_PREFIX;
        System.arraycopy(utf8, 0, b, 1, utf8.length);
        return b;
    }
}
