/*
 * Stand-in for the TV app's web host (tv.example/tvapp/): serves the Online TV channel list and each
 * channel's live HLS stream. Binds to 127.0.0.1 only.
 *
 * URLs (n = the channel's number, 1 = first in the channel file):
 *   GET /tvapp/hls.m3u              the channel list: #EXTM3U, then per channel "#EXTINF:-1,<name>" and
 *                                   http://127.0.0.1:<port>/tvapp/live/<n>.m3u8
 *   GET /tvapp/live/<n>.m3u8        a live HLS media playlist (no #EXT-X-ENDLIST): the last 3 segments
 *                                   of 2 s; the media sequence moves on with the wall clock from the
 *                                   start of the host. 404 for an unknown or broken channel.
 *   GET /tvapp/live/<n>/<seq>.ts    segment <seq>: MPEG-TS with a PAT, a PMT (one stream, type 0x0F,
 *                                   ADTS AAC) and one PES packet per ADTS frame (AAC-LC, 48 kHz,
 *                                   stereo, 1024 samples). PTS and continuity counters run on across
 *                                   segments. The frames carry a zero-filled raw block, made here; only
 *                                   a stand-in decoder (HlsCodecs) reads them.
 *
 * Channel file: UTF-8 lines, '#' starts a comment, "key = value" per line.
 *   channel = <name>      one per channel, in list order
 *   broken = <name>       that channel's stream fails (its playlist and segments answer 404)
 *
 * Start (from a test): HlsHost host = HlsHost.start(Path.of("stubs/host/hls/channels.txt"), 0);
 * then host.port(); HlsHost.stop() stops it. Port 0 picks a free port.
 */
