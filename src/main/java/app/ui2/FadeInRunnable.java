package app.ui2;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;

public final class FadeInRunnable implements Runnable {
    public final QuickMenuViewHolder holder;

    public FadeInRunnable(QuickMenuViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        QuickMenuViewHolder menuHolder = this.holder;
        try {
            Drawable[] drawables = new Drawable[]{
                    menuHolder.activity.getResources().getDrawable(2131100286, null),
                    menuHolder.activity.getResources().getDrawable(2131099778, null)
            };
            TransitionDrawable transition = new TransitionDrawable(drawables);
            menuHolder.statusFrame.setVisibility(View.VISIBLE);
            menuHolder.animatedView.setImageDrawable(transition);
            transition.startTransition(250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
