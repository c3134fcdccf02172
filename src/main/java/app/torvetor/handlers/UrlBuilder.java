/*
 * Static helpers only. Both buildUrl forms delegate to concat, which appends into a StringBuilder.
 * hasError compares two clock texts as integers after ScheduleDetailFragment converts them.
 */
package app.torvetor.handlers;

import android.widget.EditText;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;

/**
 * Joins URL and query parts, and checks the time range of a schedule interval row.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /** The parts joined in order, e.g. ("http://", host, ":", port). */
    public static String buildUrl(String... parts) {
        return concat(new StringBuilder(), parts);
    }

    /** The builder's text followed by the parts. */
    public static String buildUrl(StringBuilder builder, String... parts) {
        // The caller's builder is changed in place and keeps the appended parts afterwards.
        return concat(builder, parts);
    }

    /** Appends the parts to the builder and returns its text. */
    public static String concat(StringBuilder builder, String... parts) {
        // A null part is appended as the text "null".
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** A builder capacity: the fixed length plus the length of the text. */
    public static int capacity(int fixedLength, String text) {
        // String.valueOf turns a null text into "null", so capacity(10, null) is 14.
        return fixedLength + String.valueOf(text).length();
    }

    /**
     * True when the row's end time ("HH:mm") is not after its start time; the end field then shows
     * the error, naming the row by its title.
     */
    public static boolean hasError(EditText end, ScheduleDetailFragment fragment, String title, String start) {
        // If either conversion or parse fails, the return below is skipped and the row is marked
        // as in error.
        try {
            int from = Integer.parseInt(ScheduleDetailFragment.clockToStoredTime(start));
            int to = Integer.parseInt(ScheduleDetailFragment.clockToStoredTime(end.getText().toString()));
            // The comparison is strict, so equal times count as an error; for example, start 08:00
            // with end 08:00 fails.
            if (to > from) {
                end.setError(null);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        end.setError(fragment.getString(R.string.interval_time_error, title));
        end.requestFocus();
        return true;
    }
}
