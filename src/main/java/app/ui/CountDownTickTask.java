/*
 * Timer task that hands each tick to the activity's UI thread by posting an ActionRunnable with
 * action 3 built on this task; the count-down, handler and runnable are kept as public fields
 * beside the activity.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;

import app.dispatch.ActionRunnable;

import com.Sydelin.TorvetorGo.utils.ProgressBarCountDown;

import java.util.TimerTask;

public final class CountDownTickTask extends TimerTask {
    public final Activity activity;
    public final ProgressBarCountDown countDown;
    public final Handler handler;
    public final Runnable task;

    public CountDownTickTask(ProgressBarCountDown progressBarCountDown, Activity activity, Handler handler, Runnable runnable) {
        this.countDown = progressBarCountDown;
        this.activity = activity;
        this.handler = handler;
        this.task = runnable;
    }

    @Override
    public final void run() {
        // Errors are printed rather than rethrown, since an exception escaping run would end the
        // Timer's thread and cancel later ticks.
        try {
            this.activity.runOnUiThread(new ActionRunnable(this, 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
