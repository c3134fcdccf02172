/*
 * Checks the rules the operations screens keep beyond the plain jobs: the door list opened from
 * home drops elevator cabs, a refused door command shows the server's message and records nothing,
 * a scheduler ending before it starts is stopped on the form, and a zone picked in a partition row
 * can be bypassed. Each test builds its own OpsTestHost in setUp and stops it in tearDown, seeding
 * the server through ops before showing a fragment.
 */
package com.Sydelin.TorvetorGo.Operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTDoor;
import com.Sydelin.TorvetorGo.objects.KTPartitionDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.accesscontrol.OperationsRoutes;

/** The rules the operations screens rest on: home filtering, refused operations, scheduler checks, zone commands. */
@RunWith(RobolectricTestRunner.class)
public class OpsRulesTest {

    private OpsTestHost host;
    private OperationsRoutes ops;

    @Before
    public void setUp() throws Exception {
        host = new OpsTestHost();
        ops = host.ops;
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void homeListLeavesOutElevatorCabs() {
        ops.addDoor("S1", "D1", "Front door", false);
        ops.addDoor("S1", "C1", "Cab A", true);
        DoorsListFragment f = new DoorsListFragment();
        Bundle args = new Bundle();
        // The fromHome argument makes the list leave out cabs; without it C1 is listed, as in the
        // elevator floor test.
        args.putBoolean("fromHome", true);
        f.setArguments(args);
        host.show(f);
        host.waitFor("home door", () -> f.filteredDoors.size() == 1 && ((KTDoor) f.filteredDoors.get(0)).hasSensor);
        // Only D1 remains, and its hasSensor flag shows its states were read too.
        assertEquals("D1", ((KTDoor) f.filteredDoors.get(0)).code);
    }

    @Test
    public void refusedOperationShowsTheServerMessage() {
        ops.addDoor("S1", "D1", "Front door", false);
        ops.addDoor("S1", "D2", "Back door", false);
        DoorsListFragment f = host.show(new DoorsListFragment());
        host.waitFor("doors", () -> f.filteredDoors.size() == 2);
        // the door disappeared on the server since the list was read
        ops.doors.remove("D1");
        // lockDoor is called directly with the stale code, so the request reaches the server for a
        // door it no longer has.
        DoorsListFragment.lockDoor(f, "D1");
        host.waitFor("alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The alert is the only outcome; no LockDoor for D1 is recorded.
        assertFalse(ops.operations.contains("LockDoor id=D1"));
    }

    @Test
    public void schedulerEndMustFollowStart() {
        ops.addDoor("S1", "D1", "Front door", false);
        ActionSchedularDetailFragment detail = host.newScheduler("Relock", "2030-01-02", "10", "00");
        // The action type is set to Unlock_RelockDoor and the end fields are made visible directly
        // on the fragment.
        detail.actionType = com.Sydelin.TorvetorGo.objects.ActionType.Unlock_RelockDoor;
        detail.endDateLayout.setVisibility(View.VISIBLE);
        detail.endDateEdit.setText("2030-01-02");
        // The end, 09:00, is an hour before the 10:00 start on the same day.
        detail.endHourEdit.setText("09");
        detail.endMinuteEdit.setText("00");

        // Submitting shows an alert, stores nothing and leaves the detail screen in the center
        // pane.
        host.menu(R.id.deleteMenuItem);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        assertTrue(ops.schedulers.isEmpty());
        assertTrue(host.center() instanceof ActionSchedularDetailFragment);
    }

    @Test
    public void pickedZoneCanBeBypassed() {
        ops.panelOperations.put("Partition Arm Away", "11");
        ops.panelOperations.put("Partition Disarm", "13");
        OperationsRoutes.PanelComponent p = ops.addPartition("P1", "Ground floor", "Disarmed");
        ops.addZone(p, "Z1", "Lobby", "Closed");
        ops.addZone(p, "Z2", "Stairs", "Closed");
        IntrusionListFragment f = host.show(new IntrusionListFragment());
        host.waitFor("partition", () -> f.partitions.size() == 1 && ((KTPartitionDetails) f.partitions.get(0)).armMode != null);
        // With no Arm Stay entry in panelOperations the partition has no arm-stay option.
        assertFalse(((KTPartitionDetails) f.partitions.get(0)).hasArmStay);

        View row = host.row(f.listView, 0);
        View bypass = row.findViewById(R.id.qm_partition_fourth_button);
        // The fourth button stays disabled until a zone is picked in the row's zone list.
        assertFalse(bypass.isEnabled());
        ListView zones = row.findViewById(R.id.qm_zone_list);
        // Item 1 is Z2, the second zone, so the bypass is sent for Z2 with ActionValue 1.
        zones.performItemClick(zones.getAdapter().getView(1, null, zones), 1, 1);
        assertTrue(bypass.isEnabled());
        bypass.performClick();

        host.waitFor("bypass sent", () -> ops.operations.contains("ExecuteActionPanelComponent PanelComponentID=Z2 ActionValue=1"));
        // After states are read again, the second zone of the same partition reads Bypassed.
        f.requestComponentStates();
        host.waitFor("zone state", () -> "Bypassed".equals(((com.Sydelin.TorvetorGo.objects.KTPartitionZone)
                ((KTPartitionDetails) f.partitions.get(0)).zones.get(1)).zoneStatus));
    }
}
