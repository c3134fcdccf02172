/*
 * Turns a click on the floor-selection dialog into either closing the dialog or sending one PUT
 * request for an elevator operation. The group's command picks one of seven operations, and its
 * groupMode flag picks the endpoint: a floor-group endpoint or a floor-wise one. Each request is a
 * three-element array holding the URL, an empty second element and the method "PUT". That array is
 * passed to execute on a new task, which is built with the group and a fresh
 * DisabledProgressDialogXmlHandler. All shared state lives on the group: selected floor or group,
 * unlock delay, elevator id and mode flags, which other listeners in this package set.
 */
package app.doors;

import android.view.View;

import com.Sydelin.TorvetorGo.Operations.ElevatorsSelectFloorGroup;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.tasks.OperationELevatorBackToScheduleFloorWisePutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationElevatorDisableFloorPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationElevatorEnableFloorWisePutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationElevatorLockFloorWisePutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationElevatorOneTimeAccessPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationElevatorTempoUnlockPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationElevatorUnlockFloorPutRequestTask;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

/**
 * Click handler for the buttons of the floor-selection dialog, one instance per button. mode 0
 * closes the dialog; any other value sends the operation named by the group's command.
 */
public final class ElevatorOperationClickListener implements View.OnClickListener {
    public final int mode; // 0 = dismiss the dialog, anything else = send the chosen operation
    /**
     * Dialog that supplies every request parameter; it is also handed to each task this listener
     * starts.
     */
    public final ElevatorsSelectFloorGroup group;

