package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import app.anim.AnimatedItem;
import app.input.AutoCompleteHolder;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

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
            case 2:
                ActionBarOverlayLayout overlayLayout = (ActionBarOverlayLayout) this.target;
                overlayLayout.w = null;
                overlayLayout.k = false;
                return;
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
            case 1:
                AutoCompleteHolder autoCompleteHolder = (AutoCompleteHolder) this.target;
                autoCompleteHolder.button.setChecked(autoCompleteHolder.checked);
                autoCompleteHolder.animator.start();
                return;
            case 2:
                ActionBarOverlayLayout overlayLayout = (ActionBarOverlayLayout) this.target;
                overlayLayout.w = null;
                overlayLayout.k = false;
                return;
            case 3:
                ((AnimatedItem) this.target).complete();
                // The listener removes itself so a reused animator does not call complete() again.
                animator.removeListener(this);
                return;
            default:
                ((HideBottomViewOnScrollBehavior) this.target).c = null;
                return;
        }
    }
}
