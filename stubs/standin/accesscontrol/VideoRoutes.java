/*
 * Stand-in for the video part of the access-control server: the recorders (DVRs) and their
 * cameras that DVRsCameras lists. The recorders are kept in the public list below, which tests
 * may seed (each pointing at a DVR or camera stand-in on 127.0.0.1); the answer is built from them
 * for the session that asks, with the recorder fields AES-encrypted under the session's data key
 * as the app's DVRsCamerasListXmlHandler reads them.
 */
package standin.accesscontrol;

import standin.accesscontrol.AccessControlServer.Reply;
import standin.accesscontrol.AccessControlServer.Request;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class VideoRoutes {

    /** One recorder: how the app reaches it and logs in, and its cameras. */
    public static final class Dvr {
        public String id;
        public String description;
        /** "1" Exacq; anything else is a video-edge recorder. */
        public String vendor = "1";
        public String online = "1";
        public String address = "127.0.0.1";
        public String domainAddress = "";
        public String webServicePort;
        public String commPort = "";
        /** The video-edge recorder's RTSP port. */
        public String ipPort = "";
        public String secure = "0";
        public String loginName;
        public String password;
        public String serial = "";
        public String webServiceProtocol = "http";
        public String webServiceAddress = "127.0.0.1";
        /** Cameras: {id, extra info (the recorder's own camera id), description}. */
        public final List<String[]> cameras = new ArrayList<>();
    }

    public final List<Dvr> dvrs = Collections.synchronizedList(new ArrayList<>());
    /** The key the recorder fields are encrypted with (what the app's AESCrypt.decryptStored yields). */
    public String dataKey;

    private final AccessControlServer server;
    private static final Map<AccessControlServer, VideoRoutes> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private VideoRoutes(AccessControlServer server) {
        this.server = server;
        byte[] b = new byte[8];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        dataKey = sb.toString();
    }

    public static VideoRoutes of(AccessControlServer s) {
        return STATES.get(s);
    }

    public static VideoRoutes register(AccessControlServer s) {
        VideoRoutes r = new VideoRoutes(s);
        STATES.put(s, r);
        s.route("DVRsCameras", r::dvrsCameras);
        return r;
    }

    /**
     * The data key as a login hands it to the app (StaticDatas.encryptedKey): encrypted with the
     * key the app derives from the session key (its even then odd characters, first half).
     */
    public String encryptedKeyFor(String sdKey) {
        StringBuilder even = new StringBuilder();
        StringBuilder odd = new StringBuilder();
        for (int i = 0; i < sdKey.length(); i++) {
            (i % 2 == 0 ? even : odd).append(sdKey.charAt(i));
        }
        String derived = even.append(odd).toString();
        return encrypt(dataKey, derived.substring(0, derived.length() / 2));
    }

    private Reply dvrsCameras(Request r) {
        Reply denied = server.requireSession(r);
        if (denied != null) {
            return denied;
        }
        StringBuilder xml = new StringBuilder("<DVRsCameras>");
        synchronized (dvrs) {
            for (Dvr d : dvrs) {
                xml.append("<DVRDetails>")
                        .append(el("PKDATA", d.id))
                        .append(enc("DESCRIPTION", d.description))
                        .append(enc("ONLINE", d.online))
                        .append(enc("IPADDRESS", d.address))
                        .append(enc("COMMPORT", d.commPort))
                        .append(enc("WEBSERVICEPORT", d.webServicePort))
                        .append(enc("SECURECONNECTION", d.secure))
                        .append(enc("DVRVENDOR", d.vendor))
                        .append(enc("DOMAINADDRESS", d.domainAddress))
                        .append(enc("LOGINNAME", d.loginName))
                        .append(enc("PASSWORD", d.password))
                        .append(enc("IPPORT", d.ipPort))
                        .append(enc("SERVERSERIALNUMBER", d.serial))
                        .append(el("WEBSERVICEPROTOCOL", d.webServiceProtocol))
                        .append(el("WEBSERVICEADDRESS", d.webServiceAddress))
                        .append("<CAMERAS>");
                for (String[] c : d.cameras) {
                    xml.append("<CAMERADETAILS>").append(el("CAMERAID", c[0])).append(el("ExtraInfo", c[1]))
                            .append(el("CAMERADESCRIPTION", c[2])).append("</CAMERADETAILS>");
                }
                xml.append("</CAMERAS></DVRDetails>");
            }
        }
        return Reply.xml(xml.append("</DVRsCameras>").toString());
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + AccessControlServer.esc(value) + "</" + name + ">";
    }

    private String enc(String name, String value) {
        return el(name, value == null || value.isEmpty() ? "" : encrypt(value, dataKey));
    }

    /** The app's AES: key = key bytes each raised by its index + 1, 16 or 24 bytes; IV = key start. */
    static String encrypt(String value, String password) {
        try {
            int size = password.length() > 16 ? 24 : 16;
            byte[] raw = password.getBytes(StandardCharsets.UTF_8);
            byte[] key = new byte[size];
            for (int i = 0; i < raw.length && i < size; i++) {
                key[i] = (byte) (raw[i] + i + 1);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
            return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
