/*
 * A mutable set of notification fields plus a static helper that caps a text at 5120 characters.
 */
package app.support;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

public final class NotificationContent
{

    public String channelId;
    public IconCompat icon;
    public int count;

    public CharSequence title;
    public CharSequence text;
    public PendingIntent contentIntent;
    public boolean ongoing;
    public Bundle extras;

    public boolean showWhen;
    public boolean silent;

    /**
     * Makes sure that this CharSequence is no longer than 5120 characters.
     */
    public static CharSequence truncateText(CharSequence cs) {
        // Null, and any text of 5120 characters or fewer, is returned as the same object.
        if (cs == null || cs.length() <= 5120) {
            return cs;
        }
        // For example, a 6000-character text returns its first 5120 characters, indices 0 to 5119.
        return cs.subSequence(0, 5120);
    }
}
