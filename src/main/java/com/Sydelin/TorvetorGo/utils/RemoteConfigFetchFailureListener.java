/*
 * Reports a failed Remote Config task as a network error, but only while the manager's
 * fetchInProgress flag is set. It clears the flag so later failures stay silent.
 */
package com.Sydelin.TorvetorGo.utils;

import com.google.android.gms.tasks.OnFailureListener;

import app.ui.callbacks.ReportAnimationListener;
import logging.AppLogger;

public final class RemoteConfigFetchFailureListener implements OnFailureListener {
    public final RemoteConfigManager manager;
    public final ReportAnimationListener callback;

    public RemoteConfigFetchFailureListener(RemoteConfigManager manager, ReportAnimationListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        if (!manager.fetchInProgress) {
            return;
        }

        AppLogger.getInstance(manager.context).log(2,"RemoteConfigManager: Remote config fetch failed with exception: " + e.getMessage());
        manager.fetchInProgress = false;
        // A null exception message yields the text Network error: null.
        String errorMsg = "Network error: " + e.getMessage();
        callback.onError(errorMsg);
    }
}
