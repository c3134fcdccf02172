/*
 * Makes a new SimpleDateFormat on every call; that class is not thread-safe, and nothing here is
 * shared between calls.
 */
package co.brivoria.videoedgeandroidclient.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes request times in the recorder's form, UTC with milliseconds and a literal 'Z', the same
 * form its search results use.
 */
public final class DateStringFactory {

    private DateStringFactory() { }

    public static String createDateString(final Date date) {
        // Locale.ENGLISH keeps the digits ASCII. SSS zero-pads the milliseconds, so 5 ms prints as
        // 005.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
