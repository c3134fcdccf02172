/*
 * Describes one media track as a plain mutable Track value whose defaults mean unset: payload type
 * -1, null strings and parameter sets, and zero size. toString reports the parameter sets by byte
 * length rather than content.
 */
package com.Sydelin.TorvetorGo.evvelor.videostreaming;

public class SdpParser {

    public static class Track {
        public int    payloadType = -1;
        public String mime        = null;
        public String control     = null;
        public byte[] sps         = null;
        public byte[] pps         = null;
        public int    width       = 0;
        public int    height      = 0;

        @Override public final String toString() {
            return "Track{pt=" + payloadType + " mime=" + mime
                 + " control=" + control
                 + " w=" + width + " h=" + height
                 + " sps=" + (sps != null ? sps.length : 0)
                 + " pps=" + (pps != null ? pps.length : 0) + "}";
        }
    }

}
