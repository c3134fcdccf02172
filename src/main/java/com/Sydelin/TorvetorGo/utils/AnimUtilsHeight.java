/*
 * Schedules height animations on views by converting dp to pixels and posting runnables on the
 * calling thread's Looper. A shared static lock is held only while posting, not while the
 * runnables run.
 */
package com.Sydelin.TorvetorGo.utils;

import app.ui.MultiActionRunnable;
import app.ui.ViewExpandRunnable;

import android.content.res.Resources;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;

import java.util.concurrent.locks.ReentrantLock;

public class AnimUtilsHeight {
    public final int collapsedHeight;
    public static final ReentrantLock LOCK = new ReentrantLock();

    public AnimUtilsHeight(int collapsedHeight) {
        this.collapsedHeight = collapsedHeight;
    }

    public static void animateHeight(View view, int heightDp, int delayMs) {

        LOCK.lock();
        try {
            float dp = heightDp;
            try {
                Resources r = view.getResources();
                // Converts dp to pixels with the view's display density; for example, 100 dp at
                // density 2.0 gives 200 px, and the cast drops any fraction.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
                // new Handler() needs a Looper on the calling thread; without one it throws, and
                // the catch only prints the trace.
                new Handler().postDelayed(new ViewExpandRunnable(view,px, delayMs),0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            LOCK.unlock();
        }

    }

    public final void resetAndAnimateHeight(View view, int heightDp) {
        try {
            // Both posts go to the same Looper with zero delay, so the zero-height request runs
            // first; collapsedHeight is passed as the third argument.
            animateHeight(view, 0, 0);
            animateHeight(view, heightDp, collapsedHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void animateMeasuredHeight(View view) {

        LOCK.lock();
        try {
            int h = view.getMeasuredHeight();
            new Handler().postDelayed(new MultiActionRunnable(this,h,view,0),0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LOCK.unlock();
        }

    }

}
