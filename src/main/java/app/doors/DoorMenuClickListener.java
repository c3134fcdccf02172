/*
 * Runs the quick-menu action chosen for one door row. Every branch calls holder.postInitialUpdates
 * first, then either calls a DoorsListFragment operation with the door code or opens the
 * floor-group dialog with a task name. Action 0 and the default always open the dialog, and action
 * 3 never does. Some actions also reset the holder's pager to page 0. Each branch prints and
 * swallows its own exception and returns.
 */
package app.doors;

import android.view.View;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.objects.KTDoor;

/**
 * Click handler for quick-menu buttons. action is fixed per button. For most actions,
 * door.doorEnabled decides between a direct fragment call with the door code and showFloorGroupDialog
 * with a task name, the door and the holder.
 */
public final class DoorMenuClickListener implements View.OnClickListener {
    /**
     * Actions 0 to 7 each have their own case; any other value falls to the default, which starts
     * the disable-floor task.
     */
    public final int action;
    /**
     * Only owner.fragment is used, and it is read when the click happens rather than when the
     * listener is built.
     */
    public final DoorsListAdapter owner;
    public final QuickMenuViewHolder holder;
    public final KTDoor door;

    public DoorMenuClickListener(DoorsListAdapter owner, QuickMenuViewHolder holder, KTDoor door, int action) {
        this.action = action;
        this.owner = owner;
        this.holder = holder;
        this.door = door;
    }

    @Override
    public final void onClick(View view) {
        QuickMenuViewHolder holder = this.holder;
        switch (this.action) {
            // Action 0 ignores doorEnabled and always opens the dialog with the enable task name.
            case 0:
                try {
                    // postInitialUpdates comes before any pager change or fragment call in every
                    // branch.
                    holder.postInitialUpdates();
                    DoorsListFragment.showFloorGroupDialog(this.owner.fragment, "EnableFloorWisePutTaskInit", this.door, holder);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Actions 1 and 5 make the same calls. Action 1 resets the pager to page 0 first on
            // both paths. Action 5 resets it only on the oneTimeAccess path, and after the
            // call.
            case 1:
                try {
                    holder.postInitialUpdates();
                    holder.pager.setCurrentItem(0);
                    KTDoor door = this.door;
                    // For example, a door with doorEnabled false calls oneTimeAccess with its
                    // code; with doorEnabled true the same click opens the dialog for the one-time
                    // access task.
                    if (!door.doorEnabled) {
                        DoorsListFragment.oneTimeAccess(this.owner.fragment, door.code);
                    } else {
                        DoorsListFragment.showFloorGroupDialog(this.owner.fragment, "OneTimeAccessPutTaskInit", door, holder);
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            // Action 2 makes the same calls as action 6, but resets the pager to page 0 first.
            case 2:
                try {
                    holder.postInitialUpdates();
                    // With action 2 on a door whose doorEnabled is true, the pager moves to page 0
                    // and then showFloorGroupDialog receives the fragment,
                    // "unlockFloorPutTaskInit", the door and the holder.
                    holder.pager.setCurrentItem(0);
                    KTDoor door2 = this.door;
                    if (!door2.doorEnabled) {
                        DoorsListFragment.unlockDoor(this.owner.fragment, door2.code);
                    } else {
                        DoorsListFragment.showFloorGroupDialog(this.owner.fragment, "unlockFloorPutTaskInit", door2, holder);
                    }
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            // Action 3 never starts a put task. doorEnabled chooses between lockDoor and
            // lockElevatorFloor.
            case 3:
                // Actions 3 and 4 read the fragment before entering their try block; the other
                // cases read it inside.
                DoorsListFragment fragment = this.owner.fragment;
                try {
                    holder.postInitialUpdates();
                    holder.pager.setCurrentItem(0);
                    KTDoor door3 = this.door;
                    if (!door3.doorEnabled) {
                        DoorsListFragment.lockDoor(fragment, door3.code);
                    } else {
                        DoorsListFragment.lockElevatorFloor(fragment, door3.code);
                    }
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            // Action 4 returns the door to its schedule, directly or through the floor-wise task,
            // and leaves the pager on its current page.
            case 4:
                DoorsListFragment fragment2 = this.owner.fragment;
                try {
                    holder.postInitialUpdates();
                    KTDoor door4 = this.door;
                    if (!door4.doorEnabled) {
                        DoorsListFragment.backToSchedule(fragment2, door4.code);
                    } else {
                        DoorsListFragment.showFloorGroupDialog(fragment2, "BackToScheduleFloorWisePutTaskInit", door4, holder);
                    }
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            case 5:
                try {
                    holder.postInitialUpdates();
                    KTDoor door5 = this.door;
                    if (!door5.doorEnabled) {
                        DoorsListFragment.oneTimeAccess(this.owner.fragment, door5.code);
                        // Here the pager is reset only after oneTimeAccess returns, so if that
                        // call throws, the catch runs and the page stays where it was.
                        holder.pager.setCurrentItem(0);
                    } else {
                        DoorsListFragment.showFloorGroupDialog(this.owner.fragment, "OneTimeAccessPutTaskInit", door5, holder);
                    }
                    return;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }
            // Action 6 is action 2 without the pager reset.
            case 6:
                try {
                    holder.postInitialUpdates();
                    KTDoor door6 = this.door;
                    if (!door6.doorEnabled) {
                        DoorsListFragment.unlockDoor(this.owner.fragment, door6.code);
                    } else {
                        DoorsListFragment.showFloorGroupDialog(this.owner.fragment, "unlockFloorPutTaskInit", door6, holder);
                    }
                    return;
                } catch (Exception e7) {
                    e7.printStackTrace();
                    return;
                }
            // When doorEnabled is false, action 7 calls lockDoor as action 3 does. Otherwise it
            // starts the lock task. The pager is not reset.
            case 7:
                try {
                    holder.postInitialUpdates();
                    KTDoor door7 = this.door;
                    if (!door7.doorEnabled) {
                        DoorsListFragment.lockDoor(this.owner.fragment, door7.code);
                    } else {
                        DoorsListFragment.showFloorGroupDialog(this.owner.fragment, "lockElevatorFloorWisePutTaskInit", door7, holder);
                    }
                    return;
                } catch (Exception e8) {
                    e8.printStackTrace();
                    return;
                }
            // Any action outside 0 to 7 opens the dialog with the disable-floor task name,
            // whatever doorEnabled holds.
            default:
                try {
                    holder.postInitialUpdates();
                    DoorsListFragment.showFloorGroupDialog(this.owner.fragment, "DisableFloorPutTaskInit", this.door, holder);
                    return;
                } catch (Exception e9) {
                    e9.printStackTrace();
                    return;
                }
        }
    }
}
