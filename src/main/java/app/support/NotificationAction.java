/*
 * Builds a notification action from an icon resource id, a title and a PendingIntent. A non-zero
 * id is wrapped in an IconCompat, and iconResId is filled only when that icon turns out to be a
 * resource icon. The title is capped through NotificationContent.truncateText. Extras start empty,
 * and the action is always enabled and marked as showing UI.
 */
package app.support;

import android.app.PendingIntent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import java.lang.reflect.InvocationTargetException;


/**
 * An action made of an icon, a title and a {@link PendingIntent}.
 */
public final class NotificationAction {

    public IconCompat icon;
    public int iconResId;
    public final CharSequence title;

    public final PendingIntent actionIntent;

    public boolean enabled;

    public final Bundle extras;

    public final boolean showsUserInterface;

    public NotificationAction(int icon, String title, PendingIntent intent) {
        // An id of 0 gives no icon at all, so iconResId stays 0. Otherwise a resource icon is
        // created with null Resources and an empty package name.
        IconCompat iconCompat = (icon != 0) ? IconCompat.createWithResource(null, "", icon) : null;
        Bundle extras = new Bundle();
        this.enabled = true;

        this.icon = iconCompat;
        if (iconCompat != null) {
            int type = iconCompat.mType;
            if (type == -1) {
                // The type is not stored yet, so it is read from the wrapped platform icon.
                Object platformIcon = iconCompat.toIcon();
                // From API 28, Icon.getType is called directly. Older versions reach it by
                // reflection, and any reflection failure is logged and leaves type at -1.
                if (Build.VERSION.SDK_INT >= 28) {
                    type = ((android.graphics.drawable.Icon) platformIcon).getType();
                } else {
                    try {
                        type = (Integer) platformIcon.getClass().getMethod("getType").invoke(platformIcon);
                    } catch (IllegalAccessException e) {
                        Log.e("IconCompat", "Unable to get icon type " + platformIcon, e);
                        type = -1;
                    } catch (InvocationTargetException e) {
                        Log.e("IconCompat", "Unable to get icon type " + platformIcon, e);
                        type = -1;
                    } catch (NoSuchMethodException e) {
                        Log.e("IconCompat", "Unable to get icon type " + platformIcon, e);
                        type = -1;
                    }
                }
            }
            // A type of -1 or any non-resource type leaves iconResId at its default 0.
            if (type == IconCompat.TYPE_RESOURCE) {
                this.iconResId = iconCompat.getResId();
            }
        }
        // For example, a 6000-character title keeps its first 5120 characters, and a null title
        // stays null.
        this.title = NotificationContent.truncateText(title);
        this.actionIntent = intent;
        this.extras = extras;
        this.showsUserInterface = true;
        enabled=true;
    }

}
