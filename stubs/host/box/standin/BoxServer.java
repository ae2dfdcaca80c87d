/*
 * Stand-in for "the box": the home router with a DVB-C tuner that the app talks to over the LAN.
 * This file holds the box's state (channel file, users, DVB-C switch, station search, tuners), the
 * SSDP responder and the start/stop API; Tr064.java serves the TR-064 port (descriptions, SCPDs,
 * SOAP with digest auth), LanHttp.java the web port (m3u lists, jason_boxinfo.xml, streams).
 * Everything binds to 127.0.0.1 only (or the loopback address the channel file names).
 *
 * Command line: --channels FILE  --user name:password[:default] (repeatable; none = admin:admin:default)
 *               --tr064-port N (49000)  --http-port N (80)  --ssdp-port N (1900); 0 picks a free port.
 *
 * Channel file: UTF-8 lines, '#' starts a comment, "key = value" per line.
 *   Box keys: name, hw, version, revision, serial, lang, country, flags (comma list),
 *             address (a loopback address to serve on; 127.0.0.1 when not given), tuners (0 = no DVB-C hardware), dvbcEnabled (true/false), scanned (true/false: the
 *             channel lists exist before any station search), searchRate (percent per second),
 *             searchOnEnable (true/false: switching DVB-C on starts a station search),
 *             channelSearch (true/false: the media service with its station search; false = a TV
 *             server without channel search).
 *   Switching DVB-C on (SetDVBCEnable) restarts the box: digest nonces issued before are forgotten.
 *   channel   = KIND | Name | frequency MHz | audio langs (comma) | subtitle langs (comma)
 *               KIND is TVSD, TVHD or RADIO.
 *   programme = minutes | title | info      (belongs to the channel above; the list repeats over
 *               the day from two hours before the box started)
 */
