package com.Sydelin.TorvetorGo.login;

import static com.Sydelin.TorvetorGo.login.LoginTestHost.USER;
import static com.Sydelin.TorvetorGo.login.LoginTestHost.draw;
import static com.Sydelin.TorvetorGo.login.LoginTestHost.idleFor;
import static com.Sydelin.TorvetorGo.login.LoginTestHost.shown;
import static com.Sydelin.TorvetorGo.login.LoginTestHost.unlocker;
import static com.Sydelin.TorvetorGo.login.LoginTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.UnlockerGestureFragment;
import com.Sydelin.TorvetorGo.utils.DBAdapter;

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

    private static DBAdapter db() {
        return new DBAdapter(RuntimeEnvironment.getApplication());
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aWrongPasswordShowsTheServersFaultAndOpensNoSession() {
        String url = "http://127.0.0.1:" + host.port();
        db().saveServer(USER, "not-the-password", "Head office", url, USER, url, "smartservice", 0);
        StaticDatas.gestureUnlocked = true;
        UnlockerFragmentActivity activity = unlocker(true).get();

        waitFor("the fault", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.invalid_password), message(alert));
        assertTrue(host.routes.sessions.isEmpty());
        LoginSelectServerFragment select = (LoginSelectServerFragment) shown(activity);
        waitFor("the login button back", () -> select.loginButton.isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void threeWrongPassagesClearThePassageAndTheSavedPasswords() {
        String url = "http://127.0.0.1:" + host.port();
        DBAdapter db = db();
        db.saveServer(USER, LoginTestHost.PASSWORD, "Head office", url, USER, url, "smartservice", 0);
        db.saveGesturePassage("0125");
        UnlockerFragmentActivity activity = unlocker(false).get();
        UnlockerGestureFragment gesture = (UnlockerGestureFragment) shown(activity);

        for (int attempt = 1; attempt <= 2; attempt++) {
            draw(gesture, 6, 7, 8);
            gesture.rootView.findViewById(R.id.toggleSwitchButton).performClick();
            AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.passage_draw_message) + " (" + (3 - attempt) + "/3)", message(retry));
            retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idleFor(100);
            assertEquals("", gesture.gestureView.getPassage());
        }
        draw(gesture, 6, 7, 8);
        gesture.rootView.findViewById(R.id.toggleSwitchButton).performClick();
        AlertDialog cleared = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.passage_cleared_message), message(cleared));
        cleared.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);

        assertFalse(db().hasGesturePassage());
        assertEquals("", db().initServers().get(0).password);
        assertTrue(shown(activity) instanceof UnlockerGestureFragment);
        assertNotSame(gesture, shown(activity));
        assertFalse(StaticDatas.gestureUnlocked);
    }
}
