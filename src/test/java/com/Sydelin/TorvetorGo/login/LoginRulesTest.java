/*
 * Checks two login rules against the LoginTestHost server. A saved password the server rejects
 * brings up its invalid-password alert and opens no session. Three wrong gesture passages wipe the
 * stored passage and the saved server password. Every test gets a fresh host in setUp, which
 * tearDown stops, so routes, sessions and saved rows never carry over between tests.
 */
package com.Sydelin.TorvetorGo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.UnlockerGestureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the login jobs rest on: the server's password check and the three gesture tries. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private LoginTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new LoginTestHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads an alert's body through the platform message view id, so alerts can be compared with
     * string resources.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aWrongPasswordShowsTheServersFaultAndOpensNoSession() {
        host.saveServer("not-the-password");
        // With the gesture already unlocked, the unlocker started with isStart true shows the
        // select-server fragment, as the cast further down relies on.
        StaticDatas.gestureUnlocked = true;
        UnlockerFragmentActivity activity = host.unlocker(true).get();

        host.waitFor("the fault", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.invalid_password), message(alert));
        // The routes recorded no session, which shows the rejected password opened none.
        assertTrue(host.routes.sessions.isEmpty());
        LoginSelectServerFragment select = (LoginSelectServerFragment) host.shown(activity);
        // Waiting for the login button to be enabled again shows the screen recovered after the
        // failed attempt.
        host.waitFor("the login button back", () -> select.loginButton.isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void threeWrongPassagesClearThePassageAndTheSavedPasswords() {
        host.saveServer(LoginTestHost.PASSWORD);
        // The stored passage is 0125, so any stroke over balls 6, 7 and 8 is wrong.
        host.db().saveGesturePassage("0125");
        UnlockerFragmentActivity activity = host.unlocker(false).get();
        UnlockerGestureFragment gesture = (UnlockerGestureFragment) host.shown(activity);

        // Each wrong try counts down through 3 - attempt: the first retry alert ends "(2/3)" and
        // the second ends "(1/3)".
        for (int attempt = 1; attempt <= 2; attempt++) {
            host.draw(gesture, 6, 7, 8);
            gesture.rootView.findViewById(R.id.toggleSwitchButton).performClick();
            AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.passage_draw_message) + " (" + (3 - attempt) + "/3)", message(retry));
            // Dismissing the alert and idling lets the view reset, and the empty passage confirms
            // the stroke was cleared before the next try.
            retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            host.idleFor(100);
            assertEquals("", gesture.gestureView.getPassage());
        }
        // The third wrong try brings up the cleared message instead of a countdown.
        host.draw(gesture, 6, 7, 8);
        gesture.rootView.findViewById(R.id.toggleSwitchButton).performClick();
        AlertDialog cleared = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.passage_cleared_message), message(cleared));
        cleared.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.idleFor(100);

        // After the third failure the passage is gone and the first server's password is blank. A
        // new UnlockerGestureFragment instance has replaced the old one, and gestureUnlocked is
        // false again.
        assertFalse(host.db().hasGesturePassage());
        assertEquals("", host.db().initServers().get(0).password);
        assertTrue(host.shown(activity) instanceof UnlockerGestureFragment);
        assertNotSame(gesture, host.shown(activity));
        assertFalse(StaticDatas.gestureUnlocked);
    }
}
