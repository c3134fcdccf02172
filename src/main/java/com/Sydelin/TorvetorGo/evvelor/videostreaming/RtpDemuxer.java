package com.Sydelin.TorvetorGo.evvelor.videostreaming;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Strips RTP headers, then sends JPEG payloads to the MJPEG decoder and handles H.264 payloads by
 * NAL type.
 */
public class RtpDemuxer {

    public interface FrameCallback {
        void onFrame(byte[] nal);
        void onStreamEnd();
    }

    public final FrameCallback callback;
    public final MjpegDecoder mjpegDecoder;

    public SdpParser.Track track = null;
    public final ByteArrayOutputStream nalBuffer = new ByteArrayOutputStream();
    /**
     * True between an FU-A start fragment and its end fragment. Middle fragments are only appended
     * while it is set.
     */
    public boolean assemblingFragment = false;

    public RtpDemuxer(FrameCallback callback) {
        this.callback = callback;

        mjpegDecoder = new MjpegDecoder(new MjpegFrameForwarder(callback));

        // Preload the decoder's default tables
        try {
            byte[] staticTables = MjpegDecoder.defaultTables();
            if (staticTables != null) {
                mjpegDecoder.tables = staticTables;
            }
        } catch (Throwable ignored) {}
    }

    public final void onRtpPacket(byte[] packet) {
        try {
            // 12 bytes is the fixed RTP header; shorter packets are dropped.
            if (packet.length < 12) return;

            int version = (packet[0] & 0xFF) >> 6;
            if (version != 2) return;

            boolean extension  = (((packet[0] & 0xFF) >> 4) & 1) == 1;
            int     csrcCount  = (packet[0] & 0xFF) & 0x0F;
            boolean marker     = (((packet[1] & 0xFF) >> 7) & 1) == 1;
            int     payloadType = (packet[1] & 0xFF) & 0x7F;

            // Each CSRC entry adds 4 bytes. For example, csrcCount 2 puts the payload at byte 20
            // when there is no extension.
            int headerOffset = 12 + (csrcCount * 4);

            if (extension) {
                if (packet.length < headerOffset + 4) return;
                int extLen = ((packet[headerOffset + 2] & 0xFF) << 8)
                        | (packet[headerOffset + 3] & 0xFF);
                // The extension length counts 32-bit words after its own 4-byte header, so extLen
                // 1 skips 8 bytes.
                headerOffset += 4 + (extLen * 4);
            }

            // Packets with no bytes after the headers are dropped.
            if (headerOffset >= packet.length) return;

            // 32-bit RTP timestamp (RFC 3550 §5.1) at packet bytes 4-7, on a 90 kHz clock;
            // converted to µs below.
            long rtpTs = ((long) (packet[4] & 0xFF) << 24)
                | ((long) (packet[5] & 0xFF) << 16)
                | ((long) (packet[6] & 0xFF) << 8)
                | ((long) (packet[7] & 0xFF));
            // Padding (P bit) is not stripped; it stays in the payload.
            byte[] payload = Arrays.copyOfRange(packet, headerOffset, packet.length);

            // MJPEG payload (RFC 2435): either SDP says video/JPEG, or the standard
            // payload type 26.
            String mime = (track != null && track.mime != null) ? track.mime : null;
            // The mime match ignores case. Payload type 26 routes here even without an SDP track.
            if ("video/JPEG".equalsIgnoreCase(mime) || payloadType == 26) {
                // Converts 90 kHz ticks to µs, so 90000 ticks gives 1000000. The value restarts
                // when the 32-bit timestamp wraps.
                long ptsUs = (rtpTs * 1_000_000L) / 90_000L;
                mjpegDecoder.pushPacket(payload, marker, ptsUs);
                return;
            }

            if (payload.length < 1) return;

            // The NAL type is the low 5 bits of the first payload byte.
            int nalType = payload[0] & 0x1F;

            // H.264 path
            if (nalType >= 1 && nalType <= 23) {
                // Single NAL unit: prefix a start code, no reassembly needed
                byte[] nal = new byte[payload.length + 4];
                nal[0] = 0; nal[1] = 0; nal[2] = 0; nal[3] = 1;
                System.arraycopy(payload, 0, nal, 4, payload.length);
            } else if (nalType == 28) {
                // FU-A fragmented NAL
                if (payload.length < 2) return;
                boolean start = (payload[1] & 0x80) != 0;
                boolean end   = (payload[1] & 0x40) != 0;

                if (start) {
                    // A new start fragment discards any unfinished one.
                    nalBuffer.reset();
                    // Start code
                    nalBuffer.write(0); nalBuffer.write(0);
                    nalBuffer.write(0); nalBuffer.write(1);
                    // Reconstruct NAL header: F+NRI from indicator, type from FU header
                    nalBuffer.write((payload[0] & 0xE0) | (payload[1] & 0x1F));
                    // Write the rest of FU-A payload after the 2-byte FU header
                    if (payload.length > 2) {
                        nalBuffer.write(payload, 2, payload.length - 2);
                    }
                    assemblingFragment = true;
                } else if (assemblingFragment && payload.length > 2) {
                    nalBuffer.write(payload, 2, payload.length - 2);
                }

                // An end fragment with no preceding start produces nothing.
                if (end && assemblingFragment) {
                    byte[] nal = nalBuffer.toByteArray();
                    nalBuffer.reset();
                    assemblingFragment = false;
                }
            } else {
                // Other NAL types (STAP-A, FU-B, ...): prefix a start code to the payload as-is.
                byte[] fallback = new byte[payload.length + 4];
                fallback[0] = 0; fallback[1] = 0; fallback[2] = 0; fallback[3] = 1;
                System.arraycopy(payload, 0, fallback, 4, payload.length);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
