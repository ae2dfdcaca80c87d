/*
 * Stand-in for the box's TR-064 port (49000): device descriptions (/tr64desc.xml for the
 * InternetGatewayDevice, /satipdesc.xml for the ZalveTo TV server while DVB-C is on), one SCPD per
 * service, and the SOAP actions the app calls, with HTTP Digest auth (RFC 2617, MD5, qop=auth).
 * Only LANConfigSecurity#X_AVM-DE_GetUserList answers without auth (the login screen reads it first);
 * its NewX_AVM-DE_UserList holds escaped XML: <List><Username last_user="1">name</Username>...</List>
 * where last_user="1" marks the default user. The friendly name is <friendlyName> in the descriptions.
 * A digest with the right password but a nonce this box never issued (say, from before a restart)
 * gets a new challenge with stale=TRUE. Faults are HTTP 500 with s:Fault/detail/UPnPError (401 Invalid
 * Action, 402 Invalid Args, 713 SpecifiedArrayIndexInvalid). A leading /tr064 path prefix is accepted too.
 */
package box.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Tr064 {
    static final String REALM = "Box stand-in SOAP-Auth";

    /** An action: in and out arguments as "Name:type"; auth false only for the user list. */
    record Action(String name, List<String> in, List<String> out, boolean auth) {}
    record Service(String type, String id, String path, boolean zalveTo, Map<String, Action> actions) {}

    private final BoxServer box;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private final List<Service> services;

    Tr064(BoxServer box, InetSocketAddress address) throws IOException {
        this.box = box;
        List<Service> all = List.of(
            service("urn:dslforum-org:service:DeviceInfo:1", "deviceinfo", false,
                new Action("GetInfo", List.of(), List.of("NewManufacturerName:string", "NewModelName:string",
                    "NewDescription:string", "NewProductClass:string", "NewSerialNumber:string", "NewSoftwareVersion:string",
                    "NewHardwareVersion:string", "NewSpecVersion:string", "NewProvisioningCode:string", "NewUpTime:ui4",
                    "NewDeviceLog:string"), true)),
            service("urn:dslforum-org:service:LANConfigSecurity:1", "lanconfigsecurity", false,
                new Action("X_AVM-DE_GetUserList", List.of(), List.of("NewX_AVM-DE_UserList:string"), false)),
            service("urn:dslforum-org:service:X_AVM-DE_Media:1", "x_media", false,
                new Action("GetInfo", List.of(), List.of("NewDVBCEnabled:boolean", "NewStationSearchStatus:string",
                    "NewSearchProgress:ui4"), true),
                new Action("GetSearchProgress", List.of(), List.of("NewSearchProgress:ui4", "NewStationSearchStatus:string"), true),
                new Action("SetDVBCEnable", List.of("NewDVBCEnabled:boolean"), List.of(), true),
                new Action("StationSearch", List.of("NewStationSearchMode:string"), List.of("NewStationSearchStatus:string"), true)),
            service("urn:ses-com:service:ZalveToServer:1", "zalveto", true,
                new Action("X_AVM-DE_GetNumberOfTuners", List.of(), List.of("NewX_AVM-DE_TunerCount:ui4"), true),
                new Action("X_AVM-DE_GetTunerInfo", List.of("NewX_AVM-DE_TunerNumber:ui4"), List.of("NewX_AVM-DE_Used:boolean",
                    "NewX_AVM-DE_ChannelName:string", "NewX_AVM-DE_ClientCount:ui4", "NewX_AVM-DE_IPAddresses:string",
                    "NewX_AVM-DE_SignalNoiseRatio:string", "NewX_AVM-DE_SignalPower:string", "NewX_AVM-DE_HasLock:boolean"), true)));
        // a box without tuners has no media service and no TV server; one without channel search no media service
        services = box.tuners.length == 0 ? all.subList(0, 2)
            : Boolean.parseBoolean(box.setting("channelSearch", "true")) ? all : List.of(all.get(0), all.get(1), all.get(3));
        server = HttpServer.create(address, 50);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    private static Service service(String type, String path, boolean zalveTo, Action... actions) {
        Map<String, Action> map = new LinkedHashMap<>();
        for (Action a : actions) map.put(a.name(), a);
        String name = type.split(":")[3];
        return new Service(type, "urn:" + name + "-com:serviceId:" + name + "1", path, zalveTo, map);
    }

    int port() { return server.getAddress().getPort(); }
    void stop() { server.stop(0); pool.shutdownNow(); }
    /** A restart of the box: clients must log in again (their next digest gets stale=TRUE). */
    void forgetNonces() { nonces.clear(); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/tr064(?=/)", "");
            String method = ex.getRequestMethod();
            if (!method.equals("POST")) {
                String xml = document(path);
                send(ex, xml == null ? 404 : 200, xml == null ? "" : xml);
                return;
            }
            for (Service s : services)
                if (path.equals("/upnp/control/" + s.path()) && (!s.zalveTo() || box.dvbcEnabled())) { control(ex, s); return; }
            send(ex, 404, "");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // ---- descriptions and SCPDs ---------------------------------------------------------------

    private String document(String path) {
        if (path.equals("/tr64desc.xml")) return description(false);
        if (path.equals("/satipdesc.xml")) return box.dvbcEnabled() ? description(true) : null;
        for (Service s : services) if (path.equals("/" + s.path() + "SCPD.xml")) return scpd(s);
        return null;
    }

    private String description(boolean zalveTo) {
        String web = "http://" + box.host() + ":" + box.httpPort() + "/";
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<root xmlns=\"")
            .append(zalveTo ? "urn:schemas-upnp-org:device-1-0\" xmlns:satip=\"urn:ses-com:satip" : "urn:dslforum-org:device-1-0")
            .append("\"><specVersion><major>1</major><minor>0</minor></specVersion><device><deviceType>")
            .append(zalveTo ? BoxServer.ZALVETO : BoxServer.IGD).append("</deviceType><friendlyName>").append(esc(box.friendlyName()))
            .append("</friendlyName><manufacturer>Box stand-in</manufacturer><manufacturerURL>").append(web)
            .append("</manufacturerURL><modelDescription>").append(esc(box.friendlyName())).append("</modelDescription><modelName>")
            .append(esc(box.friendlyName())).append("</modelName><modelNumber>").append(esc(box.setting("hw", "254")))
            .append("</modelNumber><modelURL>").append(web).append("</modelURL><UDN>").append(zalveTo ? box.zalveToUdn : box.igdUdn).append("</UDN>");
        if (zalveTo) sb.append("<satip:X_SATIPCAP>DVBC-").append(box.tuners.length).append("</satip:X_SATIPCAP>");
        sb.append("<serviceList>");
        for (Service s : services) {
            if (s.zalveTo() != zalveTo) continue;
            sb.append("<service><serviceType>").append(s.type()).append("</serviceType><serviceId>").append(s.id())
              .append("</serviceId><controlURL>/upnp/control/").append(s.path()).append("</controlURL><eventSubURL>/upnp/control/")
              .append(s.path()).append("</eventSubURL><SCPDURL>/").append(s.path()).append("SCPD.xml</SCPDURL></service>");
        }
        return sb.append("</serviceList><presentationURL>").append(web).append("</presentationURL></device></root>\n").toString();
    }

    private static String scpd(Service s) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<scpd xmlns=\"urn:dslforum-org:service-1-0\">"
            + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
        Map<String, String> vars = new LinkedHashMap<>();
        for (Action a : s.actions().values()) {
            sb.append("<action><name>").append(a.name()).append("</name><argumentList>");
            for (List<String> args : List.of(a.in(), a.out()))
                for (String arg : args) {
                    String[] f = arg.split(":");
                    String var = f[0].substring(3);
                    vars.put(var, f[1]);
                    sb.append("<argument><name>").append(f[0]).append("</name><direction>").append(args == a.in() ? "in" : "out")
                      .append("</direction><relatedStateVariable>").append(var).append("</relatedStateVariable></argument>");
                }
            sb.append("</argumentList></action>");
        }
        sb.append("</actionList><serviceStateTable>");
        vars.forEach((n, t) -> sb.append("<stateVariable sendEvents=\"no\"><name>").append(n)
            .append("</name><dataType>").append(t).append("</dataType></stateVariable>"));
        return sb.append("</serviceStateTable></scpd>\n").toString();
    }

    // ---- SOAP ---------------------------------------------------------------------------------

    private void control(HttpExchange ex, Service s) throws IOException {
        String soapAction = String.valueOf(ex.getRequestHeaders().getFirst("SOAPACTION")).replace("\"", "").strip();
        int hash = soapAction.indexOf('#');
        Action a = hash > 0 && soapAction.substring(0, hash).equals(s.type()) ? s.actions().get(soapAction.substring(hash + 1)) : null;
        byte[] body = ex.getRequestBody().readAllBytes();
        String auth = a != null && a.auth() ? authorize(ex) : "ok";
        if (!auth.equals("ok")) {
            byte[] seed = new byte[16];
            random.nextBytes(seed);
            String nonce = HexFormat.of().formatHex(seed);
            nonces.add(nonce);
            ex.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"" + REALM + "\", nonce=\"" + nonce
                + "\", algorithm=MD5, qop=\"auth\"" + (auth.equals("stale") ? ", stale=TRUE" : ""));
            send(ex, 401, "<html><body>401 Unauthorized</body></html>");
            return;
        }
        if (a == null) { fault(ex, 401, "Invalid Action"); return; }
        Map<String, String> args = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
            Element call = null;
            for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling())
                if ("Body".equals(n.getLocalName())) call = firstElement(n.getFirstChild());
            if (call == null || !a.name().equals(call.getLocalName())) { fault(ex, 401, "Invalid Action"); return; }
            for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling()))
                args.put(e.getLocalName(), e.getTextContent().strip());
        } catch (Exception e) {
            fault(ex, 402, "Invalid Args");
            return;
        }
        for (String in : a.in()) {
            String[] f = in.split(":");
            String v = args.get(f[0]);
            if (v == null || (f[1].equals("boolean") && !v.matches("[01]")) || (f[1].equals("ui4") && !v.matches("\\d{1,9}"))) {
                fault(ex, 402, "Invalid Args");
                return;
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        switch (a.name()) {
            case "GetInfo" -> {
                if (s.path().equals("x_media")) {
                    out.put("NewDVBCEnabled", box.dvbcEnabled() ? 1 : 0);
                    out.put("NewStationSearchStatus", box.searchActive() ? "active" : "inactive");
                    out.put("NewSearchProgress", box.searchProgress());
                } else {
                    out.put("NewManufacturerName", "Box stand-in");
                    out.put("NewModelName", box.friendlyName());
                    out.put("NewDescription", box.friendlyName());
                    out.put("NewProductClass", "Box");
                    out.put("NewSerialNumber", box.setting("serial", "0000000000AA"));
                    out.put("NewSoftwareVersion", box.setting("version", "154.07.57"));
                    out.put("NewHardwareVersion", box.setting("hw", "254"));
                    out.put("NewSpecVersion", "1.0");
                    out.put("NewProvisioningCode", "");
                    out.put("NewUpTime", (System.currentTimeMillis() - box.epgAnchorMillis) / 1000 - 7200);
                    out.put("NewDeviceLog", "");
                }
            }
            case "X_AVM-DE_GetUserList" -> {
                StringBuilder list = new StringBuilder("<List>");
                for (BoxServer.User u : box.users)
                    list.append("<Username").append(u.isDefault() ? " last_user=\"1\"" : "").append('>').append(esc(u.name())).append("</Username>");
                out.put("NewX_AVM-DE_UserList", list.append("</List>"));
            }
            case "GetSearchProgress" -> {
                out.put("NewSearchProgress", box.searchProgress());
                out.put("NewStationSearchStatus", box.searchActive() ? "active" : "inactive");
            }
            case "SetDVBCEnable" -> box.setDvbcEnabled(args.get("NewDVBCEnabled").equals("1"));
            case "StationSearch" -> {
                String mode = args.get("NewStationSearchMode");
                if (!mode.equals("start") && !mode.equals("stop")) { fault(ex, 402, "Invalid Args"); return; }
                box.stationSearch(mode.equals("start"));
                out.put("NewStationSearchStatus", box.searchActive() ? "active" : "inactive");
            }
            case "X_AVM-DE_GetNumberOfTuners" -> out.put("NewX_AVM-DE_TunerCount", box.tuners.length);
            case "X_AVM-DE_GetTunerInfo" -> {
                int n = Integer.parseInt(args.get("NewX_AVM-DE_TunerNumber"));
                if (n >= box.tuners.length) { fault(ex, 713, "SpecifiedArrayIndexInvalid"); return; }
                synchronized (box) {
                    BoxServer.Tuner t = box.tuners[n];
                    boolean used = t.channel != null;
                    out.put("NewX_AVM-DE_Used", used ? 1 : 0);
                    out.put("NewX_AVM-DE_ChannelName", used ? t.channel.name() : "");
                    out.put("NewX_AVM-DE_ClientCount", t.clients.size());
                    out.put("NewX_AVM-DE_IPAddresses", String.join(";", t.clients));
                    // The signal figures are fixed strings here, the same for every used tuner on
                    // every call, whereas a real box reports what its tuner measures; an unused
                    // tuner gets "0" for both.
                    out.put("NewX_AVM-DE_SignalNoiseRatio", used ? "36.5" : "0");
                    out.put("NewX_AVM-DE_SignalPower", used ? "62.0" : "0");
                    out.put("NewX_AVM-DE_HasLock", used ? 1 : 0);
                }
            }
            default -> { fault(ex, 401, "Invalid Action"); return; }
        }
        StringBuilder sb = new StringBuilder("<u:").append(a.name()).append("Response xmlns:u=\"").append(s.type()).append("\">");
        out.forEach((k, v) -> sb.append('<').append(k).append('>').append(esc(String.valueOf(v))).append("</").append(k).append('>'));
        send(ex, 200, envelope(sb.append("</u:").append(a.name()).append("Response>").toString()));
    }

    private static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
            + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n<s:Body>\n" + body + "\n</s:Body>\n</s:Envelope>\n";
    }

    private static void fault(HttpExchange ex, int code, String description) throws IOException {
        send(ex, 500, envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
            + "<UPnPError xmlns=\"urn:dslforum-org:control-1-0\"><errorCode>" + code + "</errorCode><errorDescription>"
            + description + "</errorDescription></UPnPError></detail></s:Fault>"));
    }

    // ---- digest auth (RFC 2617) ---------------------------------------------------------------

    /** "ok", "bad", or "stale" (right password, but a nonce this box did not issue, e.g. before a restart). */
    private String authorize(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Digest ", 0, 7)) return "bad";
        Map<String, String> p = new LinkedHashMap<>();
        Matcher m = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([^,\\s]*))").matcher(h.substring(7));
        while (m.find()) p.put(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2) : m.group(3));
        if (!REALM.equals(p.get("realm")) || p.get("uri") == null || p.get("response") == null
            || !p.get("uri").equals(ex.getRequestURI().toString())) return "bad";
        for (BoxServer.User u : box.users) {
            if (!u.name().equals(p.get("username"))) continue;
            String ha1 = md5(u.name() + ":" + REALM + ":" + u.password());
            String ha2 = md5(ex.getRequestMethod() + ":" + p.get("uri"));
            String expected = "auth".equals(p.get("qop"))
                ? md5(ha1 + ":" + p.get("nonce") + ":" + p.get("nc") + ":" + p.get("cnonce") + ":auth:" + ha2)
                : md5(ha1 + ":" + p.get("nonce") + ":" + ha2);
            return !expected.equalsIgnoreCase(p.get("response")) ? "bad" : nonces.contains(p.get("nonce")) ? "ok" : "stale";
        }
        return "bad";
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        if (text.startsWith("<?xml") || text.startsWith("<html")) ex.getResponseHeaders().set("Content-Type",
            text.startsWith("<html") ? "text/html; charset=utf-8" : "text/xml; charset=\"utf-8\"");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || b.length == 0 ? -1 : b.length);
        if (!head && b.length > 0) ex.getResponseBody().write(b);
    }
}
