/*
 * Shows the holder's status frame and plays a 250 ms cross-fade between two colour drawables on
 * the holder's animated image view. Resources come through the holder's activity, so the holder's
 * activity and views must be bound before run executes.
 */
package app.ui2;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.R;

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
                    menuHolder.activity.getResources().getDrawable(R.color.quick_menu_fade_start, null),
                    menuHolder.activity.getResources().getDrawable(R.color.quick_menu_flash, null)
            };
            TransitionDrawable transition = new TransitionDrawable(drawables);
            menuHolder.statusFrame.setVisibility(View.VISIBLE);
            menuHolder.animatedView.setImageDrawable(transition);
            transition.startTransition(250);
        } catch (Exception e) {
            // Any failure is only printed; if it happens after the frame is made visible, the
            // frame stays shown without the fade.
            e.printStackTrace();
        }
    }
}
