/*
 * setUp builds a RecordedFragment by hand, with a handler on the main looper and a seek bar of
 * 7200 steps resting at 60. It gives the fragment a playback clock that started 2.5 s ago from a
 * 60 s base. Two tests post the update and then drain the main looper, so the runnable runs later,
 * on the looper. The third test runs ActionRunnable directly on the test thread, so its effect is
 * immediate.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The recorded-video seek bar follows the playback clock: updatePlaybackPosition posts
 * ActionRunnable kind 2 with the whole seconds played, and the runnable moves the bar unless the
 * user is dragging or a seek waits.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordedSeekBarTest {

    /**
     * A new instance for each test, so scrubbing and seekPending never carry over from one test to
     * the next.
     */
    private RecordedFragment fragment;

    /** A recording playing from 60 s, with its clock started 2.5 s ago by the first frame. */
    @Before
    public void setUp() {
        fragment = new RecordedFragment();
        // The posted runnable runs only when the test drains this looper, which lets a test change
        // state between the post and the run.
        fragment.mainHandler = new Handler(Looper.getMainLooper());
        fragment.seekBar = new SeekBar(RuntimeEnvironment.getApplication());
        fragment.seekBar.setMax(7200);
        fragment.seekBar.setProgress(60);
        long now = System.currentTimeMillis();
        fragment.basePositionMs = 60000;
        fragment.positionMs = 60000;
        // Combined with the 60000 ms base, this gives a position of 60000 + 2500 = 62500 ms when
        // updatePlaybackPosition reads the clock.
        fragment.playStartTime = now - 2500;
        fragment.lastTouchTime = now;
        fragment.clockRunning = true;
    }

    @Test
    public void playingMovesTheBarToTheSecondPlayed() {
        fragment.updatePlaybackPosition();
        shadowOf(Looper.getMainLooper()).idle();

        // 62500 ms played becomes 62 whole seconds, because the half second is dropped.
        assertEquals(62, fragment.seekBar.getProgress());
    }

    @Test
    public void aDragStartedBeforeTheUpdateRunsKeepsTheBar() {
        fragment.updatePlaybackPosition();
        // The flag is set after the post but before the looper runs it, so the runnable must read
        // scrubbing when it runs, not when it is posted.
        fragment.scrubbing = true;
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(60, fragment.seekBar.getProgress());
    }

    @Test
    public void aPendingSeekKeepsTheBar() {
        // The first run sets the bar to 75 with nothing blocking it, so the later 80 has a known
        // value to be checked against.
        new ActionRunnable(fragment, 75, 2).run();
        fragment.seekPending = true;
        new ActionRunnable(fragment, 80, 2).run();

        assertEquals(75, fragment.seekBar.getProgress());
    }
}
