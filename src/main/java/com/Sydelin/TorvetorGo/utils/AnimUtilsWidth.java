/*
 * Posts a DeferredActionRunnable for a view with a fixed 60 dp converted to pixels. A shared
 * static lock is held only while posting.
 */
package com.Sydelin.TorvetorGo.utils;

import app.ui.DeferredActionRunnable;

import android.content.res.Resources;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;

import java.util.concurrent.locks.ReentrantLock;

public class AnimUtilsWidth {
    public static final ReentrantLock LOCK = new ReentrantLock();


    public final void animateWidth(View view) {
        LOCK.lock();
        try {
            float dp = 60;
            try {
                Resources r = view.getResources();
                // For example, density 3.0 gives 180 px, and the cast drops any fraction.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
                new Handler().postDelayed(new DeferredActionRunnable(this, view, px),0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            LOCK.unlock();
        }

    }
}
