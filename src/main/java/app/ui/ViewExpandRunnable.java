/*
 * Animates a view's height from what its layout params hold now to a target height over the given
 * milliseconds, decelerating. ValueAnimatorUpdater action 0 applies each frame through this
 * runnable's view.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class ViewExpandRunnable implements Runnable {
    public final View view;
    public final int height;
    public final int duration;

    public ViewExpandRunnable(View view, int height, int duration) {
        this.view = view;
        this.height = height;
        this.duration = duration;
    }

    @Override
    public final void run() {
        int[] values = new int[2];
        View view = this.view;
        view.measure(-1, -2);
        // The view is made visible before the animator starts, so the first height update is
        // shown.
        view.setVisibility(View.VISIBLE);
        // Starting from the current layout height lets a partly open view grow from where it is
        // instead of snapping to zero.
        values[0] = view.getLayoutParams().height;
        values[1] = this.height;
        ValueAnimator ofInt = ValueAnimator.ofInt(values);
        ofInt.addUpdateListener(new ValueAnimatorUpdater(this, 0));
        ofInt.setInterpolator(new DecelerateInterpolator());
        ofInt.setDuration(this.duration);
        ofInt.start();
    }
}
