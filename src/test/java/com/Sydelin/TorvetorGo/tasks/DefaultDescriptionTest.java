/*
 * Gives the fake server ObjectDescriptions replies for ACCESSLEVEL and SCHEDULE, empties the
 * defaults kept in StaticDatas so the list screens must ask, and starts the shell. One test opens
 * the access level list and then a new form built with isNew. The other opens the schedule list
 * twice and counts the matching requests in the server log.
 */
package com.Sydelin.TorvetorGo.tasks;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.settings.AccessLevelDetailFragment;
import com.Sydelin.TorvetorGo.settings.AccessLevelListFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;
import com.Sydelin.TorvetorGo.shell.ShellTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.accesscontrol.HelpersRoutes;

/**
 * The default names the server proposes for a new access level or schedule: the list screens ask
 * ObjectDescriptions while none are kept, and the new-item forms show the answer as name hints.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultDescriptionTest {

    private ShellTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new ShellTestHost();
        // Each reply gives the primary then the secondary description: the tests expect the first
        // as the type hint and the second as the zone hint.
        HelpersRoutes.of(host.server).descriptions.put("ACCESSLEVEL", new String[]{"New access level", "Main building"});
        HelpersRoutes.of(host.server).descriptions.put("SCHEDULE", new String[]{"New schedule", "Office hours"});
        // the labels of the two names, as the login reply sets them
        StaticDatas.firstLanguageLabel = "Name";
        StaticDatas.secondLanguageLabel = "Zone";
        // Emptied so both lists find no defaults kept and send the request.
        StaticDatas.defaultAccessLevelPrimaryDescription = "";
        StaticDatas.defaultAccessLevelSecondaryDescription = "";
        StaticDatas.defaultSchedulePrimaryDescription = "";
        StaticDatas.defaultScheduleSecondaryDescription = "";
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private long descriptionRequests(String type) {
        // The log is streamed under its own monitor, so a writer that locks it cannot change it
        // mid-count.
        synchronized (host.server.log) {
            return host.server.log.stream().filter(l -> l.contains("/ObjectDescriptions/" + type)).count();
        }
    }

    @Test
    public void accessLevelListFetchesTheDefaultsTheNewFormShows() {
        host.click(R.id.button_intercom);
        host.waitFor("access level defaults", () -> host.center() instanceof AccessLevelListFragment
                && !StaticDatas.defaultAccessLevelPrimaryDescription.isEmpty());

        // Built directly with isNew true rather than through the list, once the defaults have
        // arrived.
        AccessLevelDetailFragment form = new AccessLevelDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("isNew", true);
        form.setArguments(args);
        host.activity.navigateTo(form);
        host.waitFor("new access level form", () -> host.center() == form);

        assertEquals("New access level", form.type.getHint().toString());
        assertEquals("Main building", form.zone.getHint().toString());
    }

    @Test
    public void defaultsAreAskedOnlyWhileNoneAreKept() throws InterruptedException {
        ScheduleListFragment first = new ScheduleListFragment();
        host.activity.navigateTo(first);
        host.waitFor("schedule defaults", () -> "Office hours".equals(StaticDatas.defaultScheduleSecondaryDescription));
        assertEquals("New schedule", StaticDatas.defaultSchedulePrimaryDescription);

        ScheduleListFragment again = new ScheduleListFragment();
        host.activity.navigateTo(again);
        // A non-null sites list shows the second screen has loaded.
        host.waitFor("second schedule list", () -> host.center() == again && again.sites != null);
        // time for a request it should not send
        Thread.sleep(300);
        host.idle();

        assertEquals(1, descriptionRequests("SCHEDULE"));
        // Only schedule lists were opened, so the access level defaults stay empty.
        assertEquals("", StaticDatas.defaultAccessLevelPrimaryDescription);
    }
}
