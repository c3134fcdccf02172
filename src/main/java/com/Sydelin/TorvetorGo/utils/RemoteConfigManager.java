/*
 * Configures Firebase Remote Config. initialize checks that a FirebaseApp exists, stores the
 * singleton, applies fetch settings, and leaves the rest to the completion and failure listeners
 * attached to the settings task. Its public fields are shared state that those listeners read and
 * change.
 */
package com.Sydelin.TorvetorGo.utils;

import com.google.firebase.FirebaseApp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.List;

import app.ui.callbacks.ReportAnimationListener;
import logging.AppLogger;

/**
 * Manager class for Firebase Remote Config
 */
public class RemoteConfigManager {

    public static RemoteConfigManager instance;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Must be set before initialize, because it is used for the FirebaseApp lookup and for logging
     * here and in the listeners.
     */
    public Context context;
    /**
     * The listeners read and clear this flag to decide whether a failure is reported.
     */
    public boolean fetchInProgress;

    /**
     * Initialize Firebase Remote Config and fetch the latest values
     *
     * @param callback Callback to notify when initialization fails
     */
    public final void initialize(ReportAnimationListener callback, SharedPreferences preferences) {
        try {
            // Check if Firebase is initialized
            List<FirebaseApp> apps = FirebaseApp.getApps(context);
            // With no FirebaseApp it returns without calling the callback; callers see only a null
            // remoteConfig.
            if (apps.isEmpty()) {
                AppLogger.getInstance(context).log(4,"RemoteConfigManager: Firebase not initialized when creating RemoteConfig");
                remoteConfig = null;
                return;
            }

            remoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            if (86400L < 0L) {
                throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. "
                        + 86400L + " is an invalid argument");
            }
            // Allows at most one fetch per 86400 seconds (one day), and each fetch gives up after
            // 45 seconds.
            settingsBuilder.setMinimumFetchIntervalInSeconds(86400L); // 1 day
            settingsBuilder.setFetchTimeoutInSeconds(45L); // 45 seconds timeout
            FirebaseRemoteConfigSettings configSettings = settingsBuilder.build();

            FirebaseRemoteConfig config = remoteConfig;
            config.setConfigSettingsAsync(configSettings)
                    .addOnCompleteListener(new RemoteConfigCompleteListener(this, callback, preferences))
                    .addOnFailureListener(new RemoteConfigFetchFailureListener(this, callback));
        } catch (Exception e) {
            // Any exception nulls remoteConfig and is only logged; the callback is not called.
            AppLogger.getInstance(context).log(2,"RemoteConfigManager: Failed to initialize Firebase Remote Config: " + e.getMessage());
            remoteConfig = null;
        }
    }

    public  interface RemoteConfigCallback {
    }
}
