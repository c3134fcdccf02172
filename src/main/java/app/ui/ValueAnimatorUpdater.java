/*
 * Writes each animator frame into a view's layout size and requests layout so the change is drawn.
 * The view is held by the target runnable, and an unknown action does nothing.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;


/**
 * One update listener shared by several animations; action fixes how target is cast. 0
 * ViewExpandRunnable, 1 MultiActionRunnable, 2 DeferredActionRunnable. Each needs an Integer
 * animator value.
 */
public final class ValueAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int action;
    public final Object target;

    public ValueAnimatorUpdater(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.action) {
            case 0:
                ViewExpandRunnable viewExpandRunnable = (ViewExpandRunnable) this.target;
                // The height is taken straight from the frame, running from the start height to
                // ViewExpandRunnable's height.
                viewExpandRunnable.view.getLayoutParams().height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                viewExpandRunnable.view.requestLayout();
                return;
            case 1:
                // The height is the runnable's value minus the frame, so the view shrinks: value
                // 300 with a frame of 75 gives 225.
                MultiActionRunnable multiActionRunnable = (MultiActionRunnable) this.target;
                ((View) multiActionRunnable.target).getLayoutParams().height = multiActionRunnable.value - ((Integer) valueAnimator.getAnimatedValue()).intValue();
                ((View) multiActionRunnable.target).requestLayout();
                return;
            case 2:
                DeferredActionRunnable deferredActionRunnable = (DeferredActionRunnable) this.target;
                ((View) deferredActionRunnable.target).getLayoutParams().width = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                ((View) deferredActionRunnable.target).requestLayout();
                return;
        }
    }
}
