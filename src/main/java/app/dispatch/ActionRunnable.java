package app.dispatch;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.D_2;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.A_2;
import androidx.lifecycle.F_2;
import androidx.lifecycle.w_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.actionbar.ToolbarActionHost;
import app.cache.ReferenceCleaner;
import app.drag.DragStateHelper;
import app.drawer.DrawerDragCallback;
import app.drawer.DrawerParams;
import app.torvetor.handlers.UrlBuilder;
import app.menu.PanelMenu;
import app.recycler.ChangeEntry;
import app.recycler.FadeOutListener;
import app.recycler.FastScrollBar;
import app.recycler.ItemChangeAnimator;
import app.recycler.ItemHolder;
import app.recycler.MoveEntry;
import app.recycler.PendingBatchRunner;
import app.resource.TrackedReference;
import app.scroll.AutoScroller;
import app.scroll.ListScrolling;
import app.scroll.ScrollRamp;
import app.tasks2.ServiceIntentRequest;
import app.ui.CountDownTickTask;
import app.ui.ProgressBarAnimation;
import app.ui.callbacks.ScrollTouchListener;
import app.ui.callbacks.SessionTimerTask;
import app.viewcompat.InstanceIdMetadata;
import app.viewcompat.ViewPosting;
import app.widget.PopupListView;

