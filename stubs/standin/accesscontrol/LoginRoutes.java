/*
 * Stand-in for the access-control server's login side: version (IsMac), its RSA public key,
 * login (the encrypted POST and the legacy GET; for single sign-on, the identity provider's
 * settings, then its token), the operator's accounts and the account switch,
 * the connected-program UUID fetch, the device registration, the password e-mail and logout.
 * Everything is computed from what it holds (operators with passwords or identity providers,
 * accounts, its RSA key pair, the connected programs it knows) and what it is sent; tests seed
 * the public fields.
 */
package standin.accesscontrol;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LoginRoutes {

    /** An operator who may log in. */
    public static final class Operator {
        public final String loginName;
        public String password;
        public String email;
        /** Ids of the accounts the operator may work in; the first is the one logged into. */
        public final List<String> accountIds = new ArrayList<>();
        public String currentAccount;
        /**
         * Single sign-on (null = none): the app registration (client id) and ADType (1 Entra ID,
         * 2 Okta) of the identity provider, its authority (the issuer of its ID tokens) and, for
         * Okta, its domain. The first Login answers with these instead of a session; the second
         * is accepted with an ID token of that issuer and client id for this name.
         */
        public String clientId;
        public String authority;
        public String idpDomain;
        public int adType;
        /** Secrets issued to registered devices, accepted as passwords too. */
        public final Set<String> deviceSecrets = ConcurrentHashMap.newKeySet();
        /** Further elements of the login reply (rights, labels, messages...). */
        public final Map<String, String> loginFields = new LinkedHashMap<>();
        /** The operator's UUID, named in activation links. */
        public final String uuid = UUID.randomUUID().toString();

        public Operator(String loginName, String password) {
            this.loginName = loginName;
            this.password = password;
        }
    }

    private static final Map<AccessControlServer, LoginRoutes> BY_SERVER = new ConcurrentHashMap<>();

    public final AccessControlServer server;
    /** Operators by login name, lower case. */
    public final Map<String, Operator> operators = new ConcurrentHashMap<>();
    /** Account descriptions by id, in the order they were added. */
    public final Map<String, String> accounts = new LinkedHashMap<>();
    /** The version IsMac reports; the app logs in with the encrypted POST from 9.10 on. */
    public String smartLinkVersion = "9.10.0";
    /** Connected programs the server knows: the published legacy one and those it issued. */
    public String legacyConnectedUuid = UUID.randomUUID().toString();
    public final Set<String> connectedUuids = ConcurrentHashMap.newKeySet();
    /** Operator of each live session key. */
    public final Map<String, Operator> sessions = new ConcurrentHashMap<>();
    /** Addresses the password was e-mailed to. */
    public final List<String> emailsSent = new ArrayList<>();
    public final KeyPair keyPair;

    private LoginRoutes(AccessControlServer server) throws Exception {
        this.server = server;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
    }

    /** Registers the endpoints on the server; LoginRoutes.of(server) gives back the state. */
    public static void register(AccessControlServer s) {
        try {
            LoginRoutes routes = new LoginRoutes(s);
            BY_SERVER.put(s, routes);
            s.route("IsMac", routes::isMac);
            s.route("GetPublicKey", routes::getPublicKey);
            s.route("Login", routes::login);
            s.route("Accounts", routes::accountList);
            s.route("SwitchAccount", routes::switchAccount);
            s.route("ConnectedProgramUUID", routes::connectedProgramUuid);
            s.route("TorveTorMobileAppRegistration", routes::registration);
            s.route("EmailPassword", routes::emailPassword);
            s.route("Logout", routes::logout);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static LoginRoutes of(AccessControlServer s) {
        return BY_SERVER.get(s);
    }

    public Operator addOperator(String loginName, String password) {
        Operator operator = new Operator(loginName, password);
        operators.put(loginName.toLowerCase(Locale.ROOT), operator);
        return operator;
    }

    public void addAccount(String id, String description) {
        synchronized (accounts) {
            accounts.put(id, description);
        }
    }

    /** The base URL the app uses for this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.port() + "/" + server.service() + "/";
    }

    // ---- endpoints

    AccessControlServer.Reply isMac(AccessControlServer.Request r) {
        return AccessControlServer.Reply.xml("<ArrayOfItem><item><string>SMARTLINKVERSION</string><Value>"
                + AccessControlServer.esc(smartLinkVersion) + "</Value></item></ArrayOfItem>");
    }

    AccessControlServer.Reply getPublicKey(AccessControlServer.Request r) throws Exception {
        return AccessControlServer.Reply.xml("<ImageBuffer>" + Base64.getEncoder().encodeToString(
                pem((RSAPublicKey) keyPair.getPublic()).getBytes(StandardCharsets.UTF_8)) + "</ImageBuffer>");
    }

    AccessControlServer.Reply login(AccessControlServer.Request r) throws Exception {
        if (r.method.equals("POST")) {
            Map<String, String> fields = elements(r.bodyText());
            String info = rsaDecrypt(Base64.getMimeDecoder().decode(fields.getOrDefault("EncryptedLoginInfo", "")));
            // loginType,"connectedProgram,uuid",user,"password"
            Matcher m = Pattern.compile("^(\\d+),\"([^\"]*)\",(.*?),\"(.*)\"$", Pattern.DOTALL).matcher(info);
            if (!m.matches()) {
                return fault("SMARTLINK_INVALID_LOGIN Error Code = 1", "The login information cannot be read.");
            }
            Operator operator = operators.get(m.group(3).toLowerCase(Locale.ROOT));
            if (operator == null) {
                return fault("SMARTLINK_INVALID_LOGIN Error Code = 1", "Unknown operator.");
            }
            String password = m.group(4);
            boolean token = m.group(1).equals("3");
            if (token ? !tokenFor(operator, password) : !passwordOf(operator, password)) {
                return fault("SMARTLINK_INVALID_PASSWORD Error Code = 2", "Wrong password.");
            }
            String program = m.group(2).split(",", 2)[0];
            String sent = aesDecrypt(fields.getOrDefault("ConnectedProgram", ""), password);
            if (sent == null || !sent.startsWith(program + ",") || !knownProgram(program)) {
                return fault("SMARTLINK_INVALID_CONNECTED_PROGRAM Error Code = 3", "Unknown connected program.");
            }
            return operator.clientId != null && !token ? signOnReply(operator) : loginReply(operator);
        }
        // Legacy GET: userName and password each AES-encrypted with the password.
        String userName = r.param("userName");
        String password = r.param("password");
        for (Operator operator : operators.values()) {
            for (String candidate : candidates(operator)) {
                String name = aesDecrypt(userName, candidate);
                if (operator.loginName.toLowerCase(Locale.ROOT).equals(name)) {
                    if (!candidate.equals(aesDecrypt(password, candidate))) {
                        return fault("SMARTLINK_INVALID_PASSWORD Error Code = 2", "Wrong password.");
                    }
                    String sent = aesDecrypt(r.param("ConnectedProgram"), candidate);
                    if (sent == null || !knownProgram(sent.split(",", 2)[0])) {
                        return fault("SMARTLINK_INVALID_CONNECTED_PROGRAM Error Code = 3", "Unknown connected program.");
                    }
                    return loginReply(operator);
                }
            }
        }
        return fault("SMARTLINK_INVALID_LOGIN Error Code = 1", "Unknown operator or wrong password.");
    }

    AccessControlServer.Reply accountList(AccessControlServer.Request r) {
        AccessControlServer.Reply denied = session(r);
        if (denied != null) {
            return denied;
        }
        Operator operator = sessions.get(r.param("sdKey"));
        StringBuilder xml = new StringBuilder("<ArrayOfLightComponentOfAccount>");
        synchronized (accounts) {
            for (String id : operator.accountIds) {
                xml.append(account(id));
            }
        }
        return AccessControlServer.Reply.xml(xml.append("</ArrayOfLightComponentOfAccount>").toString());
    }

    AccessControlServer.Reply switchAccount(AccessControlServer.Request r) {
        AccessControlServer.Reply denied = session(r);
        if (denied != null) {
            return denied;
        }
        Operator operator = sessions.get(r.param("sdKey"));
        String id = r.param("accountID");
        if (id == null || !operator.accountIds.contains(id)) {
            return fault("SMARTLINK_INVALID_ACCOUNT Error Code = 4", "The operator has no such account.");
        }
        operator.currentAccount = id;
        synchronized (accounts) {
            return AccessControlServer.Reply.xml("<ArrayOfLightComponentOfAccount>" + account(id) + "</ArrayOfLightComponentOfAccount>");
        }
    }

    /** Gives a device the server's URL, encrypted with the device's public key it sent. */
    AccessControlServer.Reply connectedProgramUuid(AccessControlServer.Request r) throws Exception {
        String loginName = r.param("OperatorLoginName");
        Operator operator = loginName == null ? null : operators.get(loginName.toLowerCase(Locale.ROOT));
        if (operator == null) {
            return fault("SMARTLINK_INVALID_LOGIN Error Code = 1", "Unknown operator.");
        }
        String request = null;
        for (String candidate : candidates(operator)) {
            request = aesDecrypt(r.param("EncryptedAuthentication"), candidate);
            if (request != null) {
                break;
            }
        }
        String[] parts = request == null ? new String[0] : request.split("\\|\\|\\|");
        if (parts.length != 3 || !parts[0].equals("mobileAppConnectedProgramUUIDFetch")
                || !parts[1].equalsIgnoreCase(operator.loginName)) {
            return fault("SMARTLINK_INVALID_PASSWORD Error Code = 2", "Wrong password.");
        }
        String uuid = UUID.randomUUID().toString();
        connectedUuids.add(uuid);
        byte[] sealed = rsaEncrypt(parsePem(parts[2]), uuid + "|||" + baseUrl());
        return AccessControlServer.Reply.xml("<ImageBuffer>" + Base64.getEncoder().encodeToString(sealed) + "</ImageBuffer>");
    }

    /**
     * Registers a device from an activation link: the body is "mobileAppRegistration,<app>"
     * encrypted with the server key; the answer, encrypted with the device key, carries a new
     * connected program UUID, the operator's login name and a secret the device logs in with.
     */
    AccessControlServer.Reply registration(AccessControlServer.Request r) throws Exception {
        Operator operator = null;
        for (Operator o : operators.values()) {
            if (o.uuid.equals(r.param("OperatorUUID"))) {
                operator = o;
            }
        }
        String plain = rsaDecrypt(r.body);
        if (operator == null || !plain.startsWith("mobileAppRegistration,")) {
            return fault("SMARTLINK_INVALID_REGISTRATION Error Code = 5", "The registration is not valid.");
        }
        String uuid = UUID.randomUUID().toString();
        connectedUuids.add(uuid);
        String secret = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        operator.deviceSecrets.add(secret);
        byte[] sealed = rsaEncrypt(parsePem(r.param("MobileAppPublicKey")),
                "registered|||" + uuid + "|||" + operator.loginName + "|||" + secret);
        return AccessControlServer.Reply.xml("<ImageBuffer>" + Base64.getEncoder().encodeToString(sealed) + "</ImageBuffer>");
    }

    AccessControlServer.Reply emailPassword(AccessControlServer.Request r) {
        String email = r.param("email");
        for (Operator operator : operators.values()) {
            if (operator.email != null && operator.email.equalsIgnoreCase(email)) {
                synchronized (emailsSent) {
                    emailsSent.add(operator.email);
                }
                return AccessControlServer.Reply.xml("<EmailPasswordResult>1</EmailPasswordResult>");
            }
        }
        return fault("SMARTLINK_INVALID_EMAIL Error Code = 6", "No operator has this e-mail address.");
    }

    AccessControlServer.Reply logout(AccessControlServer.Request r) {
        String key = r.param("sdKey");
        boolean live = key != null && sessions.remove(key) != null;
        server.endSession(key);
        return AccessControlServer.Reply.xml("<LogoutResult>" + (live ? 1 : 0) + "</LogoutResult>");
    }

    // ---- helpers

    private AccessControlServer.Reply loginReply(Operator operator) {
        String key = server.openSession();
        sessions.put(key, operator);
        if (operator.currentAccount == null && !operator.accountIds.isEmpty()) {
            operator.currentAccount = operator.accountIds.get(0);
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder xml = new StringBuilder("<LoginResult><SessionKey>").append(key).append("</SessionKey><Identifer>")
                .append(AccessControlServer.esc(operator.uuid)).append("</Identifer><UTCDateTime>")
                .append(utc.format(new Date())).append("</UTCDateTime><Hattrix>")
                .append(operator.accountIds.size() > 1 ? "True" : "False").append("</Hattrix><AccountID>")
                .append(AccessControlServer.esc(operator.currentAccount == null ? "" : operator.currentAccount)).append("</AccountID>");
        // The session's DVR data key, encrypted with the key the app takes from the session key.
        xml.append("<EncryptedKey>").append(VideoRoutes.of(server).encryptedKeyFor(key)).append("</EncryptedKey>");
        for (Map.Entry<String, String> e : operator.loginFields.entrySet()) {
            xml.append('<').append(e.getKey()).append('>').append(AccessControlServer.esc(e.getValue()))
                    .append("</").append(e.getKey()).append('>');
        }
        return AccessControlServer.Reply.xml(xml.append("</LoginResult>").toString());
    }

    /** No session: the identity provider the operator signs on with, as the app reads it. */
    private static AccessControlServer.Reply signOnReply(Operator operator) {
        return AccessControlServer.Reply.xml("<LoginResult><ClientId>" + AccessControlServer.esc(operator.clientId)
                + "</ClientId><AuthorityUrl>" + AccessControlServer.esc(operator.authority) + "</AuthorityUrl>"
                + (operator.idpDomain == null ? "" : "<IdpDomainName>" + AccessControlServer.esc(operator.idpDomain) + "</IdpDomainName>")
                + "<ADType>" + operator.adType + "</ADType></LoginResult>");
    }

    private String account(String id) {
        return "<LightComponentOfAccount><ID>" + AccessControlServer.esc(id) + "</ID><DESCRIPTION>"
                + AccessControlServer.esc(accounts.getOrDefault(id, id)) + "</DESCRIPTION></LightComponentOfAccount>";
    }

    /** Null when the request carries a live session of this area, else the fault. */
    private AccessControlServer.Reply session(AccessControlServer.Request r) {
        AccessControlServer.Reply denied = server.requireSession(r);
        if (denied == null && !sessions.containsKey(r.param("sdKey"))) {
            return fault("SMARTLINK_INVALID_SESSION Error Code = 7", "Invalid session");
        }
        return denied;
    }

    /** The app's fault shape, on a 200 reply as the server sends it. */
    static AccessControlServer.Reply fault(String message, String description) {
        return AccessControlServer.Reply.xml("<StandardFault><Message>" + AccessControlServer.esc(message)
                + "</Message><FirstLanguageErrorDescription>" + AccessControlServer.esc(description)
                + "</FirstLanguageErrorDescription><VisibleMessage>0</VisibleMessage></StandardFault>");
    }

    private boolean knownProgram(String program) {
        return program.equals(legacyConnectedUuid) || connectedUuids.contains(program);
    }

    private static boolean passwordOf(Operator operator, String password) {
        return password.equals(operator.password) || operator.deviceSecrets.contains(password);
    }

    private static List<String> candidates(Operator operator) {
        List<String> list = new ArrayList<>(operator.deviceSecrets);
        list.add(0, operator.password);
        return list;
    }

    /** An ID token (header.payload.) of the operator's identity provider naming this operator that has not expired. */
    private static boolean tokenFor(Operator operator, String token) {
        String[] parts = token.split("\\.");
        if (operator.clientId == null || parts.length < 2) {
            return false;
        }
        String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
        Matcher user = Pattern.compile("\"preferred_username\":\"([^\"]*)\"").matcher(payload);
        Matcher exp = Pattern.compile("\"exp\":(\\d+)").matcher(payload);
        return payload.contains("\"iss\":\"" + operator.authority + "\"") && payload.contains("\"aud\":\"" + operator.clientId + "\"")
                && user.find() && user.group(1).equalsIgnoreCase(operator.loginName)
                && exp.find() && Long.parseLong(exp.group(1)) * 1000L > System.currentTimeMillis();
    }

    /** The child elements of the document's root, by name (values URL-decoded text). */
    private static Map<String, String> elements(String xml) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(xml);
        while (m.find()) {
            map.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        return map;
    }

    /** The app's AES: key = password bytes each raised by its index + 1, 16 or 24 bytes; IV = key start. */
    static String aesDecrypt(String base64, String password) {
        if (base64 == null || password == null || base64.isEmpty() || password.isEmpty()) {
            return null;
        }
        try {
            int size = password.length() > 16 ? 24 : 16;
            byte[] raw = password.getBytes(StandardCharsets.UTF_8);
            byte[] key = new byte[size];
            for (int i = 0; i < raw.length && i < size; i++) {
                key[i] = (byte) (raw[i] + i + 1);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts blocks of 256 bytes with the server's private key. */
    private String rsaDecrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += 256) {
            out.write(cipher.doFinal(data, off, Math.min(256, data.length - off)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] rsaEncrypt(PublicKey key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A PKCS#1 "RSA PUBLIC KEY" PEM: SEQUENCE { INTEGER modulus, INTEGER exponent }. */
    static String pem(RSAPublicKey key) {
        byte[] body = concat(der(2, key.getModulus().toByteArray()), der(2, key.getPublicExponent().toByteArray()));
        String b64 = Base64.getEncoder().encodeToString(der(0x30, body)).replaceAll("(.{64})", "$1\n");
        return "-----BEGIN RSA PUBLIC KEY-----\n" + b64 + "\n-----END RSA PUBLIC KEY-----\n";
    }

    static PublicKey parsePem(String pem) throws Exception {
        String text = pem;
        if (text.contains("%")) {
            text = URLDecoder.decode(text, "UTF-8");
        }
        byte[] der = Base64.getMimeDecoder().decode(text.replace("-----BEGIN RSA PUBLIC KEY-----", "")
                .replace("-----END RSA PUBLIC KEY-----", "").replaceAll("[^A-Za-z0-9+/=]", ""));
        int[] pos = {0};
        read(der, pos, 0x30, false);
        BigInteger modulus = new BigInteger(read(der, pos, 2, true));
        BigInteger exponent = new BigInteger(read(der, pos, 2, true));
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
    }

    private static byte[] read(byte[] der, int[] pos, int tag, boolean content) {
        if ((der[pos[0]++] & 0xff) != tag) {
            throw new IllegalArgumentException("Invalid PKCS1 data.");
        }
        int len = der[pos[0]++] & 0xff;
        if ((len & 0x80) != 0) {
            int n = len & 0x7f;
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | (der[pos[0]++] & 0xff);
            }
        }
        if (!content) {
            return null;
        }
        byte[] value = new byte[len];
        System.arraycopy(der, pos[0], value, 0, len);
        pos[0] += len;
        return value;
    }

    private static byte[] der(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = content.length;
        if (len < 0x80) {
            out.write(len);
        } else if (len < 0x100) {
            out.write(0x81);
            out.write(len);
        } else {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len & 0xff);
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