    /**
     * Both values are stored unchanged. Only the value 0 changes behaviour, so any nonzero mode
     * gives a sending button.
     */
    public ElevatorOperationClickListener(ElevatorsSelectFloorGroup group, int mode) {
        this.mode = mode;
        this.group = group;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 has its own case. Every other value, negative ones included, falls to the default
        // branch, so mode 1 and mode 7 behave the same.
        switch (this.mode) {
            case 0:
                this.group.dismiss();
                break;
            default:
                // Everything sent is read from the group at click time (command, groupMode,
                // selectedFloor, delay, elevatorId), not when the listener was built.
                ElevatorsSelectFloorGroup grp = this.group;
                // command must be non-null because it is read outside every try block. A
                // value that matches no branch sends nothing and shows nothing.
                if (grp.command.equalsIgnoreCase("unlockFloorPutTaskInit")) {
                    // selectedFloor goes into the query under floorGroupID in group mode, or under
                    // floorIds otherwise. For example, elevatorId 5 with selectedFloor "12" in
                    // group mode gives baseUrl + "UnlockElevatorFloor?sdKey=" + key +
                    // "&id=5&floorGroupID=12".
                    String floors = grp.selectedFloor;
                    // An exception while building or starting the request is printed and dropped.
                    // The click then shows nothing to the user, and the dialog stays open.
                    try {
                        if (grp.groupMode) {
                            String[] requestParameters = {StaticDatas.baseUrl + "UnlockElevatorFloor?sdKey="
                                    + StaticDatas.sdKey + "&id=" + grp.elevatorId + "&floorGroupID=" + floors, "", "PUT"};
                            // Both branches use the same task class; only the endpoint name and
                            // the query key differ. The second array element is empty here because
                            // the key already travels in the URL.
                            new OperationElevatorUnlockFloorPutRequestTask(grp,
                                    new DisabledProgressDialogXmlHandler()).execute(requestParameters);
                        } else {
                            String[] requestParameters = {StaticDatas.baseUrl + "UnlockElevatorFloorWise?sdKey="
                                    + StaticDatas.sdKey + "&id=" + grp.elevatorId + "&floorIds=" + floors, "", "PUT"};
                            new OperationElevatorUnlockFloorPutRequestTask(grp,
                                    new DisabledProgressDialogXmlHandler()).execute(requestParameters);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (grp.command.equalsIgnoreCase("OneTimeAccessPutTaskInit")) {
                    String floors = grp.selectedFloor;
                    try {
                        if (grp.groupMode) {
                            String[] requestParameters = {StaticDatas.baseUrl + "ElevatorOneTimeAccess?sdKey="
                                    + StaticDatas.sdKey + "&id=" + grp.elevatorId + "&floorGroupID=" + floors, "", "PUT"};
                            new OperationElevatorOneTimeAccessPutRequestTask(grp,
                                    new DisabledProgressDialogXmlHandler()).execute(requestParameters);
                        } else {
                            String[] requestParameters = {StaticDatas.baseUrl + "ElevatorOneTimeAccessFloorWise?sdKey="
                                    + StaticDatas.sdKey + "&id=" + grp.elevatorId + "&floorIds=" + floors, "", "PUT"};
                            new OperationElevatorOneTimeAccessPutRequestTask(grp,
                                    new DisabledProgressDialogXmlHandler()).execute(requestParameters);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (grp.command.equalsIgnoreCase("TempoUnlockPutTaskInit")) {
                    // unlockDelay is sent as the delay parameter. The two endpoints order the
                    // query differently: delay comes after floorGroupID for groups, but before
                    // floorIds for single floors.
                    String delay = grp.unlockDelay;
                    String floors = grp.selectedFloor;
                    try {
                        if (grp.groupMode) {
                            String[] requestParameters = {StaticDatas.baseUrl + "ElevatorTemporarilyUnlockFloors?sdKey="
                                    + StaticDatas.sdKey + "&id=" + grp.elevatorId + "&floorGroupID=" + floors
                                    + "&delay=" + delay, "", "PUT"};
                            new OperationElevatorTempoUnlockPutRequestTask(grp,
                                    new DisabledProgressDialogXmlHandler()).execute(requestParameters);
                        } else {
                            // For example, elevatorId 5, delay "30" and floors "3" give
                            // "...UnlockTemporaryElevatorFloorWise?sdKey=" + key +
                            // "&id=5&delay=30&floorIds=3".
                            String[] requestParameters = {StaticDatas.baseUrl + "UnlockTemporaryElevatorFloorWise?sdKey="
                                    + StaticDatas.sdKey + "&id=" + grp.elevatorId + "&delay=" + delay
                                    + "&floorIds=" + floors, "", "PUT"};
                            new OperationElevatorTempoUnlockPutRequestTask(grp,
                                    new DisabledProgressDialogXmlHandler()).execute(requestParameters);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (grp.command.equalsIgnoreCase("DisableFloorPutTaskInit")) {
                    String floors = grp.selectedFloor;
                    try {
                        if (grp.groupMode) {
                            String[] requestParameters = {StaticDatas.baseUrl + "ElevatorDisableFloors?sdKey="
                                    + StaticDatas.sdKey + "&id=" + grp.elevatorId + "&floorGroupID=" + floors, "", "PUT"};
                            new OperationElevatorDisableFloorPutRequestTask(grp,
                                    new DisabledProgressDialogXmlHandler()).execute(requestParameters);
                        } else {
                            String[] requestParameters = {StaticDatas.baseUrl + "ElevatorDisableFloorWise?sdKey="
                                    + StaticDatas.sdKey + "&id=" + grp.elevatorId + "&floorIds=" + floors, "", "PUT"};
                            new OperationElevatorDisableFloorPutRequestTask(grp,
                                    new DisabledProgressDialogXmlHandler()).execute(requestParameters);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (grp.command.equalsIgnoreCase("lockElevatorFloorWisePutTaskInit")) {
                    // This branch and the two after it ignore the groupMode set by the list
                    // toggles and derive it from selectedIndex instead. Index 0 gives true, any
                    // other index gives false. The new value is written back to the group, so
                    // later reads of groupMode, for instance by FloorGroupItemClickListener, see
                    // it too.
                    if (grp.selectedIndex == 0) {
                        grp.groupMode = true;
                    } else {
                        grp.groupMode = false;
                    }
                    String floors = grp.selectedFloor;
                    try {
                        // With selectedIndex 0 the URL carries only sdKey and id. With
                        // selectedIndex 3, for example, groupMode becomes false and the request
                        // adds floorIds=selectedFloor.
                        if (grp.groupMode) {
                            String[] requestParameters = {StaticDatas.baseUrl + "LockElevatorFloor?sdKey="
                                    + StaticDatas.sdKey + "&id=" + grp.elevatorId, "", "PUT"};
                            new OperationElevatorLockFloorWisePutRequestTask(grp,
                                    new DisabledProgressDialogXmlHandler()).execute(requestParameters);
                        } else {
                            String[] requestParameters = {StaticDatas.baseUrl + "LockElevatorFloorwise?sdKey="
                                    + StaticDatas.sdKey + "&id=" + grp.elevatorId + "&floorIds=" + floors, "", "PUT"};
                            new OperationElevatorLockFloorWisePutRequestTask(grp,
                                    new DisabledProgressDialogXmlHandler()).execute(requestParameters);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (grp.command.equalsIgnoreCase("EnableFloorWisePutTaskInit")) {
                    if (grp.selectedIndex == 0) {
                        grp.groupMode = true;
                    } else {
                        grp.groupMode = false;
                    }
                    String floors = grp.selectedFloor;
                    try {
                        if (grp.groupMode) {
                            String[] requestParameters = {StaticDatas.baseUrl + "ElevatorEnableFloors?sdKey="
                                    + StaticDatas.sdKey + "&id=" + grp.elevatorId, "", "PUT"};
                            new OperationElevatorEnableFloorWisePutRequestTask(grp,
                                    new DisabledProgressDialogXmlHandler()).execute(requestParameters);
                        } else {
                            // The floor-wise endpoint name differs from the group one
                            // ("ElevatorEnableFloorswise" vs "ElevatorEnableFloors"), so both
                            // strings must be kept as they are.
                            String[] requestParameters = {StaticDatas.baseUrl + "ElevatorEnableFloorswise?sdKey="
                                    + StaticDatas.sdKey + "&id=" + grp.elevatorId + "&floorIds=" + floors, "", "PUT"};
                            new OperationElevatorEnableFloorWisePutRequestTask(grp,
                                    new DisabledProgressDialogXmlHandler()).execute(requestParameters);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (grp.command.equalsIgnoreCase("BackToScheduleFloorWisePutTaskInit")) {
                    if (grp.selectedIndex == 0) {
                        grp.groupMode = true;
                    } else {
                        grp.groupMode = false;
                    }
                    String floors = grp.selectedFloor;
                    try {
                        if (grp.groupMode) {
                            // Group form: only sdKey and id are sent, the same as for lock and
                            // enable.
                            String[] requestParameters = {StaticDatas.baseUrl + "ElevatorBackToSchedule?sdKey="
                                    + StaticDatas.sdKey + "&id=" + grp.elevatorId, "", "PUT"};
                            new OperationELevatorBackToScheduleFloorWisePutRequestTask(grp,
                                    new DisabledProgressDialogXmlHandler()).execute(requestParameters);
                        } else {
                            String[] requestParameters = {StaticDatas.baseUrl + "ElevatorBackToScheduleFloorwise?sdKey="
                                    + StaticDatas.sdKey + "&id=" + grp.elevatorId + "&floorIds=" + floors, "", "PUT"};
                            new OperationELevatorBackToScheduleFloorWisePutRequestTask(grp,
                                    new DisabledProgressDialogXmlHandler()).execute(requestParameters);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }
}
