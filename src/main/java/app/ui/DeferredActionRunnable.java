package app.ui;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.checks.Checks;
import app.holders.ObjectHolder;
import app.internal.ScrollLayoutManager;
import app.listeners.IntListener;

import com.Sydelin.TorvetorGo.utils.AnimUtilsWidth;
import com.google.android.material.datepicker.k_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable chosen by action. 0 expands a view's width, 1 forwards value to a listener, 2 notifies
 * a copied callback list, else smooth-scrolls a RecyclerView.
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
     * The AnimUtilsWidth argument is not kept; only the view and target width are stored.
     */
    public DeferredActionRunnable(AnimUtilsWidth animUtilsWidth, View view, int width) {
        this.action = 0;
        this.target = view;
        this.value = width;
    }

    public DeferredActionRunnable(List list, int state, Throwable throwable) {
        this.action = 2;
        Checks.notNull(list, "initCallbacks cannot be null");
        // The list is copied, so later changes to the caller's list do not change which callbacks
        // run.
        this.target = new ArrayList(list);
        this.value = state;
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
                // Width is reset to 0 before the view is shown, matching the animator's start
                // value so it grows from nothing.
                view.getLayoutParams().width = 0;
                view.setVisibility(0);
                ValueAnimator ofInt = ValueAnimator.ofInt(0, value);
                ofInt.addUpdateListener(new ValueAnimatorUpdater(this, 2));
                ofInt.setInterpolator(new DecelerateInterpolator());
                // The duration is fixed at 400 ms, unlike the height expansion.
                ofInt.setDuration(400L);
                ofInt.start();
                return;
            case 1:
                IntListener listener = (IntListener) ((ObjectHolder) obj).value;
                // With no listener set, the value is dropped.
                if (listener != null) {
                    listener.onValue(value);
                    return;
                }
                return;
            case 2:
                ArrayList callbacks = (ArrayList) obj;
                int size = callbacks.size();
                // Value 1 calls b() on every callback; any other value calls a().
                if (value != 1) {
                    for (int index = 0; index < size; index++) {
                        ((androidx.emoji2.text.i_2) callbacks.get(index)).a();
                    }
                    return;
                }
                for (int index = 0; index < size; index++) {
                    ((androidx.emoji2.text.i_2) callbacks.get(index)).b();
                }
                return;
            default:
                RecyclerView recyclerView = ((k_2) obj).h;
                // Nothing happens while recyclerView.u is true. Without a layout manager, the
                // scroll is logged and skipped.
                if (!recyclerView.u) {
                    ScrollLayoutManager layoutManager = recyclerView.l;
                    if (layoutManager == null) {
                        Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                        return;
                    } else {
                        layoutManager.smoothScrollTo(recyclerView, value);
                        return;
                    }
                }
                return;
        }
    }
}
