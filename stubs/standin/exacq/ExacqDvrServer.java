/*
 * Stand-in for an Exacq DVR's web service, as far as the app calls it: the server list
 * (login.web without credentials), login and session keep-alive, the camera configuration,
 * live frames and thumbnails as JPEG, PTZ moves and presets, and recorded search with its
 * timestamp, step, play speed and logout calls. JDK HTTP server on 127.0.0.1, port given.
 * Everything is kept in memory; frames are drawn from the camera's state when asked for.
 */
package standin.exacq;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import static standin.accesscontrol.AccessControlServer.parseQuery;
import static standin.accesscontrol.AccessControlServer.readAll;
import static standin.accesscontrol.AccessControlServer.send;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class ExacqDvrServer {

    /** One camera of the DVR. */
    public static final class Camera {
        public final String id;
        public final String name;
        /** 0 camera, 1 PTZ, 2 switcher (the config's "state"). */
        public int state;
        public boolean ptz;
        /** Preset id to name, in order. */
        public final Map<String, String> presets = new LinkedHashMap<>();
        /** Where the camera looks: changed by PTZ directions and presets. */
        public int pan;
        public int tilt;
        public int zoom;
        /** The last direction it was told to move ("n" once stopped). */
        public String moving = "n";
        public String preset;

        public Camera(String id, String name, int state, boolean ptz) {
            this.id = id;
            this.name = name;
            this.state = state;
            this.ptz = ptz;
        }
    }

    /** One recorded search: its camera and range, and where playback stands. */
    public static final class Search {
        public final String id;
        public final Camera camera;
        public final Date start;
        public final Date end;
        public final int frames;
        public int frame;
        public int speed;
        public boolean closed;

        Search(String id, Camera camera, Date start, Date end, int frames, int speed) {
            this.id = id;
            this.camera = camera;
            this.start = start;
            this.end = end;
            this.frames = frames;
            this.speed = speed;
        }

        /** The time of the frame playback stands on: frames are spread evenly over the range. */
        Date time() {
            long span = end.getTime() - start.getTime();
            return new Date(start.getTime() + (frames <= 1 ? 0 : span * frame / (frames - 1)));
        }
    }

    public final String serial;
    public final String serverId;
    public final String username;
    public final String password;
    /** Recorded frames per minute of a searched range. */
    public int framesPerMinute = 60;
    public final Map<String, Camera> cameras = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final Map<String, Search> searches = new ConcurrentHashMap<>();
    /** Every request, as "METHOD /path?query [body]", oldest first. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer http;

    public ExacqDvrServer(int port, String serial, String serverId, String username, String password) throws IOException {
        this.serial = serial;
        this.serverId = serverId;
        this.username = username;
        this.password = password;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    public ExacqDvrServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Camera addCamera(String id, String name, int state, boolean ptz) {
        Camera camera = new Camera(id, name, state, ptz);
        cameras.put(id, camera);
        return camera;
    }

    /** A session as a login with the DVR's user would open it. */
    public String openSession() {
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        sessions.put(key, username);
        return key;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json";
        byte[] out;
        try {
            String path = exchange.getRequestURI().getRawPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            log.add(exchange.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery)
                    + (body.isEmpty() ? "" : " [" + body + "]"));
            Map<String, String> q = new LinkedHashMap<>();
            parseQuery(rawQuery, q);
            if (body.contains("=")) {
                parseQuery(body, q);
            }
            List<String> seg = new ArrayList<>();
            for (String s : path.split("/")) {
                if (!s.isEmpty()) {
                    seg.add(URLDecoder.decode(s, "UTF-8"));
                }
            }
            String endpoint = seg.isEmpty() ? "" : seg.get(0);
            String arg = seg.size() > 1 ? seg.get(1) : null;
            Object reply;
            switch (endpoint) {
                case "login.web":
                    reply = login(q);
                    break;
                case "config.web":
                    reply = config(q);
                    break;
                case "video.web":
                    out = frame(q, "thumbnail".equals(arg));
                    if (out == null) {
                        code = 404;
                        out = new byte[0];
                    }
                    type = "image/jpeg";
                    reply = null;
                    send(exchange, code, type, out);
                    return;
                case "ptz.web":
                    reply = ptz(q);
                    break;
                case "search.web":
                    reply = search(q);
                    break;
                case "timestamp.web":
                    reply = withSearch(q, s -> "{\"time\":\"" + utc(s.time()) + "\"}");
                    break;
                case "step.web":
                    reply = withSearch(q, s -> {
                        if (arg != null) {
                            s.frame = Math.max(0, Math.min(s.frames - 1, Integer.parseInt(arg)));
                        } else if (s.speed != 0) {
                            // Each poll while playing moves on by the play speed (100 = one frame).
                            s.frame = Math.max(0, Math.min(s.frames - 1, s.frame + s.speed / 100));
                        }
                        return "{\"frame\":" + s.frame + "}";
                    });
                    break;
                case "playspeed.web":
                    reply = withSearch(q, s -> {
                        if (arg != null) {
                            s.speed = Integer.parseInt(arg);
                        }
                        return "{\"speed\":" + s.speed + "}";
                    });
                    break;
                case "logout.web":
                    reply = withSearch(q, s -> {
                        s.closed = true;
                        searches.remove(s.id);
                        return "{\"success\":true}";
                    });
                    break;
                default:
                    reply = null;
            }
            if (reply == null) {
                code = 404;
                out = "{\"success\":false}".getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof Integer) {
                code = (Integer) reply;
                out = "{\"success\":false}".getBytes(StandardCharsets.UTF_8);
            } else {
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            out = ("{\"success\":false,\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, code, type, out);
    }

    private Object login(Map<String, String> q) {
        if (q.containsKey("action")) {
            // Keep-alive of a session or search.
            return sessions.containsKey(q.get("s")) || searches.containsKey(q.get("s")) ? "{\"success\":true}" : 401;
        }
        if (!q.containsKey("u")) {
            // The server list a client uses to find this DVR's id by its serial number.
            return "{\"list\":[{\"serial\":\"" + serial + "\",\"id\":\"" + serverId + "\"}]}";
        }
        if (!username.equals(q.get("u")) || !password.equals(q.get("p"))
                || (q.get("s") != null && !q.get("s").isEmpty() && !serverId.equals(q.get("s")))) {
            return "{\"success\":false,\"sessionId\":\"\"}";
        }
        String key = openSession();
        return "{\"success\":true,\"sessionId\":\"" + key + "\"}";
    }

    private Object config(Map<String, String> q) {
        if (!sessions.containsKey(q.get("s"))) {
            return 401;
        }
        StringBuilder sb = new StringBuilder("{\"Cameras\":[");
        synchronized (cameras) {
            int i = 0;
            for (Camera c : cameras.values()) {
                if (i++ > 0) {
                    sb.append(',');
                }
                sb.append("{\"id\":\"").append(c.id).append("\",\"name\":\"").append(c.name)
                        .append("\",\"state\":").append(c.state).append(",\"formats\":[2,6],\"ptz\":")
                        .append(c.ptz ? 1 : 0).append('}');
            }
        }
        return sb.append("]}").toString();
    }

    private byte[] frame(Map<String, String> q, boolean thumbnail) throws IOException {
        String s = q.get("s");
        Camera camera = cameras.get(q.get("camera"));
        Search search = searches.get(s);
        if (camera == null || (!sessions.containsKey(s) && search == null)) {
            return null;
        }
        int w = thumbnail ? 160 : clamp(q.get("w"), 320);
        int h = thumbnail ? 120 : clamp(q.get("h"), 240);
        String label = search != null ? utc(search.time()) : camera.name + " " + camera.pan + "," + camera.tilt + "," + camera.zoom;
        return jpeg(w, h, camera, label);
    }

    private Object ptz(Map<String, String> q) {
        if (!sessions.containsKey(q.get("s"))) {
            return 401;
        }
        Camera c = cameras.get(q.get("camera"));
        if (c == null) {
            return 404;
        }
        String dir = q.get("dir");
        String preset = q.get("preset");
        if (dir == null && preset == null) {
            StringBuilder sb = new StringBuilder("{\"Presets\":[");
            int i = 0;
            for (Map.Entry<String, String> p : c.presets.entrySet()) {
                if (i++ > 0) {
                    sb.append(',');
                }
                sb.append("{\"id\":\"").append(p.getKey()).append("\",\"name\":\"").append(p.getValue()).append("\"}");
            }
            return sb.append("]}").toString();
        }
        if (!c.ptz) {
            return "{\"success\":false}";
        }
        if (preset != null) {
            if (!c.presets.containsKey(preset)) {
                return "{\"success\":false}";
            }
            c.preset = preset;
            // Each preset is its own place: its position in the list sets where the camera looks.
            int index = new ArrayList<>(c.presets.keySet()).indexOf(preset);
            // Recalling a preset only rewrites the stored numbers: pan becomes 45 times the
            // preset's place in the list, tilt 0 and zoom 1. A real PTZ camera instead moves to
            // the physical position saved under that preset.
            c.pan = index * 45;
            c.tilt = 0;
            c.zoom = 1;
            return "{\"success\":true}";
        }
        c.moving = dir;
        c.pan += dir.contains("l") ? -1 : dir.contains("r") ? 1 : 0;
        c.tilt += dir.startsWith("u") ? 1 : dir.startsWith("d") ? -1 : 0;
        c.zoom += "i".equals(dir) ? 1 : "o".equals(dir) ? -1 : 0;
        return "{\"success\":true}";
    }

    private Object search(Map<String, String> q) throws Exception {
        if (!sessions.containsKey(q.get("s"))) {
            return 401;
        }
        Camera c = cameras.get(q.get("camera"));
        Date start = parseUtc(q.get("start"));
        Date end = parseUtc(q.get("end"));
        if (c == null || !start.before(end)) {
            return "{\"search_id\":\"\",\"frames\":0}";
        }
        int frames = (int) Math.max(1, (end.getTime() - start.getTime()) * framesPerMinute / 60000L);
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        searches.put(id, new Search(id, c, start, end, frames, "1".equals(q.get("start_paused")) ? 0 : 100));
        return "{\"search_id\":\"" + id + "\",\"frames\":" + frames + "}";
    }

    private interface SearchReply {
        String apply(Search s) throws Exception;
    }

    private Object withSearch(Map<String, String> q, SearchReply r) throws Exception {
        Search s = searches.get(q.get("search_id"));
        return s == null ? 404 : r.apply(s);
    }

    /** A frame of w x h: the camera's own colour, shifted by where it looks, with a label. */
    public static byte[] jpeg(int w, int h, Camera camera, String label) throws IOException {
        // Unlike a real DVR, which returns pictures from the camera or its recordings, every frame
        // here is one flat colour worked out from the hash of the camera id plus its stored pan,
        // tilt and zoom, with a white label drawn on top.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int hash = camera.id.hashCode();
        g.setColor(new Color((hash & 0x7F) + camera.pan & 0xFF, ((hash >> 8) & 0x7F) + camera.tilt & 0xFF, ((hash >> 16) & 0x7F) + camera.zoom * 10 & 0xFF));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.drawString(label, 4, Math.min(h - 4, 16));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static int clamp(String v, int dflt) {
        try {
            return Math.max(16, Math.min(1920, Integer.parseInt(v)));
        } catch (Exception e) {
            return dflt;
        }
    }

    public static String utc(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    public static Date parseUtc(String s) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.parse(s);
    }

    /** Starts the stand-in: port from standin.exacq.port (or the first argument), user admin/admin. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.exacq.port", "8802"));
        ExacqDvrServer dvr = new ExacqDvrServer(port, System.getProperty("standin.exacq.serial", "EXQ-0001"), "1",
                System.getProperty("standin.exacq.user", "admin"), System.getProperty("standin.exacq.password", "admin")).start();
        dvr.addCamera("101", "Lobby", 0, false);
        dvr.addCamera("102", "Parking", 0, true).presets.put("1", "Gate");
        System.out.println("Exacq DVR stand-in on " + dvr.baseUrl());
    }
}
