/*
 * pushPacket is called once per RTP payload, in arrival order. It gathers one frame's scan bytes
 * in scan and keeps that frame's type, size, restart interval and tables in fields. On the marker
 * packet, buildJpeg puts SOI, two DQT segments, an optional DRI, SOF0, four DHT segments and SOS
 * in front of the data and closes with EOI, and onFrame receives the result. A gap in the fragment
 * offsets drops the frame. The fields are plain, with no locking.
 */
package com.Sydelin.TorvetorGo.evvelor.videostreaming;

import java.io.ByteArrayOutputStream;

/**
 * Rebuilds whole JPEG images from RTP/JPEG payloads (RFC 2435): gathers the fragments of one
 * frame by their offsets, and on the packet with the marker bit writes the JPEG headers the
 * payloads leave out (quantization tables, frame and scan headers, the standard Huffman tables)
 * in front of the scan data.
 */
public class MjpegDecoder {

    /** Hears each rebuilt JPEG and the end of the stream. */
    public interface Listener {
        void onFrame(byte[] jpeg);

        void onStreamEnd();
    }

    public final Listener listener;
    /** The 128 bytes of luma and chroma quantization tables in use (zig-zag order). */
    public byte[] tables;
    /**
     * Holds the scan data of the frame in progress; the offset of each later fragment must equal
     * its size.
     */
    public final ByteArrayOutputStream scan = new ByteArrayOutputStream();
    /**
     * -1 means no frame is being gathered; otherwise it is the low six bits of the current frame's
     * payload type.
     */
    public int type = -1;
    public int width;
    public int height;
    /**
     * Comes from the restart header of types 64 to 127, and is 0 otherwise, which leaves out the
     * DRI segment.
     */
    public int restartInterval;
    public long ptsUs;

    public MjpegDecoder(Listener listener) {
        this.listener = listener;
    }

    /** The tables of quality 50, the ones the RFC's Q values scale from. */
    public static byte[] defaultTables() {
        return makeTables(50);
    }

    public static byte[] makeTables(int q) {
        // q is clamped to 1..99 and turned into a scale: 5000/q below 50, else 200 − 2q. Each
        // standard value v becomes (v × scale + 50) / 100, clamped to 1..255. For example, q 75
        // gives scale 50, so 16 becomes 8; q 25 gives 200, so 16 becomes 32; q 99 gives 2, so 16
        // rounds to 0 and is raised to 1.
        int factor = q < 1 ? 1 : Math.min(q, 99);
        int scale = factor < 50 ? 5000 / factor : 200 - factor * 2;
        byte[] out = new byte[128];
        for (int i = 0; i < 64; i++) {
            out[i] = (byte) clamp((LUM_Q[i] * scale + 50) / 100);
            out[64 + i] = (byte) clamp((CHM_Q[i] * scale + 50) / 100);
        }
        return out;
    }

    private static int clamp(int v) {
        // A quantizer of 0 is not allowed in JPEG, and values above 255 do not fit one byte.
        return v < 1 ? 1 : Math.min(v, 255);
    }

