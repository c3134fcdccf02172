/*
 * Opens one TCP connection to an RTSP server, negotiates OPTIONS, DESCRIBE, SETUP and PLAY on it
 * with a single Basic-authorization retry at each of DESCRIBE, SETUP and PLAY, then reads the same
 * socket for interleaved RTP frames until it stops. connectAndPlay drives the whole sequence. It
 * parses the SDP body into tracks, picks one, builds the SETUP target from that track's control
 * attribute, passes H264 parameter sets to the decoder manager and hands RTP payloads to the
 * demuxer. The socket streams, session id, authorization value and CSeq counter are shared fields
 * used by sendRequest, readResponse and teardown. teardown runs on any negotiation failure and
 * whenever the read loop ends.
 */
package com.Sydelin.TorvetorGo.evvelor.videostreaming;

import app.player.ViewActionTask;

import android.util.Base64;

import app.tasks2.RtspResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds one connection's state in public fields; connectAndPlay fills them in and teardown clears
 * the socket and session.
 */
public class RtspClient {

    // ---------------- Callback ----------------
    public interface StatusCallback {
        /**
         * notifyStatus forwards every progress message here when a callback was given.
         */
        void onStatus(String message);     // status
        /**
         * Receives the no-track message and read-loop failures; connection and negotiation
         * failures are thrown to the caller instead.
         */
        void onError(String message); // error
    }

    /**
     * Used as the target of OPTIONS, DESCRIBE, PLAY and TEARDOWN, while SETUP may use a URL
     * derived from the track's control value.
     */
    public final String rtspUrl;
    public final String username;
    public final String password;
    /**
     * Receives each payload read on the interleaved RTP channel, and is given the selected track
     * once PLAY succeeds.
     */
    public final RtpDemuxer demuxer;
    /**
     * Only touched for H264 tracks: SPS, PPS and frame size are written under its monitor before
     * startWhenReady is called.
     */
    public final DecoderManager decoderManager;
    /**
     * Raw list whose elements are cast to String when iterated; when it is null or empty,
     * selection skips the MJPEG-only branch and falls through to the first video track.
     */
    public final List preferredTypes; // e.g. video/JPEG, video/H264
    public final StatusCallback callback;

    /**
     * Volatile so that a false written by teardown on another thread is seen by the read loop at
     * its next check; set true only after the socket connects.
     */
    public volatile boolean running = false;

    /**
     * When non-null and non-empty it is appended to PLAY verbatim after "range: clock="; otherwise
     * PLAY carries no range header.
     */
    public final String range;

    /**
     * Replaced on each connect and nulled by teardown; the read loop re-reads it on every pass and
     * exits once it is null or closed.
     */
    public Socket socket;
    public BufferedInputStream input;
    public OutputStream output;

    /**
     * Null until a 401 arrives; once set, every later SETUP, PLAY and TEARDOWN carries it.
     */
    public String authorization = null;
    /**
     * Session id with its parameters stripped, taken from the SETUP response; PLAY and TEARDOWN
     * include it only when non-null.
     */
    public String session = null;

    /**
     * Each request takes the next value, so a retry after 401 gets a fresh number, e.g. OPTIONS 1,
     * DESCRIBE 2, retried DESCRIBE 3, SETUP 4.
     */
    public final AtomicInteger cseq = new AtomicInteger(1);
    /**
     * Single thread that runs the periodic task; teardown shuts it down permanently.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Frames on this channel go to the demuxer; it defaults to 0 and is replaced by the first
     * number of the interleaved range in the SETUP reply.
     */
    public int interleavedChannel = 0;

    /**
     * Looked up once in the constructor; when it is null the read loop calls demuxer.onRtpPacket
     * directly.
     */
    public Method rtpPacketHandler = null;

    /**
     * Only stores the arguments and resolves the reflective packet handler; no network work
     * happens until connectAndPlay.
     */
    public RtspClient(String rtspUrl,
                      String username,
                      String password,
                      RtpDemuxer demuxer,
                      DecoderManager decoderManager,
                      List preferredTypes,
                      StatusCallback callback,
                      String range) {

        this.rtspUrl = rtspUrl;
        this.username = username;
        this.password = password;
        this.demuxer = demuxer;
        this.decoderManager = decoderManager;
        this.preferredTypes = preferredTypes;
        this.callback = callback;
        // With this true and preferredTypes non-empty, only a track whose mime is video/JPEG can
        // be selected.
        this.mjpegOnly = true; // force MJPEG-only behavior
        this.range = range;

        // Try to find a method to forward raw RTP packets into demuxer.
        // Prefer names that look like "handleRtpPacket" or "processRtpPacket"
        if (demuxer != null) {
            try {
                // getMethod finds only public methods, inherited ones included, whose single
                // parameter is exactly byte[]; a missing method drops to the second name.
                Method m = demuxer.getClass().getMethod("handleRtpPacket", byte[].class);
                rtpPacketHandler = m;
            } catch (NoSuchMethodException e) {
                try {
                    Method m2 = demuxer.getClass().getMethod("processRtpPacket", byte[].class);
                    rtpPacketHandler = m2;
                } catch (NoSuchMethodException ignored) {
                    // A null handler makes the read loop call onRtpPacket itself.
                    rtpPacketHandler = null;
                }
            }
        }
    }

