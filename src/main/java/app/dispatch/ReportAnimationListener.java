/*
 * Swaps a quick report row's secondary icon to a stored drawable once an animation ends. Only
 * onAnimationEnd acts, while the start and repeat callbacks do nothing, so the icon changes once,
 * after the animation finishes, and never partway through it.
 */
package app.dispatch;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;

public final class ReportAnimationListener implements Animation.AnimationListener {
    public final QuickMenuViewHolder holder;
    public final Drawable drawable;

    public ReportAnimationListener(QuickMenuViewHolder holder, Drawable drawable) {
        this.holder = holder;
        this.drawable = drawable;
    }

    @Override public void onAnimationStart(Animation animation) {}

    @Override public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        holder.secondaryIcon.setImageDrawable(drawable);
    }
}
