/*
 * Stand-in for the box's web port (80): the channel lists /dvb/m3u/tvsd.m3u, tvhd.m3u, radio.m3u,
 * /jason_boxinfo.xml, a start page at "/" (the box web UI), and each channel's live stream.
 *
 * Channel URLs in the m3u lists look like SAT>IP requests and point back at this port:
 *   rtsp://<box address>:<httpPort>/?freq=<MHz>&bw=8&msys=dvbc&mtype=256qam&sr=6900&pids=0,16,17,18,<pmt>,...
 * A player stand-in reads the stream by swapping "rtsp://" for "http://" and doing a plain GET of the
 * same URL. The channel is the one on that freq whose PMT pid is listed in pids; unknown -> 404,
 * DVB-C off or all tuners busy -> 503. While the response is open the stream holds a tuner (shared
 * with other clients on the same frequency), which shows in X_AVM-DE_GetTunerInfo.
 *
 * Stream format (text/plain, UTF-8, one record per line, endless until the client disconnects):
 *   BOXSTREAM 1                                   format marker and version
 *   CHANNEL <name>
 *   TYPE <TVSD|TVHD|RADIO>
 *   AUDIO <language>                              0..n lines, in track order
 *   SUBTITLE <language>                           0..n lines, in track order
 *   EPG <start> <duration> <title>TAB<info>       0..n lines; start = Unix seconds (UTC), duration
 *                                                 in seconds; title/info hold no tabs or newlines
 *   DATA                                          end of the header
 *   PKT <seq> <unixMillis>                        one packet every 40 ms, seq counting from 0
 */
package box.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class LanHttp {
    private final BoxServer box;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    LanHttp(BoxServer box, InetSocketAddress address) throws IOException {
        this.box = box;
        server = HttpServer.create(address, 50);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    int port() { return server.getAddress().getPort(); }
    void stop() { server.stop(0); pool.shutdownNow(); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            switch (path) {
                case "/dvb/m3u/tvsd.m3u", "/dvb/m3u/tvhd.m3u", "/dvb/m3u/radio.m3u" -> {
                    StringBuilder sb = new StringBuilder("#EXTM3U\n");
                    for (BoxServer.Channel c : box.channels(path.substring(9, path.length() - 4).toUpperCase()))
                        sb.append("#EXTINF:0,").append(c.name()).append('\n').append(url(c)).append('\n');
                    ex.getResponseHeaders().set("Content-Type", "audio/x-mpegurl; charset=utf-8");
                    Tr064.send(ex, 200, sb.toString());
                }
                case "/jason_boxinfo.xml" -> Tr064.send(ex, 200, boxInfo());
                case "/" -> {
                    if (query == null) Tr064.send(ex, 200, "<html><body><h1>" + Tr064.esc(box.friendlyName()) + "</h1></body></html>");
                    else stream(ex, query);
                }
                default -> Tr064.send(ex, 404, "");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private String url(BoxServer.Channel c) {
        return "rtsp://" + box.host() + ":" + port() + "/?freq=" + c.freq() + "&bw=8&msys=dvbc&mtype=256qam&sr=6900&pids="
            + String.join(",", pids(c));
    }

    /** PSI pids, then PMT, video (TV only), one per audio track and one per subtitle track. */
    private static List<String> pids(BoxServer.Channel c) {
        List<String> p = new ArrayList<>(List.of("0", "16", "17", "18", String.valueOf(c.pmtPid())));
        int next = c.pmtPid() + 1;
        if (!c.kind().equals("RADIO")) p.add(String.valueOf(next++));
        for (int i = 0; i < c.audio().size() + c.subs().size(); i++) p.add(String.valueOf(next++));
        return p;
    }

    private String boxInfo() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<j:BoxInfo xmlns:j=\"http://boxinfo.example/updatecheck/\">\n");
        String[][] fields = {{"Name", box.friendlyName()}, {"HW", box.setting("hw", "254")}, {"Version", box.setting("version", "154.07.57")},
            {"Revision", box.setting("revision", "117500")}, {"Serial", box.setting("serial", "0000000000AA")}, {"OEM", box.setting("oem", "box")},
            {"Lang", box.setting("lang", "de")}, {"Annex", "Kabel"}, {"Lab", ""}, {"Country", box.setting("country", "049")}};
        for (String[] f : fields) sb.append("<j:").append(f[0]).append('>').append(Tr064.esc(f[1])).append("</j:").append(f[0]).append(">\n");
        for (String flag : box.setting("flags", "").split(","))
            if (!flag.isBlank()) sb.append("<j:Flag>").append(Tr064.esc(flag.strip())).append("</j:Flag>\n");
        return sb.append("<j:UpdateConfig>1</j:UpdateConfig>\n</j:BoxInfo>\n").toString();
    }

    private void stream(HttpExchange ex, String query) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String kv : query.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(kv.substring(0, eq), kv.substring(eq + 1));
        }
        List<String> pids = Arrays.asList(q.getOrDefault("pids", "").split(","));
        BoxServer.Channel channel = null;
        for (BoxServer.Channel c : box.channels)
            if (String.valueOf(c.freq()).equals(q.get("freq")) && pids.contains(String.valueOf(c.pmtPid()))) channel = c;
        if (channel == null) { Tr064.send(ex, 404, ""); return; }
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        BoxServer.Tuner tuner = box.dvbcEnabled() ? box.acquire(channel, ip) : null;
        if (tuner == null) { Tr064.send(ex, 503, ""); return; }
        try {
            StringBuilder head = new StringBuilder("BOXSTREAM 1\nCHANNEL ").append(channel.name()).append("\nTYPE ").append(channel.kind()).append('\n');
            for (String a : channel.audio()) head.append("AUDIO ").append(a).append('\n');
            for (String s : channel.subs()) head.append("SUBTITLE ").append(s).append('\n');
            epg(channel, head);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            out.write(head.append("DATA\n").toString().getBytes(StandardCharsets.UTF_8));
            for (long seq = 0; box.running; seq++) {
                out.write(("PKT " + seq + " " + System.currentTimeMillis() + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(40);
            }
        } catch (IOException | InterruptedException e) {
            // client gone or box stopped
        } finally {
            box.release(tuner, ip);
        }
    }

    /** The programme list repeated back to back from the box's EPG anchor, covering 2 h ago to 24 h ahead. */
    private void epg(BoxServer.Channel c, StringBuilder sb) {
        long cycle = 0;
        for (BoxServer.Programme p : c.programmes()) cycle += p.minutes() * 60_000L;
        if (cycle == 0) return;
        long now = System.currentTimeMillis();
        long start = box.epgAnchorMillis + Math.max(0, (now - 7_200_000L - box.epgAnchorMillis) / cycle) * cycle;
        while (start < now + 86_400_000L) {
            for (BoxServer.Programme p : c.programmes()) {
                sb.append("EPG ").append(start / 1000).append(' ').append(p.minutes() * 60).append(' ')
                  .append(p.title().replaceAll("[\\t\\r\\n]", " ")).append('\t').append(p.info().replaceAll("[\\t\\r\\n]", " ")).append('\n');
                start += p.minutes() * 60_000L;
            }
        }
    }
}
