package com.Sydelin.TorvetorGo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.objects.KTServer;
import com.Sydelin.TorvetorGo.utils.DBAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.accesscontrol.AccessControlServer;

/**
 * What every area's test host shares: StaticDatas as a fresh process has it, the access-control
 * stand-in on a free port of 127.0.0.1, the session as the login leaves it, MainActivity, the
 * main looper run until the app's requests have answered, and the views looked up as a user
 * finds them. The area hosts add their routes, rights and screens.
 */
public class AppTestHost {

    /** StaticDatas as the process starts: its first values (and collection contents), taken the first time. */
    private static final Map<Field, Object> INITIAL = new HashMap<>();
    /**
     * INITIAL keeps the same collection object that the app later fills, so restoring the
     * reference alone would keep the entries. This map keeps a copy of the first contents to
     * refill it from.
     */
    private static final Map<Field, List<Object>> INITIAL_CONTENTS = new HashMap<>();

    /**
     * Built in the constructor after the StaticDatas reset, so subclass constructors can register
     * routes on it straight away.
     */
    public final AccessControlServer server;
    /**
     * Null until start() runs, so helpers that use activity need start() first.
     */
    public MainActivity activity;
    protected ActivityController<MainActivity> controller;
    /** How long waitFor waits, in ms. */
    protected long waitMillis = 15000;
    /** True where conditions read lists the app is still filling: one that throws counts as not yet. */
    protected boolean filling;

    /**
     * The reset must come before any subclass constructor sets StaticDatas, or that setup would be
     * wiped.
     */
    public AppTestHost() throws IOException {
        freshProcess();
        // Port 0 lets the server pick a free port, and later URLs read it back through port().
        server = new AccessControlServer(0, "smartservice").start();
    }

    /** The session key and base URL as the login leaves them. */
    public void openSession() {
        // The key comes from the server itself, so requests that carry it are accepted as an open
        // session.
        StaticDatas.sdKey = server.openSession();
        // The path segment matches the service name given to the server, and the trailing slash
        // lets request paths be appended to it.
        StaticDatas.baseUrl = "http://127.0.0.1:" + server.port() + "/smartservice/";
    }

    /** The server version as the login reply gives it. */
    public void version(int major, int minor) {
        // For example, version(7, 0) stores "7.0" here and 7 and 0 in the two number fields.
        StaticDatas.serverVersion = major + "." + minor;
        StaticDatas.serverMajorVersion = major;
        StaticDatas.serverMinorVersion = minor;
    }

    /** The saved server the operator logged in to, and the local database. */
    public void loggedInServer() {
        StaticDatas.currentServer = new KTServer();
        // This URL holds no service path, which is stored separately in service.
        StaticDatas.currentServer.url = "http://127.0.0.1:" + server.port();
        StaticDatas.currentServer.service = "smartservice";
        StaticDatas.currentServer.serverName = "Office";
        StaticDatas.currentServer.username = "operator";
        StaticDatas.currentServer.password = "secret";
        StaticDatas.dbAdapter = new DBAdapter(RuntimeEnvironment.getApplication());
    }

