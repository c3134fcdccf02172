/*
 * Builds the device and server state the login tests need, on top of AppTestHost. It installs the
 * keystore provider, registers two accounts and two operators on the LoginRoutes bound to the
 * shared server, and publishes the legacy connected program to FirebaseRemoteConfig and
 * Constants.defaultValue. Its helpers save or type the server's address the way the add-server
 * screen does, open UnlockerFragmentActivity, find the unlocker fragment being shown, and draw
 * gesture strokes from synthetic touches. A host must be built before any activity, since the
 * screens read the routes and static values it sets.
 */
package com.Sydelin.TorvetorGo.login;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.Sydelin.TorvetorGo.AppTestHost;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.UnlockerGestureFragment;
import com.Sydelin.TorvetorGo.utils.Constants;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

import standin.accesscontrol.LoginRoutes;
import standin.keystore.AndroidKeyStoreProvider;

/**
 * What plays the device and the outside world for the login tests: the shared host (no session
 * yet) with the device keystore stand-in, an operator "alice" with two accounts on the server,
 * an operator "bob" who signs on through Entra ID,
 * and Remote Config publishing the server's legacy connected program, with the app's static
 * state as a fresh process has it once the splash has fetched that program.
 */
public final class LoginTestHost extends AppTestHost {
    /**
     * The credentials that saveServer and addServer use for the first operator.
     */
    public static final String USER = "alice";
    public static final String PASSWORD = "s3cret-pass";
    /** An operator who signs on through Entra ID. */
    public static final String SSO_USER = "bob";

    /** The connected program Remote Config publishes; one per process, as its value outlives a test. */
    private static final String LEGACY_PROGRAM = UUID.randomUUID().toString();

    public final LoginRoutes routes;
    public final LoginRoutes.Operator alice;
    public final LoginRoutes.Operator bob;

    public LoginTestHost() throws Exception {
        // Installed before any routes or saved data are set up, so the provider is in place for
        // every activity the tests later build.
        AndroidKeyStoreProvider.install();
        routes = LoginRoutes.of(server);
        // Set on the routes first because the lines below copy this same value into Remote Config
        // and Constants.defaultValue.
        routes.legacyConnectedUuid = LEGACY_PROGRAM;
        routes.addAccount("A1", "Head office");
        routes.addAccount("A2", "North site");
        alice = routes.addOperator(USER, PASSWORD);
        alice.email = "alice@example.com";
        // This operator gets only account A1, whose name matches the server name that saveServer
        // writes.
        alice.accountIds.add("A1");
        bob = routes.addOperator(SSO_USER, PASSWORD);
        // adType 1 with a client id and authority sets this operator apart from the password one.
        // The random parts give every host its own values.
        bob.adType = 1;
        bob.clientId = UUID.randomUUID().toString();
        bob.authority = "https://login.example/" + UUID.randomUUID();
        FirebaseRemoteConfig.published.put("CONNECTED_UUID_LEGACY", routes.legacyConnectedUuid);
        // As the splash leaves it once Remote Config is fetched (tests that start later in the app).
        Constants.defaultValue = routes.legacyConnectedUuid;
        waitMillis = 20000;
    }

    /** The server's address as the add-server screen saves it. */
    public String url() {
        // Built from the port the server actually bound, so the saved or typed address always
        // reaches it.
        return "http://127.0.0.1:" + server.port();
    }

    public DBAdapter db() {
        // Creates a new DBAdapter on each call over the Robolectric application, so reads see what
        // the app itself saved.
        return new DBAdapter(RuntimeEnvironment.getApplication());
    }

    /** The server saved for alice as the add-server screen saves it, with that password. */
    public void saveServer(String password) {
        // The user name fills both the first and the fifth arguments. The service name matches
        // what serverAddress types, and the last argument is 0.
        db().saveServer(USER, password, "Head office", url(), USER, url(), "smartservice", 0);
    }

    /** Types the server stand-in's address into the add-server screen, as a user types it. */
    public View serverAddress(View root) {
        type(root, R.id.loginCreate_txtServerName, "Head office");
        type(root, R.id.loginCreate_txtUrl, "127.0.0.1");
        // The urlButton is clicked after the host is typed and before the port, following the
        // order a user fills the screen.
        root.findViewById(R.id.urlButton).performClick();
        type(root, R.id.loginCreate_txtPort, String.valueOf(server.port()));
        type(root, R.id.loginCreate_txtService, "smartservice");
        return root;
    }

    /** Fills in the add-server screen for the server stand-in, as a user types it, and connects. */
    public void addServer(View root, String user) {
        serverAddress(root);
        // Relies on serverAddress having filled the address fields. Only the user name changes
        // between callers, and PASSWORD is always the password typed.
        type(root, R.id.loginCreate_txtNom, user);
        type(root, R.id.loginCreate_txtpassword, PASSWORD);
        root.findViewById(R.id.loginCreate_btnConnect).performClick();
    }

    /** The unlocker as the app opens it: isStart given, the launch data none. */
    public ActivityController<UnlockerFragmentActivity> unlocker(boolean isStart) {
        Intent intent = new Intent();
        // Only isStart is put on the intent; the two login tests pass true to reach server select
        // and false to reach the gesture screen.
        intent.putExtra("isStart", isStart);
        ActivityController<UnlockerFragmentActivity> c = Robolectric.buildActivity(UnlockerFragmentActivity.class, intent).setup();
        // Idling 100 ms lets posted work attach the first fragment before callers ask shown for
        // it.
        idleFor(100);
        return c;
    }

    public Fragment shown(FragmentActivity activity) {
        // Both unlocker fragments use this tag, so this returns whichever is current, whether a
        // LoginSelectServerFragment or an UnlockerGestureFragment.
        return activity.getSupportFragmentManager().findFragmentByTag("unlockerFragment");
    }

    /** Draws a passage over the balls, by index, as one finger stroke. */
    public void draw(UnlockerGestureFragment fragment, int... balls) {
        View view = fragment.gestureView;
        // Points are given relative to gestureView: each ball's window position plus half its
        // size, minus the view's window origin. For example, a 100-by-100 ball at (300, 500) in a
        // view whose origin is (0, 200) gives the point (350, 350).
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < balls.length; i++) {
            View ball = fragment.balls.get(balls[i]);
            int[] at = new int[2];
            ball.getLocationInWindow(at);
            float x = at[0] + ball.getWidth() / 2f - origin[0];
            float y = at[1] + ball.getHeight() / 2f - origin[1];
            // Every event shares the same down time, so they form one stroke. For draw(g, 6, 7, 8)
            // there is a DOWN at t, MOVEs at t+20 and t+40, then an UP at t+50 over the last ball.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * i, action, x, y, 0));
            if (i == balls.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * i + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
