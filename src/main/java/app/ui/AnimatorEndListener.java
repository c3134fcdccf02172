package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;


/**
 * End handler chosen by action. 0 hides a MultiActionRunnable's view; other actions do nothing.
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
        // No action acts on cancel.
        switch (this.action) {
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.action) {
            // The collapse started by MultiActionRunnable action 0 ends with the view out of
            // layout.
            case 0:
                ((View) ((MultiActionRunnable) this.target).target).setVisibility(View.GONE);
                return;
        }
    }
}