import com.Sydelin.TorvetorGo.HomeFadeTouchListener;
import com.Sydelin.TorvetorGo.HomeScrollTouchListener;
import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.Cards.CardListFragment;
import com.Sydelin.TorvetorGo.HomeFragment;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.Video.CameraListFragment;
import com.Sydelin.TorvetorGo.reports.QuickReportsFragment;
import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;
import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Runnable whose {@code run()} body is chosen by {@code kind}; {@code target} is the object
 * that body works on.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Each kind casts target to one fixed type, so a kind paired with the wrong target throws
     * ClassCastException. Kinds 23 to 26, 28 and the default also need the fragment attached to a
     * MainActivity.
     */
    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            // Posted by ScrollStateListener kind 0 once a scroll goes idle. It smooth-scrolls only
            // when lastPosition differs from selectedIndex, so repeated idle events do not restart
            // the scroll.
            case 0:
                final QuickReportsFragment reportsFragment = (QuickReportsFragment) ((ScrollStateListener) target).target;
                if (reportsFragment.selectedIndex != reportsFragment.lastPosition) {
                    reportsFragment.selectedIndex = reportsFragment.lastPosition;
                    reportsFragment.listView.smoothScrollToPosition(reportsFragment.selectedIndex);
                }
                return;
            // Runs 2300 ms after QuickMenuHideRunnable kind 0 starts its 2300 ms fade, so the
            // overlay is removed from layout once it is fully transparent.
            case 1:
                try {
                    ((QuickMenuHideRunnable) target).holder.fadeOverlay.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            case 2:
                ((MainActivity) target).handleLockState(false);
                return;
            case 3:
                final CountDownTickTask countDownTickTask = (CountDownTickTask) target;
                if (countDownTickTask.countDown.progressBar != null) {
                    ProgressBarAnimation mainProgress = new ProgressBarAnimation(countDownTickTask.countDown.progressBar);
                    // The progress animation runs for 5000 ms. It is skipped when there is no
                    // progress bar, but the task below is still posted.
                    mainProgress.setDuration(5000L);
                    countDownTickTask.countDown.progressBar.startAnimation(mainProgress);
                }
                if (countDownTickTask.handler != null && countDownTickTask.task != null) {
                    // A zero delay still queues the task behind pending messages instead of
                    // running it inline.
                    countDownTickTask.handler.postDelayed(countDownTickTask.task, 0);
                }
                return;
            case 4:
                try {
                    // The position advances only during normal playback, not while seeking, paused
                    // or at the end.
                    if (((RecordedFragment) target).isPlaying && !((RecordedFragment) target).seeking && !((RecordedFragment) target).endReached && !((RecordedFragment) target).paused) {
                        ((RecordedFragment) target).updatePlaybackPosition();
                    }
                    // The label is left alone while seeking and refreshed in every other state,
                    // including paused.
                    if (!((RecordedFragment) target).seeking) {
                        ((RecordedFragment) target).updateTimeLabel();
                    }
                    // Re-schedule this same runnable for the next tick
                    if (((RecordedFragment) target).mainHandler != null && ((RecordedFragment) target).isAdded() && ((RecordedFragment) target).getActivity() != null) {
                        ((RecordedFragment) target).mainHandler.postDelayed(this, 50);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    // After a failure the tick retries every 200 ms. Only the handler is checked
                    // here, not whether the fragment is still added.
                    if (((RecordedFragment) target).mainHandler != null) {
                        ((RecordedFragment) target).mainHandler.postDelayed(this, 200);
                    }
                }
                return;
            case 5:
                AutoScroller dragScroller = (AutoScroller) target;
                PopupListView targetView = dragScroller.targetView;
                ScrollRamp mScroller = dragScroller.ramp;
                if (dragScroller.animating) {
                    // On the first frame after a start request the ramp restarts now. A stopTime
                    // of -1 means no stop is set, and deltaTime starts at startTime so the first
                    // delta is measured from the start.
                    if (dragScroller.needsReset) {
                        dragScroller.needsReset = false;
                        mScroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        mScroller.stopTime = -1;
                        mScroller.deltaTime = mScroller.startTime;
                        mScroller.stopValue = 0.5f;
                    }
                    // Frames keep coming while no stop is set, or for rampDownDuration after it,
                    // and only while shouldAnimate() agrees. Otherwise the loop ends below.
                    if ((mScroller.stopTime <= 0 || (AnimationUtils.currentAnimationTimeMillis() <= mScroller.stopTime + mScroller.rampDownDuration)) && (dragScroller.shouldAnimate())) {
                        // Sends a single ACTION_CANCEL (action 3) to the view so it drops the
                        // gesture it was tracking before the list starts moving under it.
                        if (dragScroller.needsCancel) {
                            dragScroller.needsCancel = false;
                            long uptimeMillis;
                            uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent;
                            cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            targetView.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }

                        // deltaTime is nonzero once the reset above has run, so reaching here with
                        // zero means the ramp was never started.
                        if (mScroller.deltaTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }

                        long now = AnimationUtils.currentAnimationTimeMillis();
                        float value = mScroller.valueAt(now);
                        long elapsed = now - mScroller.deltaTime;
                        mScroller.deltaTime = now;
                        // The factor 4v - 4v² is 0 at v = 0 and v = 1 and peaks at 1 when v = 0.5.
                        // Example: 16 ms elapsed, v = 0.5, targetVelocity 2 gives 16 * 1 * 2 = 32,
                        // truncated toward zero.
                        int delta = (int) (elapsed * ((value * 4f) + ((-4f * value) * value)) * mScroller.targetVelocity);

                        ListScrolling.scrollBy(dragScroller.targetList, delta);
                        // Re-posts itself for the next animation frame until the condition above
                        // fails.
                        ViewPosting.postOnAnimation(targetView, this);
                    } else {
                        // Clearing animating means later runs do nothing until it is set again.
                        dragScroller.animating = false;
                    }
                }
                return;
            case 6:
                // This lowers the priority of whichever thread runs this, and the change stays on
                // that thread after the wrapped runnable returns.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                ((Runnable) target).run();
                return;
            case 7:
                ReferenceCleaner cleaner = (ReferenceCleaner) target;
                // This never returns: it blocks on the queue and releases each reference as it is
                // enqueued, so it needs a thread of its own.
                while (true) {
                    try {
                        while (true) {
                            cleaner.release((TrackedReference) ((ReferenceQueue) cleaner.queue).remove());
                        }
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored and the loop keeps going.
                        Thread.currentThread().interrupt();
                    }
                }
            case 8:
                ((DragStateHelper) target).setDragState(0);
                return;
            case 9: {
                DrawerDragCallback callback = (DrawerDragCallback) target;
                DrawerLayout drawerLayout = callback.drawer;
                int edgeSize = callback.dragHelper.edgeSize;
                int gravity = callback.gravity;
                boolean leftEdge = gravity == 3;
                View view;
                int targetLeft;
                if (leftEdge) {
                    view = drawerLayout.e(3);
                    // Left drawer: it peeks edgeSize into view. Example: width 300 and edgeSize 20
                    // give targetLeft -280.
                    targetLeft = (view != null ? -view.getWidth() : 0) + edgeSize;
                } else {
                    view = drawerLayout.e(5);
                    // Right drawer: a 1080-wide layout with edgeSize 20 gives targetLeft 1060.
                    targetLeft = drawerLayout.getWidth() - edgeSize;
                }
                // Slide the drawer in by the edge size when it is not already that far out
                if (view != null && (leftEdge && view.getLeft() < targetLeft || !leftEdge && view.getLeft() > targetLeft)
                        && drawerLayout.g(view) == 0) {
                    DrawerParams layoutParams = (DrawerParams) view.getLayoutParams();
                    callback.dragHelper.smoothSlideViewTo(view, targetLeft, view.getTop());
                    layoutParams.isPeeking = true;
                    drawerLayout.invalidate();
                    // The opposite drawer (gravity 5 for a left peek, 3 for a right one) is passed
                    // to c.
                    View otherDrawer = drawerLayout.e(gravity == 3 ? 5 : 3);
                    if (otherDrawer != null) {
                        drawerLayout.c(otherDrawer);
                    }
                    // The cancel goes to every child only while r is false, and r is then set, so
                    // children see it once per peek.
                    if (!drawerLayout.r) {
                        long uptimeMillis;
                        uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        int childCount = drawerLayout.getChildCount();
                        for (int index = 0; index < childCount; index++) {
                            drawerLayout.getChildAt(index).dispatchTouchEvent(cancelEvent);
                        }
                        cancelEvent.recycle();
                        drawerLayout.r = true;
                    }
                }
                return;
            }
            case 10:
                try {
                    androidx.activity.g_2.access$001((D_2) target);
                } catch (IllegalStateException ex) {
                    // Only the exception with exactly this message is swallowed, and any other
                    // IllegalStateException is rethrown.
                    if (!TextUtils.equals(ex.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw ex;
                    }
                }
                return;
            case 11:
                Object initiallyDispatchedValue = null;
                // The pending value is taken and reset to A_2.k under the lock on a. i is then
                // called outside the lock.
                synchronized (((A_2) target).a) {
                    initiallyDispatchedValue = ((A_2) target).f;
                    ((A_2) target).f = A_2.k;
                }
                ((A_2) target).i(initiallyDispatchedValue);
                return;
            case 12:
                F_2 registry = (F_2) target;
                w_2 service = registry.f;
                // ON_PAUSE goes out only when b is zero, and c records that it was sent.
                if (registry.b == 0) {
                    registry.c = true;
                    service.e(androidx.lifecycle.m_2.ON_PAUSE);
                }
                // ON_STOP follows only after ON_PAUSE has been sent and a is also zero, so stop
                // never comes before pause.
                if (registry.a == 0 && registry.c) {
                    service.e(androidx.lifecycle.m_2.ON_STOP);
                    registry.d = true;
                }
                return;
            case 13:
                ServiceIntentRequest startBroadcast = (ServiceIntentRequest) target;
                String action = startBroadcast.intent.getAction();
                // The two fixed parts are 41 and 20 characters, so 61 plus the action's length
                // fits the message without regrowth.
                StringBuilder logBuilder = new StringBuilder(UrlBuilder.capacity(61, action));
                logBuilder.append("Service took too long to process intent: ");
                logBuilder.append(action);
                logBuilder.append(" App may get closed.");
                Log.w("FirebaseInstanceId", logBuilder.toString());
                // Completing with null releases anyone waiting on the result even though the
                // intent was not processed.
                startBroadcast.result.trySetResult(null);
                return;
            case 14:
                FirebaseInstanceId firebaseInstanceId = (FirebaseInstanceId) target;
                if (!firebaseInstanceId.h.f()) {
                    return;
                }
                if (firebaseInstanceId.c(firebaseInstanceId.d(InstanceIdMetadata.senderId(firebaseInstanceId.b), "*"))) {
                    firebaseInstanceId.g();
                }
                return;
            case 15:
                com.bumptech.glide.i_2 waitingDelegate = (com.bumptech.glide.i_2) target;
                waitingDelegate.c.h(waitingDelegate);
                return;
            case 16:
                ToolbarActionHost appCompatDelegate = (ToolbarActionHost) target;
                Window.Callback windowCallback = appCompatDelegate.windowCallback;
                Menu wrapperMenu = appCompatDelegate.getMenu();
                PanelMenu overflowMenu = null;
                if (wrapperMenu instanceof PanelMenu) {
                    overflowMenu = (PanelMenu) wrapperMenu;
                }
                // Item-change dispatch is paused while the menu is rebuilt, so listeners are not
                // notified once per item.
                if (overflowMenu != null) {
                    overflowMenu.stopDispatchingItemsChanged();
                }
                try {
                    wrapperMenu.clear();
                    // Panel 0 is the options panel. If either callback returns false, the menu is
                    // left empty rather than half-built.
                    if (!windowCallback.onCreatePanelMenu(0, wrapperMenu) || !windowCallback.onPreparePanel(0, null, wrapperMenu)) {
                        wrapperMenu.clear();
                    }
                } finally {
                    // Dispatch resumes in finally even if a callback throws.
                    if (overflowMenu != null) {
                        overflowMenu.startDispatchingItemsChanged();
                    }
                }
                return;
            case 17:
                FastScrollBar scrollBar = (FastScrollBar) target;
                ValueAnimator fadeAnimator = scrollBar.fadeAnimator;
                switch (scrollBar.animationState) {
                    case 1:
                        // State 1 cancels the running animator and falls through to state 2.
                        // States other than 1 and 2 do nothing.
                        fadeAnimator.cancel();
                    case 2:
                        scrollBar.animationState = 3;
                        // The fade starts from the current animated value, so the animator must
                        // already hold float values.
                        fadeAnimator.setFloatValues((Float) fadeAnimator.getAnimatedValue(), 0f);
                        fadeAnimator.setDuration(500);
                        fadeAnimator.start();
                        return;
                }
                return;
            case 18:
                RecyclerView recyclerView = (RecyclerView) target;
                if (recyclerView.H != null) {
                    ItemChangeAnimator i = (ItemChangeAnimator) recyclerView.H;
                    long removeDuration = i.removeDuration;
                    boolean removalsPending = !i.pendingRemovals.isEmpty();
                    boolean movesPending = !i.pendingMoves.isEmpty();
                    boolean changesPending = !i.pendingChanges.isEmpty();
                    boolean additionsPending = !i.pendingAdditions.isEmpty();
                    // Nothing runs when all four lists are empty.
                    if (removalsPending || movesPending || additionsPending || changesPending) {
                        ArrayList<ItemHolder> removals = i.pendingRemovals;
                        for (final ItemHolder holder : removals) {
                            View view = holder.itemView;
                            final ViewPropertyAnimator animation = view.animate();
                            i.removeAnimations.add(holder);
                            animation.setDuration(removeDuration).alpha(0)
                                    .setListener(new FadeOutListener(i, holder, animation, view)).start();
                        }
                        // Removal fades are started at once, then the pending list is cleared.
                        removals.clear();
                        if (movesPending) {
                            final ArrayList<MoveEntry> previousMoves = new ArrayList<>();
                            // Each batch is copied and recorded in its list before the pending
                            // list is cleared, so new pending items go into a fresh batch.
                            previousMoves.addAll(i.pendingMoves);
                            i.movesList.add(previousMoves);
                            i.pendingMoves.clear();

                            Runnable mover = new PendingBatchRunner(i, previousMoves, 0);
                            // Moves wait removeDuration when removals are running. get(0) cannot
                            // fail because movesPending means the list is non-empty.
                            if (removalsPending) {
                                View view = previousMoves.get(0).holder.itemView;
                                ViewPosting.postOnAnimationDelayed(view, mover, removeDuration);
                            } else {
                                mover.run();
                            }
                        }
                        if (changesPending) {
                            final ArrayList<ChangeEntry> previousChanges = new ArrayList<>();
                            previousChanges.addAll(i.pendingChanges);
                            i.changesList.add(previousChanges);
                            i.pendingChanges.clear();

                            Runnable changer = new PendingBatchRunner(i, previousChanges, 1);
                            if (removalsPending) {
                                View view = previousChanges.get(0).oldHolder.itemView;
                                ViewPosting.postOnAnimationDelayed(view, changer, removeDuration);
                            } else {
                                changer.run();
                            }
                        }
                        if (additionsPending) {
                            final ArrayList<ItemHolder> previousAdditions = new ArrayList<>();
                            previousAdditions.addAll(i.pendingAdditions);
                            i.additionsList.add(previousAdditions);
                            i.pendingAdditions.clear();

                            final Runnable adder = new PendingBatchRunner(i, previousAdditions, 2);
                            // Additions start after the removals and then after the longer of
                            // moves and changes. Example: remove 120, move 250, change 200 gives
                            // 120 + 250 = 370 ms.
                            if (removalsPending || movesPending || changesPending) {
                                long removeDelay = removalsPending ? removeDuration : 0L;
                                long moveDelay = movesPending ? i.moveDuration : 0L;
                                long changeDelay = changesPending ? i.changeDuration : 0L;
                                long totalDelay = removeDelay + Math.max(moveDelay, changeDelay);
                                View view = previousAdditions.get(0).itemView;
                                ViewPosting.postOnAnimationDelayed(view, adder, totalDelay);
                            } else {
                                adder.run();
                            }
                        }
                    }
                }
                // The flag is cleared whether or not an animator is set.
                recyclerView.i0_3 = false;
                return;
            case 19:
                ((StaggeredGridLayoutManager) target).v0();
                return;
            case 20:
                PopupListView view = (PopupListView) target;
                // Dropping the resolver before refreshing makes the drawable state be recomputed
                // without it.
                view.hoverResolver = null;
                view.drawableStateChanged();
                return;
            case 21:
                ((Toolbar) target).u();
                return;
            case 22:
                ViewPager vp = (ViewPager) target;
                vp.setScrollState(ViewPager.SCROLL_STATE_IDLE);
                vp.p();
                return;
            case 23:
                CardDetailFragment frag = new CardDetailFragment();
                Bundle args = new Bundle();
                // isNew opens the detail screen for a new card.
                args.putBoolean("isNew", true);
                frag.setArguments(args);
                ((MainActivity) ((ScrollTouchListener) target).fragment.getActivity()).navigateTo(frag);
                return;
            case 24:
                ((MainActivity) ((ScrollTouchListener) target).fragment.getActivity()).navigateTo(new CardListFragment());
                return;
            case 25:
                String cardString = ((ScrollTouchListener) target).fragment.searchField.getText().toString();
                Fragment frag2 = new CardListFragment();
                Bundle args2 = new Bundle();
                // The card list receives the home search field's current text.
                args2.putBoolean("fromHome", true);
                args2.putString("fromHomeSearchStr", cardString);
                frag2.setArguments(args2);
                ((MainActivity) ((ScrollTouchListener) target).fragment.getActivity()).navigateTo(frag2);
                return;
            case 26:
                ((MainActivity) ((ScrollTouchListener) target).fragment.getActivity()).navigateTo(new QuickReportsFragment());
                return;
            case 27:
                HomeFragment hf = (HomeFragment) ((SessionTimerTask) target).fragment;
                // This acts only when the static reloading flag is set, and that flag is not
                // cleared here.
                if (HomeFragment.reloading) {
                    hf.cameraButton.setEnabled(true);
                    hf.retryButton.setEnabled(true);
                    hf.spinAnimation.cancel();
                    hf.spinnerImage.setVisibility(View.INVISIBLE);
                    Timer timer = hf.timer;
                    // A cancelled Timer cannot schedule again, so a new Timer is needed to restart
                    // polling.
                    timer.cancel();
                    timer.purge();

                    if (HomeFragment.mainHandler != null && HomeFragment.pollRunnable != null) {
                        HomeFragment.mainHandler.removeCallbacks(HomeFragment.pollRunnable);
                    }
                }
                return;
            case 28:
                ((MainActivity) ((HomeScrollTouchListener) target).homeFragment.getActivity()).navigateTo(new DoorsListFragment());
                return;
            // The default handles every kind outside 0 to 28.
            default:
                ((MainActivity) ((HomeFadeTouchListener) target).homeFragment.getActivity()).navigateTo(new CameraListFragment());
                return;
        }
    }
}
