/*
 * Drives each operations job from seeded server data to the command the server records and the
 * state the screen reads back. Each test seeds doors, relays, inputs, partitions, floors or
 * schedulers through ops, shows the matching fragment, presses the buttons a user would and checks
 * the text added to ops.operations. Most tests keep one order: seed, show, wait for the first
 * states, click, wait for the operation, ask the fragment to request states again, then wait on
 * the object it already holds. Every test gets its own host, started in setUp and stopped in
 * tearDown.
 */
package com.Sydelin.TorvetorGo.Operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.ActionSchedular;
import com.Sydelin.TorvetorGo.objects.KTDoor;
import com.Sydelin.TorvetorGo.objects.KTInput;
import com.Sydelin.TorvetorGo.objects.KTPartitionDetails;
import com.Sydelin.TorvetorGo.objects.KTRelay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.accesscontrol.OperationsRoutes;

/** One test per operations job, through the operations screens in MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OpsJobsTest {

    private OpsTestHost host;
    private OperationsRoutes ops;

    @Before
    public void setUp() throws Exception {
        host = new OpsTestHost();
        ops = host.ops;
        // start runs after the constructor has set the rights and site S1; tests seed their own
        // components after this but before showing a fragment.
        host.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so each test uses a host of its own.
        host.stop();
    }

    /** Opens the door list and waits for both doors and their states. */
    private DoorsListFragment doors() {
        DoorsListFragment f = host.show(new DoorsListFragment());
        // The list counts as ready only when there are two doors and the second has hasSensor set,
        // the sign that its states arrived; tests that seed another number of doors cannot use
        // this helper.
        host.waitFor("door states", () -> f.filteredDoors.size() == 2 && ((KTDoor) f.filteredDoors.get(1)).hasSensor);
        return f;
    }

    /**
     * Finds a door by code rather than by position, since the fragment orders the list itself;
     * fails the test when no door has that code.
     */
    private static KTDoor door(DoorsListFragment f, String code) {
        for (Object o : f.filteredDoors) {
            if (((KTDoor) o).code.equals(code)) {
                return (KTDoor) o;
            }
        }
        throw new AssertionError("no door " + code);
    }

    @Test
    public void doorsListAndUnlock() {
        ops.addDoor("S1", "D1", "Front door", false);
        ops.addDoor("S1", "D2", "Back door", false).openState = "FORCED";
        DoorsListFragment f = doors();

        // The list is not in insertion order: Back door (D2) comes first and Front door (D1)
        // second, so row 1 is D1 below.
        KTDoor back = (KTDoor) f.filteredDoors.get(0);
        KTDoor front = (KTDoor) f.filteredDoors.get(1);
        assertEquals("Back door", back.name);
        // A FORCED openState on the server shows as the door's description.
        assertEquals("FORCED", back.getDescription());
        assertEquals("LOCK", front.getLockState());

        View row = host.row(f.listView, 1);
        host.click(row, R.id.qm_second_action_button);
        host.waitFor("unlock sent", () -> ops.operations.contains("unlockDoor id=D1"));
        // The fragment does not refresh after a command; requestComponentStates reads the states
        // again into the same KTDoor objects, which is why front can be watched.
        f.requestComponentStates();
        host.waitFor("unlocked state", () -> "UNLOCKOPERATOR".equals(front.getLockState()));
        // The other door is still LOCK, so the unlock reached D1 only.
        assertEquals("LOCK", back.getLockState());
    }

    @Test
    public void lockToggle() {
        ops.addDoor("S1", "D1", "Front door", false).reader2Disabled = false;
        ops.addDoor("S1", "D2", "Back door", false);
        DoorsListFragment f = doors();

        View row = host.row(f.listView, 1);
        // The same toggle alternates: the first click sends LockDoor, the second unlockDoor, both
        // for D1, spelled as the server records them.
        host.click(row, R.id.qm_door_second_toggle);
        host.waitFor("lock sent", () -> ops.operations.contains("LockDoor id=D1"));
        host.click(row, R.id.qm_door_second_toggle);
        host.waitFor("unlock sent", () -> ops.operations.contains("unlockDoor id=D1"));
    }

    @Test
    public void temporaryUnlock() {
        ops.addDoor("S1", "D1", "Front door", false);
        ops.addDoor("S1", "D2", "Back door", false);
        DoorsListFragment f = doors();

        host.click(host.row(f.listView, 1), R.id.qm_second_button);
        DoorsTemporaryUnlockDialog dialog = (DoorsTemporaryUnlockDialog) f.getParentFragmentManager().findFragmentByTag("dialog");
        // The pickers give 0 h 2 min 5 s, sent as delay=125 seconds (2 × 60 + 5).
        dialog.hourPicker.setValue(0);
        dialog.minutePicker.setValue(2);
        dialog.secondPicker.setValue(5);
        dialog.getView().findViewById(R.id.submit).performClick();

        host.waitFor("temporary unlock sent", () -> ops.operations.contains("TemporarilyUnlockDoor id=D1 delay=125"));
        f.requestComponentStates();
        KTDoor front = door(f, "D1");
        // antiPassback set on D1 marks the temporary state read back; the lock state then reads
        // UNLOCKOPERATOR as after a plain unlock.
        host.waitFor("temporary state", () -> front.antiPassback);
        assertEquals("UNLOCKOPERATOR", front.getLockState());
    }

    @Test
    public void relays() {
        ops.addRelay("S1", "R1", "Gate relay");
        QuickRelayListFragment f = host.show(new QuickRelayListFragment());
        // pulsed on the only relay marks its state as loaded; before the command relayName reads
        // DEACTIVATE.
        host.waitFor("relay states", () -> f.relays.size() == 1 && ((KTRelay) f.relays.get(0)).pulsed);
        KTRelay relay = (KTRelay) f.relays.get(0);
        assertEquals("Gate relay", relay.name);
        assertEquals("DEACTIVATE", relay.relayName);

        host.click(host.row(f.listView, 0), R.id.qm_first_action_button);
        host.waitFor("activate sent", () -> ops.operations.contains("ActivateRelay id=R1"));
        // requestStates reloads into the same KTRelay, which then reads ACTIVATEOPERATOR.
        f.requestStates();
        host.waitFor("activated state", () -> "ACTIVATEOPERATOR".equals(relay.relayName));
    }

    @Test
    public void inputs() {
        ops.addInput("S1", "I1", "Hall sensor");
        QuickInputsListFragment f = host.show(new QuickInputsListFragment());
        // supervised on the single input marks its state as loaded; its label starts as NORMAL.
        host.waitFor("input states", () -> f.visibleInputs.size() == 1 && ((KTInput) f.visibleInputs.get(0)).supervised);
        KTInput input = (KTInput) f.visibleInputs.get(0);
        assertEquals("NORMAL", input.label);

        // with normal supervision the first option is continuous supervision
        host.click(host.row(f.listView, 0), R.id.qm_first_action_button);
        host.waitFor("supervision sent", () -> ops.operations.contains("InputContinuousSupervision id=I1"));
        f.requestInputStates();
        host.waitFor("continuous state", () -> "CONTINUOUS".equals(input.label));
    }

    @Test
    public void intrusion() {
        // panelOperations maps each panel action name to the value sent as ActionValue.
        ops.panelOperations.put("Partition Arm Away", "11");
        ops.panelOperations.put("Partition Arm Stay", "12");
        ops.panelOperations.put("Partition Disarm", "13");
        OperationsRoutes.PanelComponent p = ops.addPartition("P1", "Ground floor", "Disarmed");
        ops.addZone(p, "Z1", "Lobby", "Closed");
        IntrusionListFragment f = host.show(new IntrusionListFragment());
        // armMode stays null until the partition's state is read, which is what this wait relies
        // on.
        host.waitFor("partition states", () -> f.partitions.size() == 1 && ((KTPartitionDetails) f.partitions.get(0)).armMode != null);
        KTPartitionDetails partition = (KTPartitionDetails) f.partitions.get(0);
        assertEquals("Partition Disarmed", partition.armMode);
        // exitDelay reads "11", the value given for Arm Away, and hasArmStay is true because an
        // Arm Stay entry exists; pickedZoneCanBeBypassed leaves that entry out and gets false.
        assertEquals("11", partition.exitDelay);
        assertTrue(partition.hasArmStay);

        host.click(host.row(f.listView, 0), R.id.qm_first_action_button);
        // Arming sends the partition id with the Arm Away value 11.
        host.waitFor("arm sent", () -> ops.operations.contains("ExecuteActionPanelComponent PanelComponentID=P1 ActionValue=11"));
        f.requestComponentStates();
        host.waitFor("armed state", () -> "Partition Armed away".equals(partition.armMode));
    }

    @Test
    public void elevatorFloors() {
        // Site S1 gets floors F1 and F2 and one group G1 holding only F1; LinkedHashMap keeps
        // insertion order.
        Map<String, String> floors = new LinkedHashMap<>();
        floors.put("F1", "Lobby");
        floors.put("F2", "Roof");
        ops.floors.put("S1", floors);
        Map<String, String> groups = new LinkedHashMap<>();
        groups.put("G1", "Public floors");
        ops.floorGroups.put("S1", groups);
        ops.groupFloors.put("G1", java.util.Arrays.asList("F1"));
        // The true flag makes C1 a cab; D1 keeps the list at the two doors doors() expects.
        ops.addDoor("S1", "C1", "Cab A", true);
        ops.addDoor("S1", "D1", "Front door", false);
        DoorsListFragment f = doors();
        // Floor data loads apart from door states, so it is waited for on its own.
        host.waitFor("floors", () -> f.floorGroups != null && f.individualFloors != null);

        int cab = f.filteredDoors.indexOf(door(f, "C1"));
        host.click(host.row(f.listView, cab), R.id.qm_second_action_button);
        ElevatorsSelectFloorGroup dialog = (ElevatorsSelectFloorGroup) f.getParentFragmentManager().findFragmentByTag("dialog");
        // Confirm stays disabled until an item is picked; clicking item 0 picks G1, as the sent
        // operation shows.
        assertFalse(dialog.confirmButton.isEnabled());
        ListView list = dialog.floorListView;
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        dialog.confirmButton.performClick();

        host.waitFor("floor unlock sent", () -> ops.operations.contains("UnlockElevatorFloor id=C1 floorGroupID=G1"));
        // Unlocking G1 unlocks its one floor F1 and leaves F2 with no state at all.
        assertEquals("UNLOCKED", ops.doors.get("C1").floorStates.get("F1"));
        assertNull(ops.doors.get("C1").floorStates.get("F2"));
        // The dialog counts as closed when it has no Dialog or that Dialog is no longer showing.
        host.waitFor("dialog closed", () -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    /**
     * Writes a scheduler straight into the server's map, skipping the screens; in a fresh host the
     * first one is stored as "1", which actionSchedulerEdit relies on.
     */
    private void seedScheduler(String name, String startDate) {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("PrimaryName", name);
        s.put("ScheduleAction", "7");
        // StartDate holds date and time together while StartTime holds the time alone, the same
        // form actionSchedulerAdd expects after a save.
        s.put("StartDate", startDate + " 08:00:00");
        s.put("StartTime", "08:00");
        s.put("Recurring", "0");
        s.put("RecurringType", "0");
        s.put("RecurringCount", "1");
        s.put("DeleteWhenExpired", "0");
        s.put("FKActionComponent1", "D1");
        ops.schedulers.put(String.valueOf(ops.nextSchedulerId++), s);
    }

    private ActionSchedularListFragment schedulerList(int count) {
        ActionSchedularListFragment f = host.show(new ActionSchedularListFragment());
        // Waits for exactly count entries, so a save that stored more or fewer makes the wait
        // fail.
        host.waitFor("schedulers", () -> f.schedulers != null && f.schedulers.size() == count);
        return f;
    }

    @Test
    public void actionSchedulerList() {
        // Late is seeded first with the later start; the list shows Early first, so it is ordered
        // by start and not by id.
        seedScheduler("Late", "2031-06-01");
        seedScheduler("Early", "2030-06-01");
        ActionSchedularListFragment f = schedulerList(2);
        assertEquals("Early", ((ActionSchedular) f.schedulers.get(0)).primaryName);
        assertEquals("Late", ((ActionSchedular) f.schedulers.get(1)).primaryName);
    }

    @Test
    public void actionSchedulerAdd() {
        ops.addDoor("S1", "D1", "Front door", false);
        // Hour "07" and minute "30" are stored as StartDate with 07:30:00 after the date and as
        // StartTime 07:30.
        host.newScheduler("Open in the morning", "2030-01-02", "07", "30");

        // The deleteMenuItem entry submits the form here; after the save the app returns to the
        // list.
        host.menu(R.id.deleteMenuItem);
        host.waitFor("list after add", () -> host.center() instanceof ActionSchedularListFragment);

        assertEquals(1, ops.schedulers.size());
        Map<String, String> saved = ops.schedulers.values().iterator().next();
        assertEquals("Open in the morning", saved.get("PrimaryName"));
        assertEquals("2030-01-02 07:30:00", saved.get("StartDate"));
        assertEquals("07:30", saved.get("StartTime"));
        assertEquals("D1", saved.get("FKActionComponent1"));
    }

    /** Opens the first scheduler of the list in its detail screen, as a tap on the row does. */
    private ActionSchedularDetailFragment openFirstScheduler() {
        ActionSchedularListFragment list = schedulerList(1);
        ListView listView = list.listView;
        // performItemClick runs the list's item click listener as a tap on the row would.
        listView.performItemClick(host.row(listView, 0), 0, 0);
        host.waitFor("detail", () -> host.center() instanceof ActionSchedularDetailFragment);
        ActionSchedularDetailFragment detail = (ActionSchedularDetailFragment) host.center();
        // The detail is usable only once its doors load; both tests using it seed exactly one
        // door.
        host.waitFor("detail doors", () -> detail.doors != null && detail.doors.size() == 1);
        return detail;
    }

    @Test
    public void actionSchedulerEdit() {
        ops.addDoor("S1", "D1", "Front door", false);
        seedScheduler("Morning", "2030-06-01");
        ActionSchedularDetailFragment detail = openFirstScheduler();
        assertEquals("Morning", detail.nameEdit.getText().toString());
        // The date field shows only the date part of StartDate.
        assertEquals("2030-06-01", detail.startDateEdit.getText().toString());

        detail.nameEdit.setText("Morning opening");
        host.menu(R.id.deleteMenuItem);
        host.waitFor("list after edit", () -> host.center() instanceof ActionSchedularListFragment);
        // Saving an existing scheduler keeps its id "1" instead of adding an entry, and the
        // unchanged start and component come back as seeded.
        Map<String, String> saved = ops.schedulers.get("1");
        assertEquals("Morning opening", saved.get("PrimaryName"));
        assertEquals("2030-06-01 08:00:00", saved.get("StartDate"));
        assertEquals("D1", saved.get("FKActionComponent1"));
    }

    @Test
    public void actionSchedulerDelete() {
        ops.addDoor("S1", "D1", "Front door", false);
        seedScheduler("Morning", "2030-06-01");
        openFirstScheduler();

        // saveMenuItem starts the delete, which asks first in an AlertDialog; only its positive
        // button removes the scheduler.
        host.menu(R.id.saveMenuItem);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor("deleted", () -> ops.schedulers.isEmpty());
        host.waitFor("list after delete", () -> host.center() instanceof ActionSchedularListFragment);
    }
}
