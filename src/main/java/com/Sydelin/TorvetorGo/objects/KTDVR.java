/*
 * Keeps one recorder's connection data as plain public strings, each starting empty rather than
 * null, so that equals calls and concatenation on them never meet null while a field is unset.
 * cameras collects the recorder's cameras untyped. The two methods derive state from fields:
 * isEvveLor reads dvrType, and isResolved reads whether hostUrl has been filled.
 */
package com.Sydelin.TorvetorGo.objects;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A video recorder as the server lists it (DVRsCameras): its addresses, ports and credentials,
 * decrypted by DVRsCamerasListXmlHandler, and its cameras. hostUrl, serverId and sessionId are
 * filled once a login to the recorder answers.
 */
public class KTDVR {
    public String name = "";
    public String online = "";
    public String dvrType = "";
    public String serial = "";

    /** Address, domain name, web service port and "1" for https. */
    public String ipAddress = "";
    public String hostName = "";
    public String port = "";
    public String useHttps = "";

    /** The alternate address the server gives. */
    public String altOnline = "";
    public String altIpAddress = "";
    public String altDomainAddress = "";
    public String altWebServicePort = "";
    public String altSecureConnection = "";

    /** Web service protocol and address, used as scheme://host:port. */
    public String scheme = "";
    public String host = "";

    public String commsPort = "";
    public String ipPort = "";
    public String rtspPort = "";

    public String username = "";
    public String password = "";

    /** Hours between the recorder's local time and UTC. */
    public String timeZoneOffset = "";

    /**
     * Raw ArrayList: its elements are untyped, so every reader must cast them.
     */
    public ArrayList cameras = new ArrayList();

    /** Base URL that answered the login, the recorder's id and the session it gave. */
    public String hostUrl = "";
    public String serverId = "";
    public String sessionId = "";

    /** Set when the user accepts the recorder's untrusted certificate. */
    public boolean allowBypass;

    /** Exacq recorders have type "1"; the others are video-edge (EvveLor) recorders. */
    public boolean isEvveLor() {
        // Any value other than exactly "1" counts here, the empty default included, so a recorder
        // whose type was never read is treated as EvveLor.
        return !"1".equals(dvrType);
    }

    /** True once a login has answered and set hostUrl. */
    public boolean isResolved() {
        // TextUtils.isEmpty is true for null as well as for "", so a hostUrl set to null also
        // reads as unresolved.
        return !TextUtils.isEmpty(hostUrl);
    }
}
