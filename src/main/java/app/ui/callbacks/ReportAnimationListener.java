/*
 * onError is the single entry point, called by the time-out, by a failed fetch and when Remote
 * Config is missing. It logs every call, but it routes at most once.
 */
package app.ui.callbacks;

import android.os.Handler;
import android.util.Log;

import app.nfc.TaskRunner;

import com.Sydelin.TorvetorGo.SplashScreenActivity;

/**
 * The splash screen's Remote Config callback. A successful fetch is handled by
 * RemoteConfigFetchListener; a failed or timed-out one ends here, and the splash goes on to the
 * next screen with the values it already holds (the stored CONNECTED_UUID_LEGACY).
 */
public final class ReportAnimationListener {
    public final SplashScreenActivity activity;

    public ReportAnimationListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    /**
     * Acts only while the splash still waits for the fetch and is neither finishing nor
     * destroyed, so a late error after routing does nothing.
     */
    public void onError(String message) {
        Log.w("SplashScreen", "Remote config: " + message);
        if (!activity.remoteConfigFetching || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Clearing the fetching flag first makes any later call return early at the check above.
        activity.cancelPendingOperations();
        // new Handler() uses the calling thread's looper, so this must be called from a thread
        // that has one. TaskRunner 14 runs 1.5 s later and receives the splash as both of its
        // arguments.
        new Handler().postDelayed(new TaskRunner(14, activity, activity), 1500L);
    }
}
