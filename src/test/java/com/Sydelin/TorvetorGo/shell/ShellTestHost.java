package com.Sydelin.TorvetorGo.shell;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTServer;
import com.Sydelin.TorvetorGo.utils.DBAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.accesscontrol.AccessControlServer;
import standin.accesscontrol.CardsRoutes;
import standin.accesscontrol.ShellRoutes;
import standin.keystore.AndroidKeyStoreProvider;

/**
 * Host of the logged-in shell in tests: the access-control stand-in on a free port with one site,
 * a session as the login leaves it (sdKey, base URL, server, local database and the rights of an
 * operator on a 7.0 server: events, reports, access levels and schedules) and MainActivity.
 */
public final class ShellTestHost {

    public final AccessControlServer server;
    public final ShellRoutes shell;
    public final CardsRoutes cards;
    public MainActivity activity;
    /** StaticDatas as it was before this test, put back by stop() so other tests see it unchanged. */
    private final Map<Field, Object> before = new HashMap<>();
    private final Map<Field, List<Object>> beforeContents = new HashMap<>();

    public ShellTestHost() throws IOException {
        keepStaticState();
        AndroidKeyStoreProvider.install();
        server = new AccessControlServer(0, "smartservice").start();
        shell = ShellRoutes.of(server);
        cards = CardsRoutes.of(server);
        StaticDatas.sdKey = server.openSession();
        StaticDatas.baseUrl = "http://127.0.0.1:" + server.port() + "/smartservice/";
        StaticDatas.serverVersion = "7.0";
        StaticDatas.serverMajorVersion = 7;
        StaticDatas.serverMinorVersion = 0;
        StaticDatas.operationEventMenu = "AccessPermitted";
        StaticDatas.operationReportMenu = "AccessPermitted";
        StaticDatas.reportRight = "True";
        StaticDatas.configurationAccessLevelMenu = "AccessPermitted";
        StaticDatas.accessLevelRights = "Read,New,Save,Delete";
        StaticDatas.configurationScheduleMenu = "AccessPermitted";
        StaticDatas.scheduleRight = "Read,New,Save,Delete";
        StaticDatas.currentServer = new KTServer();
        StaticDatas.currentServer.url = "http://127.0.0.1:" + server.port();
        StaticDatas.currentServer.service = "smartservice";
        StaticDatas.currentServer.serverName = "Office";
        StaticDatas.currentServer.username = "operator";
        StaticDatas.currentServer.password = "secret";
        StaticDatas.dbAdapter = new DBAdapter(RuntimeEnvironment.getApplication());
        cards.sites.add(new String[]{"S1", "Main site", ""});
    }

    /** Starts MainActivity and waits for the home screen that follows the empty start screen. */
    public MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    public Fragment center() {
        return activity.getSupportFragmentManager().findFragmentByTag("centerFragment");
    }

    /** The view with that id in the activity, which must be there. */
    public View view(int id) {
        View v = activity.findViewById(id);
        assertNotNull("no view " + id, v);
        return v;
    }

    public void click(int id) {
        view(id).performClick();
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's requests answer in between). */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // still being filled
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
        assertTrue("timed out waiting for " + what + "; requests: " + server.log, condition.getAsBoolean());
    }

    public void stop() {
        server.endSession(StaticDatas.sdKey);
        server.stop();
        restoreStaticState();
    }

    private void keepStaticState() {
        try {
            for (Field f : StaticDatas.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    Object value = f.get(null);
                    before.put(f, value);
                    if (value instanceof Collection) {
                        beforeContents.put(f, new ArrayList<>((Collection<?>) value));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void restoreStaticState() {
        try {
            for (Map.Entry<Field, Object> e : before.entrySet()) {
                e.getKey().set(null, e.getValue());
                List<Object> contents = beforeContents.get(e.getKey());
                if (contents != null) {
                    ((Collection<Object>) e.getValue()).clear();
                    ((Collection<Object>) e.getValue()).addAll(contents);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
