/*
 * Failure listener for RemoteConfigManager tasks. Action 0 handles a failed initialization and any
 * other action handles a failed fetch; each logs at level 2 and passes a message to the listener's
 * onError.
 */
package app.ui;

import logging.AppLogger;
import app.ui.callbacks.ReportAnimationListener;

import com.Sydelin.TorvetorGo.utils.RemoteConfigManager;
import com.google.android.gms.tasks.OnFailureListener;

public final class RemoteConfigErrorListener implements OnFailureListener {
    public final int action;
    public final RemoteConfigManager manager;
    public final ReportAnimationListener listener;

    public RemoteConfigErrorListener(RemoteConfigManager remoteConfigManager, ReportAnimationListener reportAnimationListener, int action) {
        this.action = action;
        this.manager = remoteConfigManager;
        this.listener = reportAnimationListener;
    }

    @Override
    public final void onFailure(Exception exc) {
        switch (this.action) {
            case 0:
                AppLogger.getInstance(this.manager.context).log(2, "RemoteConfigManager: Ensure initialization failed with exception: " + exc.getMessage());
                this.listener.onError("Initialization error: " + exc.getMessage());
                return;
            default:
                RemoteConfigManager remoteConfigManager = this.manager;
                // A fetch failure is reported only while fetchInProgress is set, and the flag is
                // cleared here. The matching RemoteConfigFetchListener completion, which also
                // reports errors, then finds it false and stays quiet, so one failure gives one
                // onError call whichever listener runs first.
                if (remoteConfigManager.fetchInProgress) {
                    AppLogger.getInstance(remoteConfigManager.context).log(2, "RemoteConfigManager: Remote config fetch failed with exception: " + exc.getMessage());
                    remoteConfigManager.fetchInProgress = false;
                    this.listener.onError("Network error: " + exc.getMessage());
                    return;
                }
                return;
        }
    }
}
