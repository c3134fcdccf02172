package com.Sydelin.TorvetorGo.evvelor.videostreaming;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stateless helpers for the video-streaming feature: timestamp conversion,
 * duration math, and display formatting.
 */
public class VideoStreamingUtils {

    /**
     * Adds offsetSecs to a UTC timestamp in the format "yyyyMMdd'T'HHmmss'Z'".
     * Returns anchor unchanged if it cannot be parsed.
     */
    public static String toTimestamp(int offsetSecs, String anchor) {
        try {
            DateFormat fmt = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            // offsetSecs is widened to long before multiplying, so large offsets do not overflow
            // int. Negative offsets move the time earlier.
            long t = fmt.parse(anchor).getTime() + offsetSecs * 1000L;
            return fmt.format(new Date(t));
        } catch (Exception e) {
            e.getMessage();
            return anchor;
        }
    }

    /**
     * Seconds between the two timestamps of a
     * "yyyyMMdd'T'HHmmss'Z'-yyyyMMdd'T'HHmmss'Z'" range; 7200 if missing or unparseable.
     */
    public static int durationSeconds(String duration) {
        // The two-hour default also covers malformed or unparseable ranges.
        if (duration==null || duration.isEmpty()) return 7200;
        try {
            // Splitting on '-' works because the timestamp format contains no hyphen. A reversed
            // range gives a negative count.
            String[] parts = duration.split("-");
            if (parts.length == 2) {
                DateFormat fmt = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
                fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date a = fmt.parse(parts[0]), b = fmt.parse(parts[1]);
                if (a != null && b != null) return (int)((b.getTime() - a.getTime()) / 1000L);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return 7200;
    }

    /** UTC timestamp → local display string ("MMM dd, yyyy hh:mm:ss a" in device tz). */
    public static String formatDisplayTime(String isoTs) {
        try {
            DateFormat in = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = in.parse(isoTs);
            DateFormat out = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US);
            // The output uses the device's default time zone, so the same input can display
            // differently per device.
            out.setTimeZone(TimeZone.getDefault());
            return out.format(date);
        } catch (Exception e) {
            e.getMessage();
            return isoTs;
        }
    }

    /** Seconds → "H:MM:SS", or "M:SS" under an hour. */
    public static String formatDuration(int totalSeconds) {
        // For example, 3725 gives 1:02:05 and 125 gives 2:05.
        int h = totalSeconds / 3600;
        int m = (totalSeconds % 3600) / 60;
        int s = totalSeconds % 60;
        if (h > 0) return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%d:%02d", m, s);
    }
}
