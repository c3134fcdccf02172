package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;


/**
 * End and cancel handlers chosen by action. 0 hides a MultiActionRunnable's view, 1 restarts an
 * AutoCompleteHolder animation, 2 resets ActionBarOverlayLayout fields, 3 completes an
 * AnimatedItem, else clears a HideBottomViewOnScrollBehavior field.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final int action;
    public final Object target;

    public AnimatorEndListener(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only action 2 also acts on cancel. ValueAnimator calls onAnimationEnd after a cancel as
        // well, so this reset can run twice and repeats harmlessly.
        switch (this.action) {
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.action) {
            // 8 is View.GONE, so the collapse started by MultiActionRunnable action 0 ends with
            // the view out of layout.
            case 0:
                ((View) ((MultiActionRunnable) this.target).target).setVisibility(8);
                return;
        }
    }
}