package hls.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsHost {
    private static final long SEGMENT_MS = 2000;
    private static final long SEGMENT_TICKS = 180_000;    // 2 s in 90 kHz PTS ticks
    private static final long FRAME_TICKS = 1920;         // 1024 samples at 48 kHz in 90 kHz ticks
    private static final int PMT_PID = 0x100, AUDIO_PID = 0x101;
    private static final int FRAME_BYTES = 170;           // ADTS header + raw block: PES (14 + 170) fills one TS packet
    private static final Pattern PLAYLIST = Pattern.compile("/tvapp/live/(\\d+)\\.m3u8");
    private static final Pattern SEGMENT = Pattern.compile("/tvapp/live/(\\d+)/(\\d+)\\.ts");

    private static HlsHost current;

    private final List<String> channels = new ArrayList<>();
    private final Set<String> broken = new HashSet<>();
    private final long startMillis = System.currentTimeMillis();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private HlsHost(Path channelFile, int port) throws IOException {
        for (String raw : Files.readAllLines(channelFile, StandardCharsets.UTF_8)) {
            String line = raw.strip();
            int eq = line.indexOf('=');
            if (line.isEmpty() || line.startsWith("#") || eq < 0) continue;
            String key = line.substring(0, eq).strip(), value = line.substring(eq + 1).strip();
            if (key.equals("channel")) channels.add(value);
            else if (key.equals("broken")) broken.add(value);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the host (stopping one already running); port 0 picks a free port. */
    public static synchronized HlsHost start(Path channelFile, int port) throws IOException {
        stop();
        current = new HlsHost(channelFile, port);
        return current;
    }

    public static synchronized void stop() {
        if (current == null) return;
        current.server.stop(0);
        current.pool.shutdownNow();
        current = null;
    }

    public int port() { return server.getAddress().getPort(); }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Matcher playlist = PLAYLIST.matcher(path), segment = SEGMENT.matcher(path);
            if (path.equals("/tvapp/hls.m3u")) {
                StringBuilder sb = new StringBuilder("#EXTM3U\n");
                for (int n = 1; n <= channels.size(); n++)
                    sb.append("#EXTINF:-1,").append(channels.get(n - 1)).append('\n')
                      .append("http://127.0.0.1:").append(port()).append("/tvapp/live/").append(n).append(".m3u8\n");
                send(ex, 200, "audio/x-mpegurl; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
            } else if (playlist.matches() && playing(playlist.group(1))) {
                send(ex, 200, "application/vnd.apple.mpegurl", playlist(playlist.group(1)).getBytes(StandardCharsets.UTF_8));
            } else if (segment.matches() && playing(segment.group(1)) && Long.parseLong(segment.group(2)) <= newest()) {
                send(ex, 200, "video/mp2t", segment(Long.parseLong(segment.group(2))));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) ex.getResponseBody().write(body);
    }

    /** True for a channel number in the list whose stream is not marked broken. */
    private boolean playing(String number) {
        int n = Integer.parseInt(number);
        return n >= 1 && n <= channels.size() && !broken.contains(channels.get(n - 1));
    }

    /** The newest complete segment: 3 exist when the host starts, one more every 2 s. */
    private long newest() { return (System.currentTimeMillis() - startMillis) / SEGMENT_MS + 2; }

    private String playlist(String n) {
        long last = newest();
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:")
            .append(last - 2).append('\n');
        for (long seq = last - 2; seq <= last; seq++) sb.append("#EXTINF:2.000,\n").append(n).append('/').append(seq).append(".ts\n");
        return sb.toString();
    }

    // ---- MPEG-TS ------------------------------------------------------------------------------

    /** The first ADTS frame whose PTS lies in segment seq (frame k has PTS k * FRAME_TICKS). */
    private static long firstFrame(long seq) { return (seq * SEGMENT_TICKS + FRAME_TICKS - 1) / FRAME_TICKS; }

    private static byte[] segment(long seq) {
        long first = firstFrame(seq), end = firstFrame(seq + 1);
        byte[] ts = new byte[(int) (2 + end - first) * 188];
        int cc = (int) (seq & 15);
        psi(ts, 0, 0, cc, new int[] {0x00, 0xB0, 13, 0x00, 0x01, 0xC1, 0x00, 0x00,
            0x00, 0x01, 0xE0 | PMT_PID >> 8, PMT_PID & 0xFF});
        psi(ts, 188, PMT_PID, cc, new int[] {0x02, 0xB0, 18, 0x00, 0x01, 0xC1, 0x00, 0x00,
            0xE0 | AUDIO_PID >> 8, AUDIO_PID & 0xFF, 0xF0, 0x00,
            0x0F, 0xE0 | AUDIO_PID >> 8, AUDIO_PID & 0xFF, 0xF0, 0x00});
        for (long k = first; k < end; k++) {
            int p = (int) (2 + k - first) * 188;
            header(ts, p, AUDIO_PID, (int) (k & 15));
            long pts = k * FRAME_TICKS & 0x1FFFFFFFFL;
            int[] pes = {0x00, 0x00, 0x01, 0xC0, 0x00, 8 + FRAME_BYTES, 0x80, 0x80, 0x05,
                0x21 | (int) (pts >> 29) & 0x0E, (int) (pts >> 22) & 0xFF, (int) (pts >> 14) & 0xFE | 1,
                (int) (pts >> 7) & 0xFF, (int) (pts << 1) & 0xFE | 1,
                // ADTS: sync, MPEG-4, no CRC; AAC-LC, 48 kHz (index 3), 2 channels; frame length; VBR fullness
                0xFF, 0xF1, 0x40 | 3 << 2, 0x80 | FRAME_BYTES >> 11, FRAME_BYTES >> 3 & 0xFF, (FRAME_BYTES & 7) << 5 | 0x1F, 0xFC};
            for (int i = 0; i < pes.length; i++) ts[p + 4 + i] = (byte) pes[i];
            // the rest of the packet is the frame's raw block: zeros
        }
        return ts;
    }

    /** A TS header with payload_unit_start set and payload only. */
    private static void header(byte[] ts, int p, int pid, int cc) {
        ts[p] = 0x47;
        ts[p + 1] = (byte) (0x40 | pid >> 8);
        ts[p + 2] = (byte) pid;
        ts[p + 3] = (byte) (0x10 | cc);
    }

    /** One packet with a PSI section (pointer field, section, CRC-32), the rest stuffed with 0xFF. */
    private static void psi(byte[] ts, int p, int pid, int cc, int[] section) {
        header(ts, p, pid, cc);
        ts[p + 4] = 0;
        for (int i = 0; i < section.length; i++) ts[p + 5 + i] = (byte) section[i];
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < section.length; i++) {
            crc ^= section[i] << 24;
            for (int b = 0; b < 8; b++) crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
        }
        int q = p + 5 + section.length;
        for (int i = 0; i < 4; i++) ts[q + i] = (byte) (crc >>> 24 - 8 * i);
        for (int i = q + 4; i < p + 188; i++) ts[i] = (byte) 0xFF;
    }
}
