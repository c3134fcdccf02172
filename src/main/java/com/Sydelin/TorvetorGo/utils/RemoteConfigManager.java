package com.Sydelin.TorvetorGo.utils;

import S1.f;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Tasks;

import i2.c_2;
import i2.d_2;
import i2.i_2;
import i2.j_2;

import java.util.List;

import app.ui.callbacks.ReportAnimationListener;
import logging.AppLogger;

/**
 * Manager class for Firebase Remote Config
 */
public class RemoteConfigManager {

    public static RemoteConfigManager instance;
    public d_2 remoteConfig;
    public Context context;
    /**
     * Read and cleared by the complete and failure listeners; the failure listener reports only
     * while this is true.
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
            List<f> apps = f.c();
            // With no apps listed, remoteConfig is left null and no fetch is started.
            if (apps.isEmpty()) {
                AppLogger.getInstance(context).log(4,"RemoteConfigManager: Firebase not initialized when creating RemoteConfig");
                remoteConfig = null;
                return;
            }

            f firebaseApp = f.d();
            firebaseApp.a();
            remoteConfig = ((j_2) firebaseApp.d.a(j_2.class)).c();

            i_2 settingsBuilder = new i_2();
            if (86400L < 0L) {
                throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. "
                        + 86400L + " is an invalid argument");
            }
            settingsBuilder.c = 86400L; // 1 day
            settingsBuilder.b = 45L; // 45 seconds timeout
            i_2 configSettings = new i_2(settingsBuilder);

            d_2 config = remoteConfig;
            // Both listeners get this manager; a failure reaches callback only if fetchInProgress
            // is set.
            Tasks.call(config.b, new c_2(0, config, configSettings))
                    .addOnCompleteListener(new RemoteConfigCompleteListener(this, callback, preferences))
                    .addOnFailureListener(new RemoteConfigFetchFailureListener(this, callback));
        } catch (Exception e) {
            // Caught failures only log and clear remoteConfig; callback is not called from this
            // path.
            AppLogger.getInstance(context).log(2,"RemoteConfigManager: Failed to initialize Firebase Remote Config: " + e.getMessage());
            remoteConfig = null;
        }
    }

    public  interface RemoteConfigCallback {
    }
}