    public final void pushPacket(byte[] payload, boolean marker, long ptsUs) {
        // A packet shorter than the 8-byte main header is ignored and leaves the frame state as it
        // is.
        if (payload.length < 8) {
            return;
        }
        // Bytes 1 to 3 are the 24-bit fragment offset, byte 4 the type, byte 5 Q, and bytes 6 and
        // 7 the width and height in 8-pixel blocks; byte 0 is not read.
        int offset = ((payload[1] & 0xFF) << 16) | ((payload[2] & 0xFF) << 8) | (payload[3] & 0xFF);
        int t = payload[4] & 0xFF;
        int q = payload[5] & 0xFF;
        int pos = 8;
        int dri = 0;
        // Types 64 to 127 add a 4-byte restart header; only its first two bytes, the interval, are
        // read.
        if (t >= 64 && t <= 127) {
            if (payload.length < pos + 4) {
                return;
            }
            dri = ((payload[pos] & 0xFF) << 8) | (payload[pos + 1] & 0xFF);
            pos += 4;
        }
        // Offset 0 starts a new frame and throws away any unfinished one.
        if (offset == 0) {
            scan.reset();
            type = t & 0x3F;
            // For example, 80 and 60 give 640 × 480; the largest size is 255 × 8 = 2040.
            width = (payload[6] & 0xFF) * 8;
            height = (payload[7] & 0xFF) * 8;
            restartInterval = dri;
            this.ptsUs = ptsUs;
            // A Q of 128 or more means the tables come in this packet: a 4-byte header whose last
            // two bytes give the length, then the table bytes.
            if (q >= 128) {
                if (payload.length < pos + 4) {
                    return;
                }
                int length = ((payload[pos + 2] & 0xFF) << 8) | (payload[pos + 3] & 0xFF);
                pos += 4;
                // Only the first 128 bytes are kept. If the length is short or the packet is cut,
                // the earlier tables stay, or the defaults if none were ever set.
                if (length >= 128 && payload.length >= pos + length) {
                    byte[] t2 = new byte[128];
                    System.arraycopy(payload, pos, t2, 0, 128);
                    tables = t2;
                }
                // pos moves past the whole table block even when nothing was copied; if that runs
                // past the end, nothing from this packet goes into scan.
                pos += length;
            } else {
                tables = makeTables(q);
            }
        } else if (type < 0 || offset != scan.size()) {
            // A lost fragment: drop the frame until the next one starts.
            type = -1;
            // For example, a first fragment of 1000 scan bytes makes 1000 the next expected
            // offset. A packet at 2000 means one was lost, and nothing is kept until the next
            // offset 0.
            scan.reset();
            return;
        }
        if (pos < payload.length) {
            scan.write(payload, pos, payload.length - pos);
        }
        // type >= 0 keeps a marker packet from building a frame whose start was missed or dropped.
        if (marker && type >= 0) {
            byte[] jpeg = buildJpeg();
            type = -1;
            // State is cleared before the listener runs, so the next packet starts a new frame
            // whatever the listener does.
            scan.reset();
            listener.onFrame(jpeg);
        }
    }

    /** Tells the listener the stream is over. */
    public final void end() {
        // A frame still being gathered is not delivered.
        listener.onStreamEnd();
    }

    private byte[] buildJpeg() {
        // The extra 700 bytes cover the fixed headers: 2 for SOI, 138 for the two DQT segments, 6
        // for DRI, 19 for SOF0, 432 for the four DHT segments, 14 for SOS and 2 for EOI, 613 in
        // all.
        ByteArrayOutputStream out = new ByteArrayOutputStream(scan.size() + 700);
        out.write(0xFF);
        out.write(0xD8);
        byte[] tb = tables != null ? tables : defaultTables();
        // Table 0 is for luma and table 1 for chroma; the frame header points component 0 at table
        // 0 and components 1 and 2 at table 1.
        writeDqt(out, 0, tb, 0);
        writeDqt(out, 1, tb, 64);
        if (restartInterval != 0) {
            // The DRI segment is the marker, a length of 4, then the interval's high and low byte;
            // the casts keep the low 8 bits.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xDD, 0, 4, (byte) (restartInterval >> 8), (byte) restartInterval}, 0, 6);
        }
        // Frame header: 8-bit samples, three components; type 0 is 4:2:2 and type 1 is 4:2:0.
        out.write(new byte[]{(byte) 0xFF, (byte) 0xC0, 0, 17, 8,
                (byte) (height >> 8), (byte) height, (byte) (width >> 8), (byte) width, 3,
                0, (byte) (type == 0 ? 0x21 : 0x22), 0,
                1, 0x11, 1,
                2, 0x11, 1}, 0, 19);
        // The class-and-id byte has 0 (DC) or 1 (AC) in the high nibble and the table id in the
        // low nibble, matching the selectors written in SOS.
        writeDht(out, 0x00, LUM_DC_CODELENS, LUM_DC_SYMBOLS);
        writeDht(out, 0x10, LUM_AC_CODELENS, LUM_AC_SYMBOLS);
        writeDht(out, 0x01, CHM_DC_CODELENS, CHM_DC_SYMBOLS);
        writeDht(out, 0x11, CHM_AC_CODELENS, CHM_AC_SYMBOLS);
        // SOS lists three components: 0 uses tables 0/0, and 1 and 2 use 1/1. Then come the
        // spectral range 0 to 63 and no successive approximation.
        out.write(new byte[]{(byte) 0xFF, (byte) 0xDA, 0, 12, 3, 0, 0, 1, 0x11, 2, 0x11, 0, 63, 0}, 0, 14);
        byte[] data = scan.toByteArray();
        out.write(data, 0, data.length);
        // EOI is added unless the scan data already ends with FF D9, so a sender that includes it
        // does not get two.
        if (data.length < 2 || (data[data.length - 2] & 0xFF) != 0xFF || (data[data.length - 1] & 0xFF) != 0xD9) {
            out.write(0xFF);
            out.write(0xD9);
        }
        return out.toByteArray();
    }

