/*
 * Scroll listener that reacts only when its list comes to rest, posting a follow-up runnable on a
 * new Handler chosen by kind. Kind 0 posts ActionRunnable kind 0. Kinds 2, 3 and 4 post
 * UiActionRunnable kinds 11, 12 and 14, and any kind other than 0 to 4 posts kind 16. Kind 1 does
 * nothing, and onScroll ignores its arguments. Each posted runnable receives this listener and
 * reads target through it.
 */
package app.dispatch;

import android.os.Handler;
import android.widget.AbsListView;

import app.ui.callbacks.UiActionRunnable;

/**
 * Scroll listener whose {@code onScrollStateChanged()} body is chosen by {@code kind};
 * {@code target} is the object that body works on.
 */
public final class ScrollStateListener implements AbsListView.OnScrollListener {
    /**
     * Must match what the posted runnable expects; for example, ActionRunnable kind 0 casts target
     * to QuickReportsFragment.
     */
    public final int kind;
    public final Object target;

    public ScrollStateListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final int kind = this.kind;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (kind) {
            case 0:
                // Only SCROLL_STATE_IDLE triggers work, not touch or fling. Posting rather than
                // running inline lets the callback return before the action runs, and the
                // no-argument Handler needs the calling thread to have a Looper.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    new Handler().post(new ActionRunnable(this, 0));
                break;
            case 2:
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    new Handler().post(new UiActionRunnable(this, 11));
                break;
            case 3:
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    new Handler().post(new UiActionRunnable(this, 12));
                break;
            case 4:
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    new Handler().post(new UiActionRunnable(this, 14));
                break;
            case 1:
                break;
            // Reached by any kind outside 0 to 4, including negative values.
            default:
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    new Handler().post(new UiActionRunnable(this, 16));
                break;
        }
    }

    private final void ignoreScrollFirst(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private final void ignoreScrollSecond(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private final void ignoreScrollThird(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private final void ignoreScrollFourth(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private final void ignoreScrollFifth(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private final void ignoreScrollSixth(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
