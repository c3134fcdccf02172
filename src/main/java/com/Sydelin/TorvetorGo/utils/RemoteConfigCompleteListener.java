/*
 * Handles completion of the Remote Config settings task started by RemoteConfigManager.initialize.
 * On success it clears a pending fetch flag, recreates remoteConfig if it is null, and chains
 * ensureInitialized to RemoteConfigFetchListener and RemoteConfigErrorListener. On failure it
 * reports an error through the callback. It shares the manager's context, remoteConfig and
 * fetchInProgress fields with the manager and the other listeners.
 */
package com.Sydelin.TorvetorGo.utils;

import app.ui.RemoteConfigFetchListener;
import app.ui.RemoteConfigErrorListener;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.ui.callbacks.ReportAnimationListener;
import logging.AppLogger;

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

        // A failed task still reaches onComplete, so this method reports the error even when the
        // failure listener returns early.
        if (task.isSuccessful()) {
            AppLogger.getInstance(context).log(1,"RemoteConfigManager: Firebase Remote Config initialized successfully");
            AppLogger.getInstance(context).log(1,"RemoteConfigManager: Fetching remote config...");

            // If fetch is in progress, cancel it
            if (manager.fetchInProgress) {
                // Only the flag is cleared, so a failure listener that checks it afterwards stays
                // silent.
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

            manager.remoteConfig.ensureInitialized()
                    .addOnCompleteListener(new RemoteConfigFetchListener(manager, preferences, callback, 0))
                    .addOnFailureListener(new RemoteConfigErrorListener(manager, callback, 0));
            return;
        }

        AppLogger.getInstance(context).log(2,"RemoteConfigManager: Failed to reinitialize Remote Config");
        callback.onError("Firebase Remote Config is not available");
    }
}
