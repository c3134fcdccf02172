/*
 * Stand-in for a video-edge recorder (camera), as far as the app calls it: its XML API at
 * cgi/recorder (camera list, PTZ flags and nudges, camera status, recording search, thumbnail
 * descriptions), thumbnails at admin-cgi/retrieveThumbnail, both behind HTTP Basic auth, and an
 * RTSP server that plays each camera (live, or a recorded range) as RTP/JPEG over the RTSP
 * connection. Listens on 127.0.0.1 (HTTP and RTSP ports given). Keeps everything in memory and
 * draws the frames it sends from the camera and the time they show.
 */
package standin.videoedge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import static standin.accesscontrol.AccessControlServer.parseQuery;
import static standin.accesscontrol.AccessControlServer.readAll;
import static standin.accesscontrol.AccessControlServer.send;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class VideoEdgeCamera {

    /** One camera input of the recorder: its index as the camera list gives it (0-based); RTSP plays it at media/{index + 1}. */
    public static final class Camera {
        public final int index;
        public final String name;
        public boolean ptz;
        public String status = "NORMAL";
        public int pan;
        public int tilt;
        public int zoom;

        Camera(int index, String name, boolean ptz) {
            this.index = index;
            this.name = name;
            this.ptz = ptz;
        }
    }

    /** One stretch of recorded video of a camera. */
    public static final class Recording {
        public final int camera;
        public final Date start;
        public final Date end;

        Recording(int camera, Date start, Date end) {
            this.camera = camera;
            this.start = start;
            this.end = end;
        }
    }

    public final String username;
    public final String password;
    public final Map<Integer, Camera> cameras = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<Recording> recordings = Collections.synchronizedList(new ArrayList<>());
    /** Every HTTP request and RTSP request line, oldest first. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** Frames each RTSP session sends per second. */
    public int framesPerSecond = 5;
    public final int frameWidth = 320;
    public final int frameHeight = 240;

    private final HttpServer http;
    private final ServerSocket rtsp;
    private final Map<Socket, Boolean> rtspClients = new ConcurrentHashMap<>();
    private volatile boolean running;

    public VideoEdgeCamera(int httpPort, int rtspPort, String username, String password) throws IOException {
        this.username = username;
        this.password = password;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::serveHttp);
        rtsp = new ServerSocket(rtspPort, 10, InetAddress.getByName("127.0.0.1"));
    }

    public VideoEdgeCamera start() {
        running = true;
        http.start();
        Thread t = new Thread(this::acceptRtsp, "video-edge-rtsp");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() {
        running = false;
        http.stop(0);
        try {
            rtsp.close();
        } catch (IOException ignored) {
        }
        for (Socket s : rtspClients.keySet()) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int rtspPort() {
        return rtsp.getLocalPort();
    }

    public Camera addCamera(int index, String name, boolean ptz) {
        Camera c = new Camera(index, name, ptz);
        cameras.put(index, c);
        return c;
    }

    public Recording addRecording(int camera, Date start, Date end) {
        Recording r = new Recording(camera, start, end);
        recordings.add(r);
        return r;
    }

    // ---------------------------------------------------------------- HTTP

    private void serveHttp(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "text/xml; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getRawPath();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            log.add(ex.getRequestMethod() + " " + path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
            if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"recorder\"");
                send(ex, 401, "text/plain", new byte[0]);
                return;
            }
            if (path.endsWith("/cgi/recorder")) {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
                Element root = doc.getDocumentElement();
                out = ("sequence".equals(root.getTagName()) ? sequence(root) : method(root)).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/admin-cgi/retrieveThumbnail")) {
                Map<String, String> q = new LinkedHashMap<>();
                parseQuery(ex.getRequestURI().getRawQuery(), q);
                Camera c = cameras.get(Integer.parseInt(q.get("camera")));
                if (c == null) {
                    code = 404;
                    out = new byte[0];
                } else {
                    type = "image/jpeg";
                    out = frame(c, new Date(Long.parseLong(q.get("id"))), 160, 120);
                }
            } else {
                code = 404;
                out = new byte[0];
            }
        } catch (Exception e) {
            code = 400;
            type = "text/plain";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, code, type, out);
    }

    private boolean authorized(String header) {
        String expected = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        return expected.equals(header);
    }

    /** Answers each property of a sequence, keeping its name, type and parameters. */
    private String sequence(Element root) throws Exception {
        StringBuilder sb = new StringBuilder("<sequence recover=\"" + attr(root, "recover", "CONTINUE") + "\">");
        NodeList props = root.getElementsByTagName("property");
        for (int i = 0; i < props.getLength(); i++) {
            Element p = (Element) props.item(i);
            String name = text(p, "name");
            Map<String, String> params = params(p);
            sb.append("<property type=\"").append(attr(p, "type", "GET")).append("\"><name>").append(name).append("</name>");
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append("<parameter name=\"").append(e.getKey()).append("\">").append(esc(e.getValue())).append("</parameter>");
            }
            try {
                for (String v : property(name, params)) {
                    sb.append("<value>").append(esc(v)).append("</value>");
                }
            } catch (Exception e) {
                sb.append("<error><code>1</code><info>").append(esc(String.valueOf(e.getMessage()))).append("</info></error>");
            }
            sb.append("</property>");
        }
        return sb.append("</sequence>").toString();
    }

    private List<String> property(String name, Map<String, String> p) throws Exception {
        List<String> values = new ArrayList<>();
        List<Camera> all;
        synchronized (cameras) {
            all = new ArrayList<>(cameras.values());
        }
        switch (name) {
            case "CameraList":
                for (Camera c : all) {
                    values.add(c.name);
                }
                break;
            case "CameraIndexList":
                for (Camera c : all) {
                    values.add(String.valueOf(c.index));
                }
                break;
            case "CameraPtzList":
                for (Camera c : all) {
                    values.add(c.ptz ? "1" : "0");
                }
                break;
            case "CameraStatus":
                values.add(camera(p.get("camera")).status);
                break;
            case "PtzNudge": {
                Camera c = camera(p.get("camera"));
                if (!c.ptz) {
                    throw new IllegalStateException("camera " + c.index + " has no PTZ");
                }
                c.pan += Integer.parseInt(p.get("pan"));
                c.tilt += Integer.parseInt(p.get("tilt"));
                c.zoom += Integer.parseInt(p.get("zoom"));
                values.add(c.pan + "," + c.tilt + "," + c.zoom);
                break;
            }
            case "SearchVideo": {
                Date start = parseMs(p.get("start_time"));
                Date end = parseMs(p.get("end_time"));
                List<String> wanted = java.util.Arrays.asList(p.get("camera").split(","));
                synchronized (recordings) {
                    for (Recording r : recordings) {
                        if (wanted.contains(String.valueOf(r.camera)) && r.start.before(end) && r.end.after(start)) {
                            Date s = r.start.before(start) ? start : r.start;
                            Date e = r.end.after(end) ? end : r.end;
                            values.add("(" + r.camera + "," + ms(s) + "," + ms(e) + ")");
                        }
                    }
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown property " + name);
        }
        return values;
    }

    /** DescribeThumbnails: up to count frames spread over the range, each "idx,_,_,_,w,h,id". */
    private String method(Element root) throws Exception {
        String name = text(root, "name");
        Map<String, String> p = params(root);
        StringBuilder sb = new StringBuilder("<method type=\"CALL\"><name>").append(name).append("</name>");
        if ("DescribeThumbnails".equals(name)) {
            Camera c = camera(p.get("camera"));
            int count = Integer.parseInt(p.getOrDefault("count", "10"));
            long start = parseMs(p.get("start_time")).getTime();
            long end = parseMs(p.get("end_time")).getTime();
            for (int i = 0; i < count; i++) {
                long t = start + (end - start) * i / Math.max(1, count);
                sb.append("<value>").append(c.index).append(",0,0,0,160,120,").append(t).append("</value>");
            }
        }
        return sb.append("</method>").toString();
    }

    private Camera camera(String index) {
        Camera c = cameras.get(Integer.parseInt(index));
        if (c == null) {
            throw new IllegalArgumentException("no camera " + index);
        }
        return c;
    }

    // ---------------------------------------------------------------- RTSP

    private void acceptRtsp() {
        while (running) {
            try {
                Socket s = rtsp.accept();
                rtspClients.put(s, Boolean.TRUE);
                Thread t = new Thread(() -> rtspSession(s), "video-edge-rtsp-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void rtspSession(Socket socket) {
        Thread player = null;
        try (Socket s = socket) {
            BufferedInputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String session = Long.toHexString(System.nanoTime());
            Camera camera = null;
            while (true) {
                String line = readLine(in);
                if (line == null) {
                    return;
                }
                if (line.isEmpty()) {
                    continue;
                }
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int c = h.indexOf(':');
                    if (c > 0) {
                        headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                    }
                }
                log.add("RTSP " + line);
                String[] parts = line.split(" ");
                String method = parts[0];
                String url = parts.length > 1 ? parts[1] : "";
                String cseq = headers.getOrDefault("cseq", "0");
                if (!"OPTIONS".equals(method) && !authorized(headers.get("authorization"))) {
                    reply(out, cseq, "401 Unauthorized", "WWW-Authenticate: Basic realm=\"recorder\"\r\n", null);
                    continue;
                }
                switch (method) {
                    case "OPTIONS":
                        reply(out, cseq, "200 OK", "Public: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN\r\n", null);
                        break;
                    case "DESCRIBE":
                        camera = cameraOf(url);
                        if (camera == null) {
                            reply(out, cseq, "404 Not Found", "", null);
                            break;
                        }
                        String sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=" + camera.name + "\r\nt=0 0\r\n"
                                + "m=video 0 RTP/AVP 26\r\na=rtpmap:26 JPEG/90000\r\na=control:track1\r\n";
                        reply(out, cseq, "200 OK", "Content-Type: application/sdp\r\n", sdp);
                        break;
                    case "SETUP":
                        // The client's Transport header is never read. Every SETUP gets
                        // interleaved TCP channels 0-1, where RTSP has the server answer with the
                        // transport the client asked for or refuse it.
                        reply(out, cseq, "200 OK", "Session: " + session + ";timeout=60\r\nTransport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n", null);
                        break;
                    case "PLAY": {
                        // Only an earlier DESCRIBE on this connection is needed. No SETUP and no
                        // Session header is checked, where RTSP expects PLAY to name a session
                        // that was set up first.
                        if (camera == null) {
                            reply(out, cseq, "454 Session Not Found", "", null);
                            break;
                        }
                        Date[] range = range(headers.get("range"));
                        if (range != null && !recorded(camera, range[0], range[1])) {
                            reply(out, cseq, "404 Not Found", "", null);
                            break;
                        }
                        reply(out, cseq, "200 OK", "Session: " + session + "\r\n", null);
                        final Camera playing = camera;
                        player = new Thread(() -> play(s, out, playing, range), "video-edge-rtp");
                        player.setDaemon(true);
                        player.start();
                        break;
                    }
                    case "TEARDOWN":
                        reply(out, cseq, "200 OK", "Session: " + session + "\r\n", null);
                        return;
                    default:
                        reply(out, cseq, "501 Not Implemented", "", null);
                }
            }
        } catch (IOException ignored) {
        } finally {
            rtspClients.remove(socket);
            if (player != null) {
                player.interrupt();
            }
        }
    }

    private Camera cameraOf(String url) {
        // rtsp://host:port/media/{index + 1}/video/1[/track1]
        String[] p = url.split("/");
        for (int i = 0; i + 1 < p.length; i++) {
            if ("media".equals(p[i])) {
                try {
                    return cameras.get(Integer.parseInt(p[i + 1]) - 1);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** "clock=yyyyMMddTHHmmssZ-yyyyMMddTHHmmssZ", or null for live. */
    private static Date[] range(String header) {
        // Only a closed clock range in whole seconds is understood. An open-ended clock range,
        // fractional seconds and npt or smpte ranges all give null here, so such a request plays
        // live, though RTSP allows those forms.
        if (header == null || !header.startsWith("clock=")) {
            return null;
        }
        String[] se = header.substring(6).split("-");
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new Date[]{f.parse(se[0]), f.parse(se[1])};
        } catch (Exception e) {
            return null;
        }
    }

    private boolean recorded(Camera c, Date start, Date end) {
        synchronized (recordings) {
            for (Recording r : recordings) {
                if (r.camera == c.index && r.start.before(end) && r.end.after(start)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sends frames until the client goes: live shows now, playback walks the range. */
    private void play(Socket s, OutputStream out, Camera camera, Date[] range) {
        // Sequence numbers and timestamps start at 0 on every PLAY, where RTP senders start them
        // at random values.
        int seq = 0;
        long frameMs = 1000L / Math.max(1, framesPerSecond);
        long shown = range != null ? range[0].getTime() : 0;
        try {
            for (int n = 0; !s.isClosed() && !Thread.currentThread().isInterrupted(); n++) {
                Date when = range != null ? new Date(shown) : new Date();
                if (range != null && !when.before(range[1])) {
                    return;
                }
                byte[] jpeg = frame(camera, when, frameWidth, frameHeight);
                synchronized (out) {
                    seq = sendJpeg(out, jpeg, seq, (int) (n * 90000L / Math.max(1, framesPerSecond)));
                }
                shown += frameMs;
                Thread.sleep(frameMs);
            }
        } catch (Exception ignored) {
        }
    }

    /** Sends one JPEG as RTP/JPEG (RFC 2435, type 1, in-band tables) on interleaved channel 0. */
    static int sendJpeg(OutputStream out, byte[] jpeg, int seq, int timestamp) throws IOException {
        byte[] tables = new byte[128];
        int tableCount = 0;
        int width = 0;
        int height = 0;
        int type = 1;
        int scanStart = -1;
        for (int i = 2; i + 4 < jpeg.length && scanStart < 0; ) {
            int marker = jpeg[i + 1] & 0xFF;
            int len = ((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF);
            if (marker == 0xDB) {
                for (int j = i + 4; j < i + 2 + len && tableCount < 2; j += 65) {
                    System.arraycopy(jpeg, j + 1, tables, 64 * tableCount++, 64);
                }
            } else if (marker == 0xC0) {
                height = ((jpeg[i + 5] & 0xFF) << 8) | (jpeg[i + 6] & 0xFF);
                width = ((jpeg[i + 7] & 0xFF) << 8) | (jpeg[i + 8] & 0xFF);
                type = (jpeg[i + 11] & 0xFF) == 0x21 ? 0 : 1;
            } else if (marker == 0xDA) {
                scanStart = i + 2 + len;
            }
            i += 2 + len;
        }
        int scanEnd = jpeg.length - 2;
        int max = 1400;
        for (int off = 0; scanStart + off < scanEnd; ) {
            boolean first = off == 0;
            int chunk = Math.min(max, scanEnd - scanStart - off);
            boolean last = scanStart + off + chunk >= scanEnd;
            ByteArrayOutputStream pkt = new ByteArrayOutputStream();
            pkt.write(0x80);
            pkt.write((last ? 0x80 : 0) | 26);
            pkt.write(seq >> 8);
            pkt.write(seq);
            pkt.write(timestamp >> 24);
            pkt.write(timestamp >> 16);
            pkt.write(timestamp >> 8);
            pkt.write(timestamp);
            // The same SSRC is used for every stream, and no RTCP sender reports are sent on
            // channel 1. RTP senders pick a random SSRC and send RTCP reports.
            pkt.write(new byte[]{0x12, 0x34, 0x56, 0x78});
            pkt.write(0);
            pkt.write(off >> 16);
            pkt.write(off >> 8);
            pkt.write(off);
            pkt.write(type);
            pkt.write(255);
            pkt.write(width / 8);
            pkt.write(height / 8);
            if (first) {
                pkt.write(new byte[]{0, 0, 0, (byte) 128});
                pkt.write(tables);
            }
            pkt.write(jpeg, scanStart + off, chunk);
            byte[] b = pkt.toByteArray();
            out.write(new byte[]{'$', 0, (byte) (b.length >> 8), (byte) b.length});
            out.write(b);
            off += chunk;
            seq = (seq + 1) & 0xFFFF;
        }
        out.flush();
        return seq;
    }

    /** A frame of the camera at a time: its colour, moved by PTZ, with the time written on it. */
    public byte[] frame(Camera c, Date when, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color((c.index * 60 + c.pan) & 0xFF, (120 + c.tilt) & 0xFF, (200 + c.zoom) & 0xFF));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.drawString(c.name + " " + ms(when), 4, Math.min(h - 4, 16));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static void reply(OutputStream out, String cseq, String status, String headers, String body) throws IOException {
        StringBuilder sb = new StringBuilder("RTSP/1.0 ").append(status).append("\r\nCSeq: ").append(cseq).append("\r\n").append(headers);
        byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (body != null) {
            sb.append("Content-Length: ").append(b.length).append("\r\n");
        }
        sb.append("\r\n");
        synchronized (out) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            out.write(b);
            out.flush();
        }
    }

    // ---------------------------------------------------------------- helpers

    public static String ms(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    public static Date parseMs(String s) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.parse(s);
    }

    private static Map<String, String> params(Element parent) {
        Map<String, String> p = new LinkedHashMap<>();
        NodeList list = parent.getElementsByTagName("parameter");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            p.put(e.getAttribute("name"), e.getTextContent());
        }
        return p;
    }

    private static String text(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent();
    }

    private static String attr(Element e, String name, String dflt) {
        return e.hasAttribute(name) ? e.getAttribute(name) : dflt;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return c == -1 && b.size() == 0 ? null : b.toString("UTF-8");
    }

    /** Starts the stand-in: ports from standin.videoedge.http/rtsp (or the arguments), user admin/admin. */
    public static void main(String[] args) throws IOException {
        int httpPort = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.videoedge.http", "8803"));
        int rtspPort = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("standin.videoedge.rtsp", "8554"));
        VideoEdgeCamera cam = new VideoEdgeCamera(httpPort, rtspPort, System.getProperty("standin.videoedge.user", "admin"),
                System.getProperty("standin.videoedge.password", "admin")).start();
        cam.addCamera(0, "Entrance", false);
        cam.addCamera(1, "Yard", true);
        cam.addRecording(0, new Date(System.currentTimeMillis() - 3600_000L), new Date(System.currentTimeMillis() - 600_000L));
        System.out.println("video-edge stand-in: http://127.0.0.1:" + cam.httpPort() + "/ rtsp://127.0.0.1:" + cam.rtspPort() + "/media/1/video/1 (camera 0)");
    }
}
