package com.Sydelin.TorvetorGo.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.settings.AccessLevelDetailFragment;
import com.Sydelin.TorvetorGo.settings.AccessLevelListFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.accesscontrol.AccessControlServer;
import standin.accesscontrol.HelpersRoutes;

/**
 * The default names the server proposes for a new access level or schedule: the list screens ask
 * ObjectDescriptions once, and the new-item forms show the answer as their name hints.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultDescriptionTest {

    private AccessControlServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new AccessControlServer(0, "smartservice").start();
        HelpersRoutes.of(server).descriptions.put("ACCESSLEVEL", new String[]{"New access level", "Main building"});
        HelpersRoutes.of(server).descriptions.put("SCHEDULE", new String[]{"New schedule", "Office hours"});
        StaticDatas.sdKey = server.openSession();
        StaticDatas.baseUrl = "http://127.0.0.1:" + server.port() + "/smartservice/";
        StaticDatas.accessLevelRights = "READ,NEW,SAVE,DELETE";
        StaticDatas.defaultAccessLevelPrimaryDescription = "";
        StaticDatas.defaultAccessLevelSecondaryDescription = "";
        StaticDatas.defaultSchedulePrimaryDescription = "";
        StaticDatas.defaultScheduleSecondaryDescription = "";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Fragment fragment) {
        activity.replaceCenterFragment(fragment);
        idle();
    }

    private void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    private long descriptionRequests(String type) {
        synchronized (server.log) {
            return server.log.stream().filter(l -> l.contains("/ObjectDescriptions/" + type)).count();
        }
    }

    @Test
    public void accessLevelListFetchesTheDefaultsTheNewFormShows() {
        show(new AccessLevelListFragment());
        waitFor("access level defaults", () -> !StaticDatas.defaultAccessLevelPrimaryDescription.isEmpty());

        AccessLevelDetailFragment form = new AccessLevelDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("isNew", true);
        form.setArguments(args);
        show(form);

        assertEquals("New access level", form.type.getHint().toString());
        assertEquals("Main building", form.zone.getHint().toString());
    }

    @Test
    public void defaultsAreAskedOnlyWhileNoneAreKept() throws InterruptedException {
        show(new ScheduleListFragment());
        waitFor("schedule defaults", () -> "Office hours".equals(StaticDatas.defaultScheduleSecondaryDescription));
        assertEquals("New schedule", StaticDatas.defaultSchedulePrimaryDescription);

        ScheduleListFragment again = new ScheduleListFragment();
        show(again);
        waitFor("second schedule list", () -> again.sites != null);
        // time for a request it should not send
        Thread.sleep(300);
        idle();

        assertEquals(1, descriptionRequests("SCHEDULE"));
        assertEquals("", StaticDatas.defaultAccessLevelPrimaryDescription);
    }
}
