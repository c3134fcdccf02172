/*
 * Resets an optional progress bar to 0 out of 100, then schedules a CountDownTickTask on the given
 * timer. The task receives this object, the activity, the handler and the runnable.
 */
package com.Sydelin.TorvetorGo.utils;

import app.ui.CountDownTickTask;

import android.os.Handler;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import java.util.Timer;

public class ProgressBarCountDown {
    public ProgressBar progressBar;

    public ProgressBarCountDown(ProgressBar progressBar, Handler handler, Runnable r, FragmentActivity activity, Timer timer) {
        try {

            if(progressBar!=null) {
                this.progressBar = progressBar;
                progressBar.setProgress(0);
                progressBar.setMax(100);
            }
            // Runs immediately and then every 5000 ms at a fixed rate; a null timer throws, and
            // the catch only prints the trace.
            timer.scheduleAtFixedRate(new CountDownTickTask(this, activity, handler, r),0,5000);
            // handle ticker
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
