/*
 * Builds the session the operations screens need: the constructor ties OperationsRoutes to the
 * inherited server, opens a session, grants door, door-operation and scheduler rights through
 * StaticDatas, marks the server logged in and adds site S1, all before the test calls start.
 * newScheduler then opens a new scheduler form and fills it as the scheduler tests need.
 */
package com.Sydelin.TorvetorGo.Operations;

import android.os.Bundle;

import com.Sydelin.TorvetorGo.AppTestHost;
import com.Sydelin.TorvetorGo.StaticDatas;

import java.io.IOException;

import standin.accesscontrol.OperationsRoutes;

/**
 * Host of the operations screens in tests: the shared host with one site, a session as the
 * login leaves it (server, local database, operation rights) and MainActivity showing the
 * operations fragments in its center pane.
 */
public final class OpsTestHost extends AppTestHost {

    public final OperationsRoutes ops;

    public OpsTestHost() throws IOException {
        ops = OperationsRoutes.of(server);
        openSession();
        // Rights are set after openSession; the scheduler right lists READ, NEW, SAVE and DELETE,
        // the actions the scheduler tests use.
        StaticDatas.deviceDoorRight = "READ,SAVE,";
        StaticDatas.doorOperationRight = "AccessPermitted";
        StaticDatas.actionSchedulerRight = "READ,NEW,SAVE,DELETE";
        loggedInServer();
        ops.addSite("S1", "Main site", "1");
        filling = true;
    }

    /** The form of a new action scheduler, once it has the doors, with a name, a start and one run. */
    public ActionSchedularDetailFragment newScheduler(String name, String startDate, String hour, String minute) {
        Bundle args = new Bundle();
        args.putBoolean("isNew", true);
        ActionSchedularDetailFragment detail = new ActionSchedularDetailFragment();
        detail.setArguments(args);
        show(detail);
        // Waits for exactly one door, so callers must seed one door before calling.
        waitFor("doors", () -> detail.doors != null && detail.doors.size() == 1);
        detail.nameEdit.setText(name);
        detail.startDateEdit.setText(startDate);
        detail.startHourEdit.setText(hour);
        detail.startMinuteEdit.setText(minute);
        // A recurring count of 1 gives the scheduler a single run.
        detail.recurringCountEdit.setText("1");
        return detail;
    }
}
