/*
 * Each test seeds the app database through a fresh DBAdapter, starts the splash with a view
 * intent, and advances the main looper past the delay. It then checks which activity was started
 * and that the link was forwarded. Where asserted, it also checks that isStart is false and that
 * the splash is finishing.
 */
package app.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.Sydelin.TorvetorGo.PrivacyNoticeActivity;
import com.Sydelin.TorvetorGo.SplashScreenActivity;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.utils.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Where the splash goes once Remote Config answers: TaskRunner kind 14, posted by the fetch
 * listener 1500 ms after the fetch, reads the saved gesture and the onboarding state.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    private static final Uri LINK = Uri.parse("torvetorgo://activate?code=42");

    private DBAdapter db() {
        return new DBAdapter(RuntimeEnvironment.getApplication());
    }

    /** Starts the splash with a launch link, lets the fetch and the 1500 ms wait run, returns where it went. */
    private Intent routeFromSplash(SplashScreenActivity[] splash) {
        // setup runs create, start, resume and visible, so the splash is in the state it reaches
        // after a real launch.
        splash[0] = Robolectric.buildActivity(SplashScreenActivity.class, new Intent(Intent.ACTION_VIEW, LINK)).setup().get();
        // 1600 ms covers the 1500 ms delay with a margin. idleFor runs every main-looper task that
        // falls due in that span, including the delayed routing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // getNextStartedActivity returns null when nothing was started, which makes the callers
        // fail with NullPointerException at getComponent.
        return shadowOf(splash[0]).getNextStartedActivity();
    }

    @Test
    public void savedGestureGoesToTheUnlocker() {
        // A saved gesture alone, with no onboarding flag stored, is enough to reach the unlocker.
        db().saveGesturePassage("1-5-9-6");
        // A one-element array lets routeFromSplash hand the activity back alongside the intent it
        // returns, so the test can check isFinishing.
        SplashScreenActivity[] splash = new SplashScreenActivity[1];

        Intent next = routeFromSplash(splash);

        assertEquals(UnlockerFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes this check fail when the extra is missing, so false must have
        // been put explicitly.
        assertFalse(next.getBooleanExtra("isStart", true));
        assertEquals(LINK, next.getData());
        assertTrue(splash[0].isFinishing());
    }

    @Test
    public void termsAcceptedButNotPrivacyGoesToThePrivacyNotice() {
        // Only the terms are accepted, so the privacy notice must come next, still carrying the
        // link.
        db().setOnboardingAccepted("terms_accepted");
        SplashScreenActivity[] splash = new SplashScreenActivity[1];

        Intent next = routeFromSplash(splash);

        assertEquals(PrivacyNoticeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LINK, next.getData());
    }

    @Test
    public void termsAndPrivacyAcceptedWithoutGestureGoesToTheUnlocker() {
        DBAdapter db = db();
        db.setOnboardingAccepted("terms_accepted");
        db.setOnboardingAccepted("privacy_accepted");
        SplashScreenActivity[] splash = new SplashScreenActivity[1];

        Intent next = routeFromSplash(splash);

        assertEquals(UnlockerFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The same route as with a gesture, showing that a gesture is not needed once both
        // acceptances are stored.
        assertFalse(next.getBooleanExtra("isStart", true));
    }
}
