/*
 * Runs one of several UI actions, picked by the integer kind, against a target whose type depends
 * on that kind. ScrollStateListener posts kind 0 when a reports list comes to rest, and
 * QuickMenuHideRunnable posts kind 1 once its overlay fade ends. Kind 4 reposts itself to drive a
 * recorded-playback update loop. Most other kinds cast the target to a listener and navigate that
 * listener's fragment's MainActivity to a new screen, so creator and run() must agree on the
 * target's type for each kind.
 */
package app.dispatch;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.CountDownTickTask;
import app.ui.ProgressBarAnimation;
import app.ui.callbacks.ScrollTouchListener;
import app.ui.callbacks.SessionTimerTask;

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

import java.util.Timer;

/**
 * Runnable whose {@code run()} body is chosen by {@code kind}; {@code target} is the object
 * that body works on.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch of run(). The creator must pair it with a target of the type that branch
     * casts to, or run() throws ClassCastException; for example, kind 0 needs a
     * ScrollStateListener whose own target is a QuickReportsFragment.
     */
    public final int kind;
    public final Object target;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                // Kind 0 snaps the list to lastPosition only when that differs from selectedIndex,
                // so an unchanged position starts no scroll.
                final QuickReportsFragment reportsFragment = (QuickReportsFragment) ((ScrollStateListener) target).target;
                if (reportsFragment.selectedIndex != reportsFragment.lastPosition) {
                    reportsFragment.selectedIndex = reportsFragment.lastPosition;
                    reportsFragment.listView.smoothScrollToPosition(reportsFragment.selectedIndex);
                }
                return;
            case 1:
                // Kind 1 is the second step of QuickMenuHideRunnable kind 0 and runs after the
                // 2300 ms alpha fade. It takes the faded overlay out of layout; any exception is
                // printed and swallowed.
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
                // Kind 3 skips each step when its part is null. Otherwise it starts a 5000 ms
                // animation on the countdown progress bar, then posts the task's runnable on its
                // handler with no delay.
                final CountDownTickTask countDownTickTask = (CountDownTickTask) target;
                if (countDownTickTask.countDown.progressBar != null) {
                    ProgressBarAnimation mainProgress = new ProgressBarAnimation(countDownTickTask.countDown.progressBar);
                    mainProgress.setDuration(5000L);
                    countDownTickTask.countDown.progressBar.startAnimation(mainProgress);
                }
                if (countDownTickTask.handler != null && countDownTickTask.task != null) {
                    countDownTickTask.handler.postDelayed(countDownTickTask.task, 0);
                }
                return;
            case 4:
                try {
                    // Kind 4 advances the playback position only while playing and not seeking,
                    // ended or paused, but refreshes the time label whenever it is not seeking,
                    // paused included. The 50 ms loop ends only when a repost is skipped because
                    // the handler is null, the fragment is detached or it has no activity.
                    if (((RecordedFragment) target).isPlaying && !((RecordedFragment) target).seeking && !((RecordedFragment) target).endReached && !((RecordedFragment) target).paused) {
                        ((RecordedFragment) target).updatePlaybackPosition();
                    }
                    if (!((RecordedFragment) target).seeking) {
                        ((RecordedFragment) target).updateTimeLabel();
                    }
                    // Re-schedule this same runnable for the next tick
                    if (((RecordedFragment) target).mainHandler != null && ((RecordedFragment) target).isAdded() && ((RecordedFragment) target).getActivity() != null) {
                        ((RecordedFragment) target).mainHandler.postDelayed(this, 50);
                    }
                } catch (Exception e) {
                    // On any exception the loop keeps going at a slower 200 ms interval. This path
                    // checks only that the handler is non-null, not that the fragment is still
                    // attached.
                    e.getMessage();
                    if (((RecordedFragment) target).mainHandler != null) {
                        ((RecordedFragment) target).mainHandler.postDelayed(this, 200);
                    }
                }
                return;
            case 23:
                // Kinds 23 to 26 expect a ScrollTouchListener and navigate its fragment's
                // activity, cast to MainActivity. Kind 23 opens a card detail screen flagged
                // isNew=true.
                CardDetailFragment frag = new CardDetailFragment();
                Bundle args = new Bundle();
                args.putBoolean("isNew", true);
                frag.setArguments(args);
                ((MainActivity) ((ScrollTouchListener) target).fragment.getActivity()).navigateTo(frag);
                return;
            case 24:
                ((MainActivity) ((ScrollTouchListener) target).fragment.getActivity()).navigateTo(new CardListFragment());
                return;
            case 25:
                // Kind 25 hands the search field's text, which may be empty, to the card list
                // together with fromHome=true.
                String cardString = ((ScrollTouchListener) target).fragment.searchField.getText().toString();
                Fragment frag2 = new CardListFragment();
                Bundle args2 = new Bundle();
                args2.putBoolean("fromHome", true);
                args2.putString("fromHomeSearchStr", cardString);
                frag2.setArguments(args2);
                ((MainActivity) ((ScrollTouchListener) target).fragment.getActivity()).navigateTo(frag2);
                return;
            case 26:
                ((MainActivity) ((ScrollTouchListener) target).fragment.getActivity()).navigateTo(new QuickReportsFragment());
                return;
            case 27:
                // Kind 27 acts only while the static reloading flag is set. It re-enables the
                // buttons, stops the spinner, cancels and purges the fragment's Timer and removes
                // the pending poll runnable from the static handler. A cancelled java.util.Timer
                // cannot schedule again, so any later ticks need a new Timer.
                HomeFragment hf = (HomeFragment) ((SessionTimerTask) target).fragment;
                if (HomeFragment.reloading) {
                    hf.cameraButton.setEnabled(true);
                    hf.retryButton.setEnabled(true);
                    hf.spinAnimation.cancel();
                    hf.spinnerImage.setVisibility(View.INVISIBLE);
                    Timer timer = hf.timer;
                    timer.cancel();
                    timer.purge();

                    if (HomeFragment.mainHandler != null && HomeFragment.pollRunnable != null) {
                        HomeFragment.mainHandler.removeCallbacks(HomeFragment.pollRunnable);
                    }
                }
                return;
            // Kind 28 expects a HomeScrollTouchListener rather than a ScrollTouchListener.
            case 28:
                ((MainActivity) ((HomeScrollTouchListener) target).homeFragment.getActivity()).navigateTo(new DoorsListFragment());
                return;
            // The default handles every kind outside 0 to 4 and 23 to 28.
            default:
                ((MainActivity) ((HomeFadeTouchListener) target).homeFragment.getActivity()).navigateTo(new CameraListFragment());
                return;
        }
    }
}