    private static void writeDqt(ByteArrayOutputStream out, int id, byte[] tb, int from) {
        out.write(0xFF);
        out.write(0xDB);
        out.write(0);
        // The length 67 counts the 2 length bytes, the precision-and-id byte and 64 one-byte
        // values; a precision of 0 means 8-bit values.
        out.write(67);
        out.write(id);
        out.write(tb, from, 64);
    }

    private static void writeDht(ByteArrayOutputStream out, int classAndId, byte[] codelens, byte[] symbols) {
        // The length counts its own 2 bytes, the class byte, 16 counts and the symbols. That gives
        // 31 for a DC table with 12 symbols and 181 for an AC table with 162.
        int length = 3 + codelens.length + symbols.length;
        out.write(0xFF);
        out.write(0xC4);
        out.write(length >> 8);
        out.write(length);
        out.write(classAndId);
        out.write(codelens, 0, codelens.length);
        out.write(symbols, 0, symbols.length);
    }

    // The tables of the JPEG standard (ITU T.81 K.1 and K.3), in zig-zag order for quantization.
    static final int[] LUM_Q = {
            16, 11, 12, 14, 12, 10, 16, 14, 13, 14, 18, 17, 16, 19, 24, 40,
            26, 24, 22, 22, 24, 49, 35, 37, 29, 40, 58, 51, 61, 60, 57, 51,
            56, 55, 64, 72, 92, 78, 64, 68, 87, 69, 55, 56, 80, 109, 81, 87,
            95, 98, 103, 104, 103, 62, 77, 113, 121, 112, 100, 120, 92, 101, 103, 99};
    static final int[] CHM_Q = {
            17, 18, 18, 24, 21, 24, 47, 26, 26, 47, 99, 66, 56, 66, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99};
    /**
     * Each list holds 16 counts of codes of length 1 to 16 bits, and the counts add up to the
     * number of symbols that follow; for example, 1+5+6×1 = 12.
     */
    static final byte[] LUM_DC_CODELENS = {0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
    static final byte[] LUM_DC_SYMBOLS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    static final byte[] CHM_DC_CODELENS = {0, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0};
    static final byte[] CHM_DC_SYMBOLS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    static final byte[] LUM_AC_CODELENS = {0, 2, 1, 3, 3, 2, 4, 3, 5, 5, 4, 4, 0, 0, 1, 0x7d};
    /**
     * The values are written as ints because those above 0x7F need a cast to fit a Java byte.
     */
    static final byte[] LUM_AC_SYMBOLS = bytes(
            0x01, 0x02, 0x03, 0x00, 0x04, 0x11, 0x05, 0x12, 0x21, 0x31, 0x41, 0x06, 0x13, 0x51, 0x61, 0x07,
            0x22, 0x71, 0x14, 0x32, 0x81, 0x91, 0xa1, 0x08, 0x23, 0x42, 0xb1, 0xc1, 0x15, 0x52, 0xd1, 0xf0,
            0x24, 0x33, 0x62, 0x72, 0x82, 0x09, 0x0a, 0x16, 0x17, 0x18, 0x19, 0x1a, 0x25, 0x26, 0x27, 0x28,
            0x29, 0x2a, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49,
            0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69,
            0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89,
            0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7,
            0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5,
            0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda, 0xe1, 0xe2,
            0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
            0xf9, 0xfa);
    static final byte[] CHM_AC_CODELENS = {0, 2, 1, 2, 4, 4, 3, 4, 7, 5, 4, 4, 0, 1, 2, 0x77};
    static final byte[] CHM_AC_SYMBOLS = bytes(
            0x00, 0x01, 0x02, 0x03, 0x11, 0x04, 0x05, 0x21, 0x31, 0x06, 0x12, 0x41, 0x51, 0x07, 0x61, 0x71,
            0x13, 0x22, 0x32, 0x81, 0x08, 0x14, 0x42, 0x91, 0xa1, 0xb1, 0xc1, 0x09, 0x23, 0x33, 0x52, 0xf0,
            0x15, 0x62, 0x72, 0xd1, 0x0a, 0x16, 0x24, 0x34, 0xe1, 0x25, 0xf1, 0x17, 0x18, 0x19, 0x1a, 0x26,
            0x27, 0x28, 0x29, 0x2a, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48,
            0x49, 0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68,
            0x69, 0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87,
            0x88, 0x89, 0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5,
            0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3,
            0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda,
            0xe2, 0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
            0xf9, 0xfa);

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits, so 0xfa becomes the byte -6.
            out[i] = (byte) values[i];
        }
        return out;
    }
}
