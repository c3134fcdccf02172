/*
 * onCreate seeds the Remote Config default from the value saved in preferences, arms a main-thread
 * time-out and then starts the fetch. Every failure path goes through the single
 * ReportAnimationListener. cancelPendingOperations, called when the splash routes on and in
 * onDestroy, ends the wait.
 */
package com.Sydelin.TorvetorGo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.Sydelin.TorvetorGo.utils.Constants;
import com.Sydelin.TorvetorGo.utils.RemoteConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

import app.ui.callbacks.ReportAnimationListener;

/**
 * The launcher. It fetches Remote Config (CONNECTED_UUID_LEGACY) through RemoteConfigManager;
 * when the fetch completes, RemoteConfigFetchListener posts TaskRunner 14, which routes to the
 * terms, the privacy notice or the unlocker. A failed fetch, or one that takes longer than
 * FETCH_WAIT_MS, routes on with the value stored by an earlier fetch.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /** Request code of the screen the splash starts. */
    public static int requestCode = 0;
    /** How long the splash waits for Remote Config before it goes on without it. */
    public static final long FETCH_WAIT_MS = 10000L;
    /**
     * Name of the private preferences file that holds connected_uuid_legacy; the same preferences
     * are passed to the manager.
     */
    public static final String PREFERENCES = "TorvetorGo";

    /** True from the start of the fetch until the splash routes on. */
    public boolean remoteConfigFetching;
    public ReportAnimationListener configCallback;
    /**
     * Bound to the main looper, so the time-out always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fetchTimeout = new Runnable() {
        @Override
        public void run() {
            // onError returns early once the wait has been cancelled, so a time-out after routing
            // does nothing.
            configCallback.onError("Remote config fetch timed out");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The value of the last successful fetch is used until a new one arrives.
        SharedPreferences preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        String stored = preferences.getString("connected_uuid_legacy", "");
        // An empty stored value leaves Constants.defaultValue unchanged.
        if (!stored.isEmpty()) {
            Constants.defaultValue = stored;
        }
        // Remote Config returns this default for the key until fetched values are activated.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.<String, Object>singletonMap("CONNECTED_UUID_LEGACY", Constants.defaultValue));

        RemoteConfigManager manager = new RemoteConfigManager();
        manager.context = getApplicationContext();
        RemoteConfigManager.instance = manager;
        configCallback = new ReportAnimationListener(this);
        // Set before the time-out is armed and before initialize, because onError ignores every
        // call while the flag is false.
        remoteConfigFetching = true;
        handler.postDelayed(fetchTimeout, FETCH_WAIT_MS);
        manager.initialize(configCallback, preferences);
        // initialize reports no error of its own when Remote Config cannot be created.
        if (manager.remoteConfig == null) {
            // If an earlier report has already routed the splash, this call returns early inside
            // onError.
            configCallback.onError("Firebase Remote Config is not available");
        }
    }

    /** Stops waiting for the fetch: later results are ignored and the time-out is dropped. */
    public void cancelPendingOperations() {
        // Once the flag is false, onError ignores any later report.
        remoteConfigFetching = false;
        handler.removeCallbacks(fetchTimeout);
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps the time-out from reaching a destroyed activity.
        cancelPendingOperations();
        super.onDestroy();
    }
}
