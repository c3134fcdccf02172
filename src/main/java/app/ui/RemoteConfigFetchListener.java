/*
 * Completion listener for the two Remote Config steps of RemoteConfigManager. Action 0 follows
 * initialization: on success it sets fetchInProgress and starts fetchAndActivate with action 1 of
 * this class plus a RemoteConfigErrorListener; on failure it logs and reports onError. Action 1
 * follows the fetch: it copies CONNECTED_UUID_LEGACY into Constants.defaultValue and the shared
 * preferences, clears fetchInProgress, and lets the splash screen move on after 1.5 s, or it
 * reports the failure.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import logging.AppLogger;
import app.nfc.TaskRunner;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.ui.callbacks.ReportAnimationListener;

import com.Sydelin.TorvetorGo.SplashScreenActivity;
import com.Sydelin.TorvetorGo.utils.Constants;
import com.Sydelin.TorvetorGo.utils.RemoteConfigManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class RemoteConfigFetchListener implements OnCompleteListener {
    public final int action;
    /**
     * These fields are typed Object and cast in onComplete to a RemoteConfigManager, a
     * SharedPreferences and a ReportAnimationListener for both actions.
     */
    public final Object manager;
    public final Object preferences;
    public final Object listener;

    public RemoteConfigFetchListener(Object manager, Object preferences, Object listener, int action) {
        this.action = action;
        this.manager = manager;
        this.preferences = preferences;
        this.listener = listener;
    }

    @Override
    public void onComplete(Task task) {
        boolean booleanValue;
        switch (this.action) {
            case 0:
                RemoteConfigManager remoteConfigManager = (RemoteConfigManager) this.manager;
                SharedPreferences sharedPreferences = (SharedPreferences) this.preferences;
                ReportAnimationListener reportAnimationListener = (ReportAnimationListener) this.listener;
                if (task.isSuccessful()) {
                    // This is set before the fetch starts, so the action 1 listener and the error
                    // listener can tell a live fetch from one already handled.
                    remoteConfigManager.fetchInProgress = true;
                    FirebaseRemoteConfig remoteConfig = remoteConfigManager.remoteConfig;
                    // Fetch (within the minimum fetch interval set by RemoteConfigManager), then
                    // activation. On failure both listeners run on the
                    // main thread; whichever runs second finds fetchInProgress false, so onError
                    // fires once.
                    remoteConfig.fetchAndActivate().addOnCompleteListener(new RemoteConfigFetchListener(remoteConfigManager, sharedPreferences, reportAnimationListener, 1)).addOnFailureListener(new RemoteConfigErrorListener(remoteConfigManager, reportAnimationListener, 1));
                    return;
                }
                // The flag is left unchanged and no fetch starts, so this is the only report for
                // the failed initialization.
                AppLogger.getInstance(remoteConfigManager.context).log(2, "RemoteConfigManager: Failed to ensure Remote Config is initialized");
                reportAnimationListener.onError("Failed to initialize Remote Config");
                return;
            default:
                RemoteConfigManager remoteConfigManager2 = (RemoteConfigManager) this.manager;
                SharedPreferences sharedPreferences2 = (SharedPreferences) this.preferences;
                ReportAnimationListener reportAnimationListener2 = (ReportAnimationListener) this.listener;
                Context context = remoteConfigManager2.context;
                // False means the error listener already reported this fetch or the flag was
                // cleared elsewhere; only a level 1 log is written, and the splash screen is not
                // told.
                if (!remoteConfigManager2.fetchInProgress) {
                    AppLogger.getInstance(context).log(1, "RemoteConfigManager: Fetch operation was cancelled");
                } else if (task.isSuccessful()) {
                    // The Boolean from fetchAndActivate is true when newly fetched values were
                    // activated and false when the active config was already current; it is only
                    // logged.
                    if (((Boolean) task.getResult()).booleanValue()) {
                        booleanValue = true;
                    } else {
                        booleanValue = false;
                    }
                    AppLogger.getInstance(context).log(1, "RemoteConfigManager: Config params updated: " + booleanValue);
                    try {
                        String value = remoteConfigManager2.remoteConfig.getString("CONNECTED_UUID_LEGACY");
                        if (value == null) {
                            Log.w("FirebaseRemoteConfig", "No value of type 'String' exists for parameter key 'CONNECTED_UUID_LEGACY'.");
                            value = "";
                        }
                        // An empty value keeps the previous Constants.defaultValue and the stored
                        // preference, so a missing key does not wipe them.
                        if (!value.isEmpty()) {
                            Constants.defaultValue = value;
                            SharedPreferences.Editor edit = sharedPreferences2.edit();
                            edit.putString("connected_uuid_legacy", value);
                            edit.apply();
                            AppLogger.getInstance(context).log(1, "RemoteConfigManager: Fetched CONNECTED_UUID_LEGACY: *******");
                            Log.d("RemoteConfigManager", "Fetched CONNECTED_UUID_LEGACY: " + Constants.defaultValue);
                        }
                    } catch (Exception e) {
                        // A failure while updating is logged as a warning and does not stop the
                        // success path below.
                        AppLogger.getInstance(context).log(4, "RemoteConfigManager: Warning updating constants: " + e.getMessage());
                    }
                    // The flag is cleared before the splash check, so a late error-listener call
                    // for this task finds it false.
                    remoteConfigManager2.fetchInProgress = false;
                    SplashScreenActivity splashScreenActivity = reportAnimationListener2.activity;
                    // The splash screen moves on only if it still wants the result and is neither
                    // finishing nor destroyed.
                    if (!splashScreenActivity.remoteConfigFetching || splashScreenActivity.isFinishing() || splashScreenActivity.isDestroyed()) {
                        AppLogger.getInstance(splashScreenActivity).log(1, "SplashScreen: Remote config success ignored - activity finishing or operation cancelled");
                    } else {
                        splashScreenActivity.cancelPendingOperations();
                        AppLogger.getInstance(splashScreenActivity).log(1, "SplashScreen: Remote config fetch successful");
                        // new Handler() binds to the calling thread's looper, which is the main
                        // thread for Task listeners added without an executor; the TaskRunner is
                        // posted 1500 ms later.
                        new Handler().postDelayed(new TaskRunner(14, splashScreenActivity, splashScreenActivity), 1500L);
                    }
                } else {
                    Exception exception = task.getException();
                    String message = "Unknown error";
                    // A failed Task may carry no exception, and in that case the message stays
                    // "Unknown error".
                    if (exception != null) {
                        message = exception.getMessage();
                    }
                    AppLogger.getInstance(context).log(2, "RemoteConfigManager: Remote config fetch failed: " + message);
                    remoteConfigManager2.fetchInProgress = false;
                    reportAnimationListener2.onError("Failed to fetch remote config: " + message);
                }
                return;
        }
    }
}
