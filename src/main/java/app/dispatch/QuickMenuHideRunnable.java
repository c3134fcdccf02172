/*
 * Hides parts of one quick menu item held by a QuickMenuViewHolder. Kind 0 fades the overlay to
 * transparent over 2300 ms, then posts ActionRunnable kind 1 to set it GONE once the fade is over.
 * Any other kind hides statusFrame at once. Exceptions in either branch are printed and swallowed.
 */
package app.dispatch;

import android.os.Handler;
import android.view.View;

import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;

/**
 * Runnable that fades out or hides views of a quick menu item; {@code kind} picks which.
 */
public final class QuickMenuHideRunnable implements Runnable {
    public final int kind;
    public final QuickMenuViewHolder holder;

    public QuickMenuHideRunnable(QuickMenuViewHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        final QuickMenuViewHolder holder = this.holder;
        switch (kind) {
            case 0:
                try {
                    holder.fadeOverlay.animate().alpha(0.0f).setDuration(2300);
                    // The no-argument Handler binds to the calling thread's Looper, so this must
                    // run on a Looper thread such as the main thread. The 2300 ms delay equals the
                    // fade duration.
                    new Handler()
                            .postDelayed(
                                    new ActionRunnable(this, 1)
                                    , 2300
                            );
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                try {
                    holder.statusFrame.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