    public MainActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Work that onCreate posted to the main looper runs before the activity is returned.
        idle();
        return activity;
    }

    /** Shows the fragment in the center pane, as the app's navigation does. */
    public <T extends Fragment> T show(T fragment) {
        activity.replaceCenterFragment(fragment);
        // The fragment transaction and the work it posts run before the fragment is returned.
        idle();
        return fragment;
    }

    public Fragment center() {
        // Returns null when no fragment carries the centerFragment tag.
        return activity.getSupportFragmentManager().findFragmentByTag("centerFragment");
    }

    /** The fragment now shown, when it is of the given class. */
    public <T extends Fragment> T shown(Class<T> type) {
        // Returns the first fragment of the type that is still added, and null when none is.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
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

    /** The list row at a position, built and bound by the list's own adapter. */
    public View row(ListView list, int position) {
        // Passing a null convertView makes the adapter inflate and bind a new row. The row is not
        // one of the list's children, so clicks inside it reach only the row's own listeners.
        return ((BaseAdapter) list.getAdapter()).getView(position, null, list);
    }

    /** Clicks the view with the given id inside a row. */
    public void click(View row, int id) {
        View button = row.findViewById(id);
        assertTrue("no view " + id + " in the row", button != null);
        button.performClick();
        idle();
    }

    /** Clicks row i of a list as a user would. */
    public void clickRow(ListView list, int i) {
        // getChildAt counts only the laid-out children. With first visible position 3, row 5 is
        // child 2. A row that is not laid out gives null.
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        list.performItemClick(row, i, list.getItemIdAtPosition(i));
        idle();
    }

    /** Types the text into the field with that id, as the user does. */
    public void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        // Focus comes first, as it does when a user taps the field, and the text is set without
        // draining the looper.
        field.requestFocus();
        field.setText(text);
    }

    /** Picks the item of the activity's options menu. */
    public void menu(int itemId) {
        // The RoboMenuItem carries only the item id, which is what the activity's handler is
        // given.
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        idle();
    }

    public void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and its clock on by that many ms of app time. */
    public void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What waitFor runs between two looks at its condition. */
    protected void step() {
        // The base host only drains what is due, and subclasses may also move the clock.
        idle();
    }

    /** Runs the main looper until the condition holds (the app's requests answer in between). */
    public void waitFor(String what, BooleanSupplier condition) {
        // The deadline is in wall-clock time, because the server answers on real threads, not on
        // the looper's clock.
        long end = System.currentTimeMillis() + waitMillis;
        while (System.currentTimeMillis() < end) {
            step();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                if (!filling) {
                    throw notYet;
                }
            }
            try {
                // The short sleep gives background requests and the server real time to answer
                // between looks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One last drain and look after the deadline, so an answer that arrived at the very end
        // still counts. On failure the message lists every request the server received.
        idle();
        assertTrue("timed out waiting for " + what + "; requests: " + server.log, condition.getAsBoolean());
    }

    public void stop() {
        // The app's requests run one at a time, on AsyncTask's executor that every later test shares:
        // one the stop cuts off may get no answer and hold them all for its read timeout (6 min).
        CountDownLatch answered = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks in order, so countDown runs only after every request queued
        // before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        try {
            // The wait is capped at waitMillis, and the session is ended whether or not the queue
            // has drained.
            answered.await(waitMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The session is ended before the server stops, so the request reaches a running server.
        server.endSession(StaticDatas.sdKey);
        server.stop();
    }

    /** Puts StaticDatas back as the process started, so no test sees what the one before left. */
    @SuppressWarnings("unchecked")
    private static synchronized void freshProcess() {
        try {
            for (Field f : StaticDatas.class.getDeclaredFields()) {
                // Final fields cannot be set back, and instance fields belong to no process-wide
                // state, so both are skipped.
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                // The first host in the JVM records each field as the class first holds it, and
                // every later host restores from that record.
                if (!INITIAL.containsKey(f)) {
                    Object value = f.get(null);
                    INITIAL.put(f, value);
                    if (value instanceof Collection) {
                        INITIAL_CONTENTS.put(f, new ArrayList<>((Collection<?>) value));
                    }
                } else {
                    // The field gets its first object back, and then its contents are refilled. A
                    // list a test grew from 0 to 2 entries is emptied back to 0.
                    f.set(null, INITIAL.get(f));
                    List<Object> contents = INITIAL_CONTENTS.get(f);
                    if (contents != null) {
                        ((Collection<Object>) INITIAL.get(f)).clear();
                        ((Collection<Object>) INITIAL.get(f)).addAll(contents);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Reflection failures turn into an unchecked exception, so the host constructor fails
            // at once.
            throw new IllegalStateException(e);
        }
    }
}
