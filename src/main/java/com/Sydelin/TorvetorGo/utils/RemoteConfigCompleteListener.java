package com.Sydelin.TorvetorGo.utils;

import app.ui.RemoteConfigFetchListener;
import app.ui.RemoteConfigErrorListener;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import d2.c_2;

import i2.d_2;

import java.util.concurrent.Executor;

import app.ui.callbacks.ReportAnimationListener;
import logging.AppLogger;

/**
 * Handles completion of the task started by RemoteConfigManager.initialize.
 */
public final class RemoteConfigCompleteListener implements OnCompleteListener {
    public final RemoteConfigManager manager;
    public final ReportAnimationListener callback;
    public final SharedPreferences preferences;

    public RemoteConfigCompleteListener(RemoteConfigManager manager, ReportAnimationListener callback, SharedPreferences preferences) {
        this.manager = manager;
        this.callback = callback;
        this.preferences = preferences;
    }

    @Override
    public void onComplete(Task task) {
        Context context = this.manager.context;

        if (task.isSuccessful()) {
            AppLogger.getInstance(context).log(1,"RemoteConfigManager: Firebase Remote Config initialized successfully");
            AppLogger.getInstance(context).log(1,"RemoteConfigManager: Fetching remote config...");

            // If fetch is in progress, cancel it
            if (manager.fetchInProgress) {
                // Clearing the flag makes RemoteConfigFetchFailureListener ignore a later failure
                // report.
                manager.fetchInProgress = false;
                AppLogger.getInstance(context).log(1,"RemoteConfigManager: Cancelled current fetch operation");
            }

            // Check if remoteConfig is null and try to recreate it
            if (manager.remoteConfig == null) {
                AppLogger.getInstance(context).log(4,"RemoteConfigManager: Firebase Remote Config is not initialized, attempting to reinitialize...");
                // Try to reinitialize
                manager.initialize(callback, preferences);

                // If still null, return error
                if (manager.remoteConfig == null) {
                    AppLogger.getInstance(context).log(2,"RemoteConfigManager: Failed to reinitialize Remote Config");
                    callback.onError("Firebase Remote Config is not available");
                    return;
                }
            }

            // Six slots, all filled below; Tasks.whenAllComplete rejects null entries.
            Task[] tasks = new Task[6];
            d_2 configInstance = manager.remoteConfig;
            tasks[0] = configInstance.d.b();
            tasks[1] = configInstance.e.b();
            tasks[2] = configInstance.c.b();
            Executor executor = configInstance.b;
            Task infoTask = Tasks.call(executor, new I0.a_2(configInstance, 3));
            tasks[3] = infoTask;
            c_2 installations = (c_2) configInstance.i;
            tasks[4] = installations.c();
            tasks[5] = installations.e();
            // whenAllComplete finishes after all six settle, failed or not; infoTask is also
            // handed to the continuation.
            Tasks.whenAllComplete(tasks).continueWith(executor, new a2.c_2(infoTask, 25))
                    .addOnCompleteListener(new RemoteConfigFetchListener(manager, preferences, callback, 0))
                    .addOnFailureListener(new RemoteConfigErrorListener(manager, callback, 0));
            // Keeps the success path from reaching the error report below.
            return;
        }

        // A failed task gets the same error text as a failed reinitialization.
        AppLogger.getInstance(context).log(2,"RemoteConfigManager: Failed to reinitialize Remote Config");
        callback.onError("Firebase Remote Config is not available");
    }
}
