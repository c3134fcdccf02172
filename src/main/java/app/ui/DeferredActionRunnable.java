/*
 * Grows a view's width from 0 to a given value over 400 ms with deceleration. Each animator frame
 * goes to a ValueAnimatorUpdater with action 2, which reads the view back from this runnable's
 * target and writes the frame's width into its layout params.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;


import com.Sydelin.TorvetorGo.utils.AnimUtilsWidth;


/**
 * Runnable chosen by action. 0 expands a view's width; other actions do nothing.
 */
public final class DeferredActionRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final int value;

    public DeferredActionRunnable(Object obj, int value, int action) {
        this.action = action;
        this.target = obj;
        this.value = value;
    }

    /**
     * The AnimUtilsWidth argument is not stored; the view becomes target and width becomes the end
     * value.
     */
    public DeferredActionRunnable(AnimUtilsWidth animUtilsWidth, View view, int width) {
        this.action = 0;
        this.target = view;
        this.value = width;
    }

    @Override
    public final void run() {
        int action = this.action;
        Object obj = this.target;
        int value = this.value;
        switch (action) {
            case 0:
                View view = (View) obj;
                view.measure(-1, -2);
                // The width is zeroed before the view is shown, so it first appears collapsed
                // instead of at its old width.
                view.getLayoutParams().width = 0;
                view.setVisibility(View.VISIBLE);
                ValueAnimator ofInt = ValueAnimator.ofInt(0, value);
                ofInt.addUpdateListener(new ValueAnimatorUpdater(this, 2));
                ofInt.setInterpolator(new DecelerateInterpolator());
                ofInt.setDuration(400L);
                ofInt.start();
                return;
        }
    }
}
