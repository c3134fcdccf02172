package app.support;

import android.Manifest;
import android.text.TextUtils;

import androidx.fragment.app.D_2;

import app.compat.CompatBase;
import app.platform.App;

public abstract class NotificationPermissionCompat extends CompatBase
{
    /**
     * Reports POST_NOTIFICATIONS as not granted where the platform lacks it; every other
     * permission goes to PermissionCompat.check unchanged.
     */
    public static boolean hasPermission(D_2 context,
            String permission) {
        if (!App.supportsNotificationPermission()
                && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS,
                permission)) {
            // Where the platform lacks the notification permission, it is always reported as false.
            return false;
        } else {
            return PermissionCompat.check(context, permission);
        }
    }
}
