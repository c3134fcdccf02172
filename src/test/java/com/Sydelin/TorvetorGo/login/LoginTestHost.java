package com.Sydelin.TorvetorGo.login;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.UnlockerGestureFragment;
import com.Sydelin.TorvetorGo.utils.Constants;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.accesscontrol.AccessControlServer;
import standin.accesscontrol.LoginRoutes;
import standin.keystore.AndroidKeyStoreProvider;

/**
 * What plays the device and the outside world for the login tests: the device keystore
 * stand-in, the access-control stand-in on a free port (an operator "alice" with two accounts),
 * Remote Config publishing the server's legacy connected program, and the app's static state as
 * a fresh process has it once the splash has fetched that program.
 */
public final class LoginTestHost {
    public static final String USER = "alice";
    public static final String PASSWORD = "s3cret-pass";

    private static final Map<Field, Object> INITIAL = new HashMap<>();
    /** The connected program Remote Config publishes; one per process, as its value outlives a test. */
    private static final String LEGACY_PROGRAM = UUID.randomUUID().toString();

    public final AccessControlServer server;
    public final LoginRoutes routes;
    public final LoginRoutes.Operator alice;

    public LoginTestHost() throws Exception {
        freshProcess();
        AndroidKeyStoreProvider.install();
        server = new AccessControlServer(0, "smartservice").start();
        routes = LoginRoutes.of(server);
        routes.legacyConnectedUuid = LEGACY_PROGRAM;
        routes.addAccount("A1", "Head office");
        routes.addAccount("A2", "North site");
        alice = routes.addOperator(USER, PASSWORD);
        alice.email = "alice@example.com";
        alice.accountIds.add("A1");
        FirebaseRemoteConfig.published.put("CONNECTED_UUID_LEGACY", routes.legacyConnectedUuid);
        // As the splash leaves it once Remote Config is fetched (tests that start later in the app).
        Constants.defaultValue = routes.legacyConnectedUuid;
    }

    public void stop() {
        server.stop();
    }

    public int port() {
        return server.port();
    }

    /** StaticDatas as the process starts: its first values, taken the first time. */
    private static synchronized void freshProcess() throws IllegalAccessException {
        for (Field f : StaticDatas.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                continue;
            }
            f.setAccessible(true);
            if (!INITIAL.containsKey(f)) {
                INITIAL.put(f, f.get(null));
            } else {
                f.set(null, INITIAL.get(f));
            }
        }
    }

    /** Runs the main looper and waits for background requests until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The unlocker as the app opens it: isStart given, the launch data none. */
    public static ActivityController<UnlockerFragmentActivity> unlocker(boolean isStart) {
        Intent intent = new Intent();
        intent.putExtra("isStart", isStart);
        ActivityController<UnlockerFragmentActivity> c = Robolectric.buildActivity(UnlockerFragmentActivity.class, intent).setup();
        idleFor(100);
        return c;
    }

    public static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("unlockerFragment");
    }

    public static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** Draws a passage over the balls, by index, as one finger stroke. */
    public static void draw(UnlockerGestureFragment fragment, int... balls) {
        View view = fragment.gestureView;
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < balls.length; i++) {
            View ball = fragment.balls.get(balls[i]);
            int[] at = new int[2];
            ball.getLocationInWindow(at);
            float x = at[0] + ball.getWidth() / 2f - origin[0];
            float y = at[1] + ball.getHeight() / 2f - origin[1];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * i, action, x, y, 0));
            if (i == balls.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * i + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