package box.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BoxServer {
    static final String IGD = "urn:dslforum-org:device:InternetGatewayDevice:1";
    static final String ZALVETO = "urn:ses-com:device:ZalveToServer:1";

    record Programme(int minutes, String title, String info) {}
    record Channel(String kind, String name, int freq, List<String> audio, List<String> subs,
                   List<Programme> programmes, int pmtPid) {}
    record User(String name, String password, boolean isDefault) {}

    /** One tuner: the frequency it is locked on and one client IP per open stream. */
    static final class Tuner {
        Channel channel;
        final List<String> clients = new ArrayList<>();
    }

    private static BoxServer current;

    final Map<String, String> settings = new LinkedHashMap<>();
    final List<Channel> channels = new ArrayList<>();
    final List<User> users;
    final Tuner[] tuners;
    final long epgAnchorMillis = (System.currentTimeMillis() / 3_600_000L - 2) * 3_600_000L;
    final String igdUdn, zalveToUdn;
    volatile boolean running = true;
    private boolean dvbcEnabled, scanned, searchActive;
    private long searchStartMillis;
    private int searchProgress;
    private final Tr064 tr064;
    private final LanHttp lanHttp;
    private final DatagramSocket ssdp;

    private BoxServer(Path channelFile, List<User> users, int tr064Port, int httpPort, int ssdpPort) throws IOException {
        this.users = users;
        for (String raw : Files.readAllLines(channelFile, StandardCharsets.UTF_8)) {
            String line = raw.strip();
            int eq = line.indexOf('=');
            if (line.isEmpty() || line.startsWith("#") || eq < 0) continue;
            String key = line.substring(0, eq).strip(), value = line.substring(eq + 1).strip();
            if (key.equals("channel")) {
                String[] f = value.split("\\|", -1);
                channels.add(new Channel(f[0].strip().toUpperCase(), f[1].strip(), Integer.parseInt(f[2].strip()),
                        list(f.length > 3 ? f[3] : ""), list(f.length > 4 ? f[4] : ""), new ArrayList<>(),
                        100 * (channels.size() + 1)));
            } else if (key.equals("programme")) {
                String[] f = value.split("\\|", 3);
                channels.get(channels.size() - 1).programmes()
                        .add(new Programme(Integer.parseInt(f[0].strip()), f[1].strip(), f.length > 2 ? f[2].strip() : ""));
            } else {
                settings.put(key, value);
            }
        }
        tuners = new Tuner[Integer.parseInt(setting("tuners", "4"))];
        for (int i = 0; i < tuners.length; i++) tuners[i] = new Tuner();
        dvbcEnabled = Boolean.parseBoolean(setting("dvbcEnabled", "true"));
        scanned = Boolean.parseBoolean(setting("scanned", "true"));
        igdUdn = "uuid:" + UUID.nameUUIDFromBytes(("igd " + friendlyName()).getBytes(StandardCharsets.UTF_8));
        zalveToUdn = "uuid:" + UUID.nameUUIDFromBytes(("zalveto " + friendlyName()).getBytes(StandardCharsets.UTF_8));
        InetAddress lo = InetAddress.getByName(host());
        if (!lo.isLoopbackAddress()) throw new IllegalArgumentException("the box serves on loopback addresses only: " + host());
        lanHttp = new LanHttp(this, new InetSocketAddress(lo, httpPort));
        Tr064 tr = null;
        try {
            tr = new Tr064(this, new InetSocketAddress(lo, tr064Port));
            ssdp = new DatagramSocket(new InetSocketAddress(lo, ssdpPort));
        } catch (IOException e) {
            // a port that is taken leaves none of the others bound
            lanHttp.stop();
            if (tr != null) tr.stop();
            throw e;
        }
        tr064 = tr;
        Thread t = new Thread(this::answerSsdp, "box-ssdp");
        t.setDaemon(true);
        t.start();
    }

    private static List<String> list(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(",")) if (!p.isBlank()) out.add(p.strip());
        return out;
    }

    String setting(String key, String def) { return settings.getOrDefault(key, def); }
    String friendlyName() { return setting("name", "Box 6690 Cable"); }
    String host() { return setting("address", "127.0.0.1"); }

    // ---- start / stop API ---------------------------------------------------------------------

    /** Starts the box (stopping one already running); ports 0 pick free ports. */
    public static synchronized BoxServer start(Path channelFile, List<String> users, int tr064Port, int httpPort, int ssdpPort) throws IOException {
        stop();
        List<User> parsed = new ArrayList<>();
        for (String u : users.isEmpty() ? List.of("admin:admin:default") : users) {
            String[] f = u.split(":", 3);
            parsed.add(new User(f[0], f.length > 1 ? f[1] : "", f.length > 2 && f[2].equals("default")));
        }
        current = new BoxServer(channelFile, parsed, tr064Port, httpPort, ssdpPort);
        return current;
    }

    public static synchronized void stop() {
        if (current == null) return;
        current.running = false;
        current.tr064.stop();
        current.lanHttp.stop();
        current.ssdp.close();
        current = null;
    }

    public static synchronized BoxServer current() { return current; }
    public int tr064Port() { return tr064.port(); }
    public int httpPort() { return lanHttp.port(); }
    public int ssdpPort() { return ssdp.getLocalPort(); }

    public static void main(String[] args) throws Exception {
        Path file = Path.of("stubs/host/box/channels.txt");
        List<String> users = new ArrayList<>();
        int tr = 49000, http = 80, ssdpPort = 1900;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--channels" -> file = Path.of(args[i + 1]);
                case "--user" -> users.add(args[i + 1]);
                case "--tr064-port" -> tr = Integer.parseInt(args[i + 1]);
                case "--http-port" -> http = Integer.parseInt(args[i + 1]);
                case "--ssdp-port" -> ssdpPort = Integer.parseInt(args[i + 1]);
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        BoxServer box = start(file, users, tr, http, ssdpPort);
        System.out.println("box stand-in: tr064=" + box.tr064Port() + " http=" + box.httpPort() + " ssdp=" + box.ssdpPort());
    }

    // ---- DVB-C state and station search ------------------------------------------------------

    synchronized boolean dvbcEnabled() { return tuners.length > 0 && dvbcEnabled; }
    synchronized void setDvbcEnabled(boolean on) {
        boolean restart = on && !dvbcEnabled;
        dvbcEnabled = on;
        if (!restart) return;
        tr064.forgetNonces();
        if (Boolean.parseBoolean(setting("searchOnEnable", "false"))) stationSearch(true);
    }

    /** Advances the search with the clock; a search that reaches 100 % ends and leaves the lists. */
    synchronized int searchProgress() {
        if (searchActive) {
            double rate = Double.parseDouble(setting("searchRate", "5"));
            searchProgress = (int) Math.min(100, (System.currentTimeMillis() - searchStartMillis) * rate / 1000);
            if (searchProgress >= 100) { searchActive = false; scanned = true; }
        }
        return searchProgress;
    }

    synchronized boolean searchActive() { searchProgress(); return searchActive; }

    synchronized void stationSearch(boolean start) {
        if (start) { searchActive = true; searchStartMillis = System.currentTimeMillis(); searchProgress = 0; }
        else { searchProgress(); searchActive = false; }
    }

    /** The channels of one m3u list; empty while DVB-C is off, a search runs or none ever ended. */
    synchronized List<Channel> channels(String kind) {
        List<Channel> out = new ArrayList<>();
        if (dvbcEnabled() && !searchActive() && scanned)
            for (Channel c : channels) if (c.kind().equals(kind)) out.add(c);
        return out;
    }

    // ---- tuners --------------------------------------------------------------------------------

    /** Takes a tuner for a stream: shares one already on the frequency, else a free one; null if all busy. */
    synchronized Tuner acquire(Channel c, String clientIp) {
        Tuner free = null;
        for (Tuner t : tuners) {
            if (t.channel != null && t.channel.freq() == c.freq()) { t.clients.add(clientIp); return t; }
            if (t.channel == null && free == null) free = t;
        }
        if (free != null) { free.channel = c; free.clients.add(clientIp); }
        return free;
    }

    synchronized void release(Tuner t, String clientIp) {
        t.clients.remove(clientIp);
        if (t.clients.isEmpty()) t.channel = null;
    }

    // ---- SSDP ---------------------------------------------------------------------------------

    /** Answers M-SEARCH (unicast back to the sender) for the IGD and, while DVB-C is on, the TV server. */
    private void answerSsdp() {
        byte[] buf = new byte[2048];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                ssdp.receive(p);
                String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                if (!msg.startsWith("M-SEARCH")) continue;
                String st = "";
                for (String l : msg.split("\r?\n"))
                    if (l.regionMatches(true, 0, "ST:", 0, 3)) st = l.substring(3).strip();
                for (String urn : dvbcEnabled() ? List.of(IGD, ZALVETO) : List.of(IGD)) {
                    if (!st.equals("ssdp:all") && !st.equals(urn)) continue;
                    boolean igd = urn.equals(IGD);
                    String answer = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
                            + "LOCATION: http://" + host() + ":" + tr064Port() + (igd ? "/tr64desc.xml" : "/satipdesc.xml") + "\r\n"
                            + "SERVER: Box stand-in UPnP/1.0 " + friendlyName() + "\r\n"
                            + "ST: " + urn + "\r\nUSN: " + (igd ? igdUdn : zalveToUdn) + "::" + urn + "\r\n\r\n";
                    byte[] b = answer.getBytes(StandardCharsets.UTF_8);
                    ssdp.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }
}