    /**
     * Declared after the constructor but assigned inside it; being final, every constructor path
     * must set it exactly once.
     */
    public final boolean mjpegOnly;

    /**
     * Blocks the calling thread for the whole session: it returns only after the read loop has
     * ended and teardown has run, and it throws once teardown has run after any negotiation
     * failure.
     */
    public final void connectAndPlay() throws Exception {
        // ----------- OPTIONS -----------
        notifyStatus("Connecting " + hostOf(rtspUrl));
        String host = hostOf(rtspUrl);
        int port;
        try {
            String authority = rtspUrl;
            if (authority.startsWith("rtsp://")) authority = authority.substring(7);
            int slash = authority.indexOf('/');
            if (slash >= 0) authority = authority.substring(0, slash);
            int colon = authority.indexOf(':');
            if (colon >= 0) port = Integer.parseInt(authority.substring(colon + 1));
            else port = 554;
        } catch (Exception e) {
            port = 554;
        }
        // Everything from connect through PLAY sits in this try, so any failure tears the
        // connection down before the exception is rethrown.
        try {
        socket = new Socket();
        // Connecting may take up to 15 seconds, and the same limit then bounds every blocking
        // read, so a silent server makes read throw a timeout that ends the loop.
        socket.connect(new InetSocketAddress(host, port), 15000);
        socket.setSoTimeout(15000);
        socket.setKeepAlive(true);
        socket.setTcpNoDelay(true);

        input = new BufferedInputStream(socket.getInputStream());
        output = socket.getOutputStream();

        // Set before the periodic task is scheduled and before any request, so the read-loop
        // condition already holds when negotiation finishes.
        running = true;

        // start keepalive task every 15s
        scheduler.scheduleWithFixedDelay(new ViewActionTask(this, 5), 15, 15, TimeUnit.SECONDS);

        notifyStatus("Socket opened");

        // Only the presence of the OPTIONS reply is checked; its status code is not examined.
        sendRequest("OPTIONS " + rtspUrl + " RTSP/1.0\r\nCSeq: " + cseq.getAndIncrement() + "\r\nUser-Agent: Android-RTSPPlayer/1.0\r\n\r\n");
        // readResponse consumes the status line, headers and any Content-Length body, leaving the
        // stream at the start of the next message.
        RtspResponse optRes = readResponse();
        if (optRes == null) throw new Exception("No OPTIONS response");
        notifyStatus("OPTIONS -> " + optRes.statusLine);

        // ----------- DESCRIBE -----------
        sendRequest("DESCRIBE " + rtspUrl + " RTSP/1.0\r\nAccept: application/sdp\r\nCSeq: " + cseq.getAndIncrement() + "\r\nUser-Agent: Android-RTSPPlayer/1.0\r\n\r\n");
        RtspResponse descRes = readResponse();
        if (descRes == null) throw new Exception("No DESCRIBE response");

        // Only a 401 triggers one retry with Basic credentials; a second 401 fails at the 200
        // check below.
        if (descRes.code == 401) {
            notifyStatus("DESCRIBE needs auth -> attempting Basic");
            authorization = basicAuthHeader(username, password);
            sendRequest("DESCRIBE " + rtspUrl + " RTSP/1.0\r\nAccept: application/sdp\r\nCSeq: " + cseq.getAndIncrement() + "\r\nUser-Agent: Android-RTSPPlayer/1.0\r\nAuthorization: " + authorization + "\r\n\r\n");
            descRes = readResponse();
            if (descRes == null) throw new Exception("No DESCRIBE response (2)");
        }

        if (descRes.code != 200) throw new Exception("DESCRIBE failed: " + descRes.statusLine);

        // parseResponse sets a body only when a content-length header is present.
        String sdp = (String) descRes.body;
        notifyStatus("STATUS: SDP len=" + (sdp != null ? sdp.length() : 0));

        // parse SDP to tracks
        ArrayList<SdpParser.Track> tracks = null;
        // No SDP gives an empty track list, which leaves selected null and raises the no-stream
        // error.
        if (sdp == null) {
            tracks = new ArrayList<>();
        } else {
            ArrayList<SdpParser.Track> tlist = new ArrayList<>();
            SdpParser.Track cur = null;
            // Splits on CRLF or a bare LF; each line is trimmed and blank lines are skipped.
            String[] lines = sdp.split("\r\n|\n");
            for (String line : lines) {
                if (line == null) continue;
                line = line.trim();
                if (line.length() == 0) continue;
                // An m= line only clears the current track; a new track object comes from the next
                // rtpmap, or from any other recognised attribute if none exists yet.
                if (line.startsWith("m=")) {
                    // start section — new track begins when rtpmap appears; we'll wait for a= rows
                    cur = null;
                    continue;
                }
                // a=rtpmap:PT encoding/clockrate...
                if (line.startsWith("a=rtpmap:")) {
                    try {
                        String rest = line.substring("a=rtpmap:".length()).trim();
                        // format: <pt> <encoding>/<clockrate>[/params]
                        int spaceIdx = rest.indexOf(' ');
                        // Needs a space after the payload type: '96 H264/90000' gives payload 96
                        // and mime video/H264, while an unknown encoding such as 'PCMU/8000' is
                        // kept verbatim as the mime.
                        if (spaceIdx > 0) {
                            String ptStr = rest.substring(0, spaceIdx).trim();
                            String enc = rest.substring(spaceIdx + 1).trim();
                            int pt = Integer.parseInt(ptStr);
                            cur = new SdpParser.Track();
                            cur.payloadType = pt;
                            String upper = enc.toUpperCase();
                            // Matching is by substring on the upper-cased encoding and is checked
                            // in this order, so the first family found wins.
                            if (upper.contains("H264") || upper.contains("AVC")) cur.mime = "video/H264";
                            else if (upper.contains("JPEG")) cur.mime = "video/JPEG";
                            else if (upper.contains("H265") || upper.contains("HEVC")) cur.mime = "video/H265";
                            else if (upper.contains("MP4V") || upper.contains("MPEG4")) cur.mime = "video/MP4V";
                            else cur.mime = enc;
                            // Every rtpmap starts a new track, even inside one media section, so
                            // later attributes attach to the most recent rtpmap.
                            tlist.add(cur);
                        }
                    } catch (Exception e) {
                        // skip malformed rtpmap
                    }
                    continue;
                }
                // a=fmtp:PT sprop-parameter-sets=...
                if (line.startsWith("a=fmtp:")) {
                    // ensure cur exists
                    if (cur == null) {
                        // An fmtp seen before any rtpmap creates a placeholder track so its data
                        // is kept; the filter below decides whether that track survives.
                        cur = new SdpParser.Track();
                        tlist.add(cur);
                    }
                    try {
                        String rest = line.substring("a=fmtp:".length()).trim();
                        // rest begins with payload type (e.g. "96 sprop-parameter-sets=...")
                        int firstSpace = rest.indexOf(' ');
                        // The payload type after 'a=fmtp:' is not compared with cur's, so the
                        // parameters always go to the current track.
                        String paramsPart = rest;
                        if (firstSpace > 0) {
                            paramsPart = rest.substring(firstSpace + 1).trim();
                        }
                        // Example: 'packetization-mode=1;sprop-parameter-sets=A,B;x=1' cuts to
                        // 'A,B' at the next semicolon, giving the SPS from A and the PPS from B.
                        int pos = paramsPart.indexOf("sprop-parameter-sets=");
                        if (pos >= 0) {
                            String after = paramsPart.substring(pos + "sprop-parameter-sets=".length()).trim();
                            // extract up to the next ';' if present
                            int semi = after.indexOf(';');
                            if (semi >= 0) after = after.substring(0, semi).trim();
                            // sometimes there can be quotes
                            if ((after.startsWith("\"") && after.endsWith("\"")) || (after.startsWith("'") && after.endsWith("'")))
                                after = after.substring(1, after.length() - 1);
                            // Only the first two comma-separated sets are used; any further ones
                            // are ignored.
                            String[] parts = after.split(",");
                            // Base64.decode throws IllegalArgumentException on bad input; if only
                            // the PPS fails, a successfully decoded SPS stays in place.
                            try {
                                if (parts.length > 0 && parts[0].length() > 0) cur.sps = Base64.decode(parts[0].trim(), Base64.NO_WRAP);
                                if (parts.length > 1 && parts[1].length() > 0) cur.pps = Base64.decode(parts[1].trim(), Base64.NO_WRAP);
                            } catch (Exception ex) {
                                // invalid Base64 in sprop-parameter-sets
                            }
                        }
                    } catch (Exception e) {
                        // skip malformed fmtp
                    }
                    continue;
                }
                // a=control:...
                if (line.startsWith("a=control:")) {
                    // The control value is stored raw; it is resolved against rtspUrl only for the
                    // selected track, just before SETUP.
                    String ctrl = line.substring("a=control:".length()).trim();
                    if (cur == null) {
                        cur = new SdpParser.Track();
                        tlist.add(cur);
                    }
                    // A later a=control for the same track overwrites the earlier one.
                    cur.control = ctrl;
                    continue;
                }
                // a=x-video-resolution:<width>x<height>
                if (line.startsWith("a=x-video-resolution:")) {
                    if (cur == null) {
                        cur = new SdpParser.Track();
                        tlist.add(cur);
                    }
                    try {
                        String resPart = line.substring("a=x-video-resolution:".length()).trim();
                        // Example: '1280x720' gives 1280 by 720, and '640x480=5' drops everything
                        // from '=' so the height is 480.
                        int xi = resPart.indexOf('x');
                        if (xi > 0) {
                            String wStr = resPart.substring(0, xi);
                            String hStr;
                            int eq = resPart.indexOf('=', xi);
                            if (eq > 0) hStr = resPart.substring(xi + 1, eq);
                            else hStr = resPart.substring(xi + 1);
                            // Both values are assigned only after both parse, so a non-numeric
                            // side leaves any earlier size unchanged.
                            int w = Integer.parseInt(wStr);
                            int h = Integer.parseInt(hStr);
                            cur.width = w;
                            cur.height = h;
                        }
                    } catch (Exception e) {
                        // skip malformed resolution
                    }
                    continue;
                }
                // a=framesize:104 1280-720  or a=framesize: 104 1280-720
                if (line.startsWith("a=framesize:")) {
                    if (cur == null) {
                        cur = new SdpParser.Track();
                        tlist.add(cur);
                    }
                    try {
                        String fsPart = line.substring("a=framesize:".length()).trim();
                        // fsPart could be "104 1280-720" -> strip payload number
                        int firstSpace = fsPart.indexOf(' ');
                        if (firstSpace > 0) {
                            fsPart = fsPart.substring(firstSpace + 1).trim();
                        }
                        // fsPart now like "1280-720"
                        int dash = fsPart.indexOf('-');
                        if (dash > 0) {
                            int w = Integer.parseInt(fsPart.substring(0, dash));
                            int h = Integer.parseInt(fsPart.substring(dash + 1));
                            cur.width = w;
                            cur.height = h;
                        }
                    } catch (Exception e) {
                        // skip malformed framesize
                    }
                    continue;
                }
                // a=mimetype:string;"video/H264" OR a=mimetype: video/JPEG
                if (line.startsWith("a=mimetype:") || line.contains("mimetype:string")) {
                    // Also matches any line containing 'mimetype:string'; JPEG is tested before
                    // H264, and any other value leaves the mime unchanged.
                    if (cur == null) {
                        cur = new SdpParser.Track();
                        tlist.add(cur);
                    }
                    try {
                        if (line.toUpperCase().contains("VIDEO/JPEG")) cur.mime = "video/JPEG";
                        else if (line.toUpperCase().contains("VIDEO/H264") || line.toUpperCase().contains("H264"))
                            cur.mime = "video/H264";
                    } catch (Exception e) {
                        // skip malformed mimetype
                    }
                    continue;
                }
            }

            // Filter out empty or nonsensical tracks (e.g. FPS-only groups)
            ArrayList<SdpParser.Track> filtered = new ArrayList<>();
            // A track is kept if it has a payload type other than -1 or a mime, a non-empty
            // control, or either parameter set.
            for (SdpParser.Track t : tlist) {
                if (t == null) continue;
                boolean hasVideo = (t.payloadType != -1) || (t.mime != null);
                boolean hasControl = (t.control != null && t.control.length() > 0);
                boolean hasSprop = (t.sps != null || t.pps != null);
                if (hasVideo || hasControl || hasSprop) filtered.add(t);
            }
            tlist = filtered;

            tracks = tlist;
        }

        // select track: MJPEG only, else preferred types in order, else first video track, else first track
        SdpParser.Track selected = null;
        // The labelled block lets each branch leave with break select as soon as a choice is made
        // or ruled out.
        select:
        if (tracks.size() != 0) {
            if (preferredTypes != null && preferredTypes.size() > 0) {
                // In MJPEG-only mode the first video/JPEG track wins; if there is none the block
                // exits with selected still null, and no other type is tried.
                if (mjpegOnly) {
                    for (SdpParser.Track t : tracks) {
                        if (t.mime != null && t.mime.equalsIgnoreCase("video/JPEG")) {
                            selected = t;
                            break select;
                        }
                    }
                    break select;
                }
                // Preferred types are tried in list order, each against all tracks, so the order
                // of the list outranks the order of the tracks.
                for (String type : (List<String>) preferredTypes) {
                    for (SdpParser.Track t : tracks) {
                        if (t.mime != null && t.mime.equalsIgnoreCase(type)) {
                            selected = t;
                            break select;
                        }
                    }
                }
            }
            // Reached when preferredTypes is null or empty: the first mime starting with video/
            // wins, else the first track of any kind.
            for (SdpParser.Track t : tracks) {
                if (t.mime != null && t.mime.toLowerCase().startsWith("video/")) {
                    selected = t;
                    break select;
                }
            }
            selected = tracks.get(0);
        }

        // selected is null only when there are no tracks or the MJPEG search failed; with
        // mjpegOnly set, both cases report the MJPEG message.
        if (selected == null) {
            String msg = mjpegOnly ? "No MJPEG stream available on this source" : "No supported tracks found in SDP";
            // The error goes to the callback and is also thrown, so the enclosing catch runs
            // teardown before the caller sees it.
            if (callback != null) callback.onError(msg);
            throw new Exception(msg);
        }

        notifyStatus("Selected track: " + selected.mime + " control=" + selected.control);

        // ----------- SETUP -----------
        // Build control URL: if selected.control absolute -> use as-is; if relative, combine with rtspUrl
        String controlUrl = rtspUrl;
        if (selected.control != null && selected.control.length()>0) {
            try {
                controlUrl = selected.control.trim();
                // if it's already absolute (starts with rtsp://) use it
                if (!controlUrl.toLowerCase().startsWith("rtsp://")) {
                    if (controlUrl.startsWith("/")) {
                        // absolute path without scheme -> prefix host/port base
                        // find scheme and authority substring
                        int schemeSep = rtspUrl.indexOf("://");
                        if (schemeSep >= 0) {
                            int pathStart = rtspUrl.indexOf('/', schemeSep + 3);
                            if (pathStart > 0) {
                                String base = rtspUrl.substring(0, pathStart); // e.g. rtsp://host:port
                                controlUrl = base + controlUrl;
                            } else {
                                // no path in rtspUrl; append to rtspUrl
                                controlUrl = rtspUrl + controlUrl;
                            }
                        } else {
                            // rtspUrl unusual; fallback append
                            controlUrl = rtspUrl + controlUrl;
                        }
                    } else {
                        // relative path: append to rtspUrl
                        // ensure there's exactly one '/' between
                        if (rtspUrl.lastIndexOf('/') >= 0) {
                            // Keeps everything up to and including the last slash and replaces the
                            // final segment with the control value; a URL with no slash at all
                            // takes the else branch instead.
                            int lastSlash = rtspUrl.lastIndexOf('/');
                            controlUrl = rtspUrl.substring(0, lastSlash + 1) + controlUrl;
                        } else {
                            controlUrl = rtspUrl + "/" + controlUrl;
                        }
                    }
                }
            } catch (Exception e) {
                controlUrl = selected.control.trim();
            }
        }
        // Gives a non-empty target even when the control value trims to nothing.
        if (controlUrl == null || controlUrl.length()==0) controlUrl = rtspUrl;

        // Use TCP interleaved transport ($-framed RTP on the RTSP connection)
        String setupReq = "SETUP " + controlUrl + " RTSP/1.0\r\nCSeq: " + cseq.getAndIncrement()
                + "\r\nUser-Agent: Android-RTSPPlayer/1.0\r\n"
                + "Transport: RTP/AVP/TCP;unicast;interleaved=0-1;mode=play\r\n";
        // Authorization obtained during the DESCRIBE retry is reused here, so SETUP normally needs
        // no 401 round trip of its own.
        if (authorization != null) setupReq += "Authorization: " + authorization + "\r\n";
        setupReq += "\r\n";
        sendRequest(setupReq);

        RtspResponse setupRes = readResponse();
        if (setupRes == null) throw new Exception("No SETUP response");
        // Same single retry as DESCRIBE; the headers come in a different order but the Transport
        // line still asks for channels 0 and 1.
        if (setupRes.code == 401) {
            notifyStatus("SETUP needs auth -> retrying with Basic");
            authorization = basicAuthHeader(username, password);
            setupReq = "SETUP " + controlUrl + " RTSP/1.0\r\nCSeq: " + cseq.getAndIncrement()
                    + "\r\nUser-Agent: Android-RTSPPlayer/1.0\r\n";
            setupReq += "Authorization: " + authorization + "\r\n";
            setupReq += "Transport: RTP/AVP/TCP;unicast;interleaved=0-1;mode=play\r\n\r\n";
            sendRequest(setupReq);
            setupRes = readResponse();
            if (setupRes == null) throw new Exception("No SETUP response (2)");
        }
        if (setupRes.code != 200) throw new Exception("SETUP failed: " + setupRes.statusLine);

        // parse interleaved channel if provided
        String transport = (String) ((HashMap) setupRes.headers).get("transport");
        // parseResponse lower-cased the header names, so this lookup matches any capitalisation
        // the server used.
        if (transport != null) {
            try {
                String lower = transport.toLowerCase();
                int idx = lower.indexOf("interleaved=");
                if (idx >= 0) {
                    String tail = transport.substring(idx + "interleaved=".length()).trim();
                    // tail may be like "0-1" or "0,1" or "0-3;..."
                    int dash = tail.indexOf('-');
                    String first;
                    // Example: 'RTP/AVP/TCP;unicast;interleaved=2-3' gives channel 2, while
                    // 'interleaved=4;ssrc=…' has no dash and is split at ';' to give 4.
                    if (dash > 0) first = tail.substring(0, dash);
                    else {
                        // split by whitespace or semicolon if dash not present
                        String[] parts = tail.split("[;\\s]");
                        first = parts[0];
                    }
                    // Only the first channel is kept; the loop reads frames on any other channel
                    // in full and then drops them.
                    interleavedChannel = Integer.parseInt(first.trim());
                    notifyStatus("Transport interleaved -> RTP on channel " + interleavedChannel);
                }
            } catch (Exception e) {
                // keep the default channel
            }
        }

        // Reset before the lookup so that a reply without a Session header leaves PLAY and
        // TEARDOWN without one.
        session = null;
        session = (String) ((HashMap) setupRes.headers).get("session");
        // Parameters are stripped, e.g. '12345678;timeout=60' becomes '12345678'.
        if (session != null && session.contains(";")) session = session.split(";")[0];
        notifyStatus("STATUS: SETUP ok, session=" + session);

        // pass SPS/PPS and frame size of the selected track to the decoder
        if ("video/H264".equalsIgnoreCase(selected.mime)) {
            // Skipped for every other mime, so a JPEG track never touches the decoder manager
            // here.
            if (decoderManager != null) {
                // All four fields are written under the manager's monitor so a reader that
                // synchronises on it sees them together; startWhenReady is called after the lock
                // is released.
                synchronized (decoderManager) {
                    decoderManager.pendingSps = selected.sps;
                    decoderManager.pendingPps = selected.pps;
                    decoderManager.width = selected.width;
                    decoderManager.height = selected.height;
                }
                decoderManager.startWhenReady();
            }
        }

        // ----------- PLAY -----------
        String playReq = "PLAY " + rtspUrl + " RTSP/1.0\r\nCSeq: " + cseq.getAndIncrement() + "\r\nUser-Agent: Android-RTSPPlayer/1.0\r\n";
        // PLAY targets rtspUrl, not the controlUrl used by SETUP.
        if (session != null) playReq += "Session: " + session + "\r\n";
        if (authorization != null) playReq += "Authorization: " + authorization + "\r\n";
        if (range != null && !range.isEmpty()) {
            playReq += "range: clock=" + range + "\r\n";
        }
        playReq += "\r\n";
        sendRequest(playReq);

        RtspResponse playRes = readResponse();
        if (playRes == null) throw new Exception("No PLAY response");
        // The retry rebuilds the request with a new CSeq; the header order changes but Session and
        // range are kept.
        if (playRes.code == 401) {
            notifyStatus("PLAY needs auth -> retrying with Basic");
            authorization = basicAuthHeader(username, password);
            playReq = "PLAY " + rtspUrl + " RTSP/1.0\r\nCSeq: " + cseq.getAndIncrement() + "\r\nUser-Agent: Android-RTSPPlayer/1.0\r\n";
            playReq += "Authorization: " + authorization + "\r\n";
            if (session != null) playReq += "Session: " + session + "\r\n";
            if (range != null && !range.isEmpty()) {
                playReq += "range: clock=" + range + "\r\n";
            }
            playReq += "\r\n";
            sendRequest(playReq);
            playRes = readResponse();
            if (playRes == null) throw new Exception("No PLAY response (2)");
        }
        if (playRes.code != 200) throw new Exception("PLAY failed: " + playRes.statusLine);

        notifyStatus("STATUS: PLAY ok");
        notifyStatus("STATUS: Reading RTP...");

        // tell the demuxer which track was selected
        demuxer.track = selected;
        } catch (Exception e) {
            // Sends TEARDOWN if a session was set, closes the socket and stops the scheduler
            // before the original exception propagates.
            teardown();
            throw e;
        }

        // ----------- SINGLE READ LOOP: handle both RTSP lines and interleaved RTP frames -----------
        try {
            // Use raw stream so we can read '$' markers and RTSP lines
            BufferedInputStream in = input; // already BufferedInputStream
            while (running) {
                // Copied into a local so that teardown nulling the field cannot cause a
                // NullPointerException between the null check and isClosed.
                Socket sock = socket;
                if (sock == null || sock.isClosed()) break;

                // a '$' starts an interleaved frame, anything else an RTSP line
                int first = in.read();
                // End of stream leaves the loop normally, reaching the finally block without an
                // error callback.
                if (first == -1) break; // EOF

                // An interleaved frame is '$', one channel byte, a 16-bit big-endian length, then
                // that many payload bytes.
                if (first == '$') {
                    // read channel
                    int ch = in.read();
                    int hi = in.read();
                    int lo = in.read();
                    if (ch == -1 || hi == -1 || lo == -1) break;
                    // Example: hi 0x05 and lo 0xDC give 1500 bytes; the length can only range from
                    // 0 to 65535, which caps each allocation.
                    int len = ((hi & 0xFF) << 8) | (lo & 0xFF);
                    // A zero-length frame has no payload, so the next byte read is already the
                    // start of a new message.
                    if (len <= 0) continue;
                    byte[] pkt = new byte[len];
                    int read = 0;
                    // read may return fewer bytes than asked for, so this loops until the whole
                    // payload is in; a negative result means the stream closed mid-frame.
                    while (read < len) {
                        int r = in.read(pkt, read, len - read);
                        if (r < 0) throw new Exception("Stream closed");
                        read += r;
                    }
                    // Dispatch RTP packet
                    if (ch == interleavedChannel) {
                        if (demuxer != null) {
                            // Prefer a handler method if found
                            if (rtpPacketHandler != null) {
                                try {
                                    // The cast to Object passes the array as the single argument
                                    // rather than spreading it as the varargs array.
                                    rtpPacketHandler.invoke(demuxer, (Object) pkt);
                                } catch (Throwable t) {
                                    // Any failure of the reflective call, including an exception
                                    // thrown inside the handler, falls back to onRtpPacket; its
                                    // errors are swallowed, so one bad packet never stops the
                                    // loop.
                                    try { demuxer.onRtpPacket(pkt); } catch (Throwable t2) { }
                                }
                            } else {
                                try { demuxer.onRtpPacket(pkt); } catch (Throwable tt) { }
                            }
                        }
                    }
                    continue;
                } else {
                    // read rest of RTSP line (we already consumed first char)
                    String line = readLineStartingWith(first, in);
                    if (line == null) continue;
                    // If it looks like an RTSP status line (e.g., "RTSP/1.0 200 OK"), parse it
                    if (line.startsWith("RTSP") || line.startsWith("RTSP/")) {
                        try {
                            // parseResponse will read headers from the input stream as well
                            parseResponse(line);
                        } catch (Exception ex) {
                            // ignore unparsable responses
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Timeouts, a closed socket or a truncated frame end up here and are reported through
            // onError rather than thrown.
            String err = "RTP read loop error: " + e.getMessage();
            if (callback != null) callback.onError(err);
        } finally {
            notifyStatus("RTP loop ended");
            // teardown runs on every exit from the loop, including a normal end of stream.
            teardown();
        }
    }

    // ---------------- Utilities & helpers ----------------

    public final void notifyStatus(String msg) {
        if (callback != null) callback.onStatus(msg);
    }

    public static String hostOf(String rtsp) {
        if (rtsp.startsWith("rtsp://")) rtsp = rtsp.substring(7);
        int slash = rtsp.indexOf('/');
        if (slash >= 0) rtsp = rtsp.substring(0, slash);
        int colon = rtsp.indexOf(':');
        if (colon >= 0) return rtsp.substring(0, colon);
        return rtsp;
    }

    /**
     * A null user or password becomes an empty string; the joined 'user:password' is UTF-8 encoded
     * and Base64-encoded without line breaks so it fits in one header value.
     */
    public static String basicAuthHeader(String user, String pass) {
        if (user == null) user = "";
        if (pass == null) pass = "";
        String creds = user + ":" + pass;
        String enc = Base64.encodeToString(creds.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return "Basic " + enc;
    }

    // ---------------- RTSP parsing helpers ----------------

    public static String readLine(BufferedInputStream in) throws IOException {
        if (in == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int b;
        // Stops at LF, CR or CRLF; after a CR it peeks one byte and pushes it back unless it is
        // LF, so a lone CR never swallows the first byte of the next line.
        while ((b = in.read()) != -1) {
            if (b == '\n') break;
            if (b == '\r') {
                // lookahead for \n (some servers send only \r)
                if (in.markSupported()) {
                    in.mark(1);
                    int n = in.read();
                    if (n != '\n') in.reset();
                }
                break;
            }
            baos.write(b);
        }
        // null means the stream ended with nothing read; a blank line returns an empty string,
        // which ends header parsing.
        if (baos.size() == 0 && b == -1) return null;
        return baos.toString(StandardCharsets.UTF_8.name()).trim();
    }

    // Read remainder of RTSP line when first char (already read) is provided
    public static String readLineStartingWith(int first, BufferedInputStream in) throws IOException {
        if (in == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The byte the loop already consumed is put back at the front; only LF ends this line, and
        // trim removes a trailing CR.
        if (first >= 0) baos.write(first);
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') break;
            baos.write(b);
        }
        return baos.toString(StandardCharsets.UTF_8.name()).trim();
    }

    /**
     * Returns null when the stream ends before any status line arrives.
     */
    public final RtspResponse readResponse() throws IOException {
        String statusLine = readLine(input);
        if (statusLine == null) return null;
        return parseResponse(statusLine);
    }

    /**
     * Reads headers from input until a blank line or end of stream, lower-casing their names so
     * lookups ignore case; a repeated header keeps its last value.
     */
    public final RtspResponse parseResponse(String statusLine) throws IOException {
        RtspResponse res = new RtspResponse();
        res.statusLine = statusLine;
        HashMap<String, String> headers = new HashMap<>();
        String line;
        while ((line = readLine(input)) != null && line.length() > 0) {
            int idx = line.indexOf(':');
            if (idx >= 0) {
                String k = line.substring(0, idx).trim().toLowerCase();
                String v = line.substring(idx + 1).trim();
                headers.put(k, v);
            }
        }
        // parse code
        int code = 0;
        try {
            // The code is the second space-separated field, e.g. 'RTSP/1.0 401 Unauthorized' gives
            // 401; an unparsable status leaves 0, which fails every code check.
            String[] parts = statusLine.split(" ", 3);
            if (parts.length >= 2) code = Integer.parseInt(parts[1]);
        } catch (Exception ignored) {
        }
        res.code = code;
        res.headers = headers;
        String contentLen = headers.get("content-length");
        if (contentLen != null) {
            // A non-numeric Content-Length throws NumberFormatException out of this method.
            int len = Integer.parseInt(contentLen);
            ByteArrayOutputStream bodyOut = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int read = 0;
            // Reads in chunks of at most 8192 bytes until len bytes have arrived; end of stream
            // stops early and keeps the short body.
            while (read < len) {
                int r = input.read(buf, 0, Math.min(buf.length, len - read));
                if (r < 0) break;
                bodyOut.write(buf, 0, r);
                read += r;
            }
            // The body is always decoded as UTF-8 text, whatever its content type.
            String sdp = new String(bodyOut.toByteArray(), StandardCharsets.UTF_8);
            res.body = sdp;
        }
        return res;
    }

    /**
     * Synchronized so that concurrent callers write whole requests one after another, never
     * interleaving their bytes on the socket.
     */
    public final synchronized void sendRequest(String req) throws Exception {
        if (this.output == null) throw new Exception("Socket not open");
        // A new writer is wrapped around output on every call and is flushed but not closed,
        // because closing it would also close the socket's stream.
        OutputStreamWriter ow = new OutputStreamWriter(output, StandardCharsets.UTF_8);
        ow.write(req);
        ow.flush();
    }

    public final void teardown() {
        // stop loops
        running = false;

        // send TEARDOWN if session active
        try {
            // TEARDOWN is sent only while a session id, socket and output all exist; failures are
            // ignored because the socket is closed next anyway.
            if (session != null && socket != null && output != null) {
                String tear = "TEARDOWN " + rtspUrl + " RTSP/1.0\r\nCSeq: " + cseq.getAndIncrement() + "\r\nUser-Agent: Android-RTSPPlayer/1.0\r\n";
                tear += "Session: " + session + "\r\n";
                if (authorization != null) tear += "Authorization: " + authorization + "\r\n";
                tear += "\r\n";
                sendRequest(tear);
            }
        } catch (Exception ignored) {
        }

        // close socket
        try {
            if (socket != null) socket.close();
        } catch (Exception ignored) {
        }
        // Nulling socket and session makes a repeated teardown skip both TEARDOWN and close;
        // output stays assigned.
        socket = null;
        session = null;
        try {
            // shutdownNow cancels the periodic task, and the executor cannot be restarted
            // afterwards.
            scheduler.shutdownNow();
        } catch (Exception ignored) {
        }
        // Reported on every call, including the second one made when the loop's finally runs after
        // an earlier teardown.
        notifyStatus("Client stopped");
    }
}
