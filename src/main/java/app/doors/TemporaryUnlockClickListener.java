/*
 * Opens a DoorsTemporaryUnlockDialog for one door row. It passes the door code, the row's holder,
 * the door's doorEnabled flag, and the fragment's floor group list, individual floor list and site
 * id. The dialog is shown through a transaction added to the back stack, so Back dismisses it.
 */
package app.doors;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.Operations.DoorsTemporaryUnlockDialog;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.objects.KTDoor;

public final class TemporaryUnlockClickListener implements View.OnClickListener {
    public final DoorsListAdapter owner;
    public final QuickMenuViewHolder holder;
    public final KTDoor door;

    public TemporaryUnlockClickListener(DoorsListAdapter owner, QuickMenuViewHolder holder, KTDoor door) {
        this.owner = owner;
        this.holder = holder;
        this.door = door;
    }

    @Override
    public final void onClick(View view) {
        // The fragment is taken from the adapter at click time.
        DoorsListFragment fragment = this.owner.fragment;
        QuickMenuViewHolder holder = this.holder;
        try {
            holder.postInitialUpdates();
            FragmentManager manager = fragment.getFragmentManager();
            // Dereferencing the manager means that, when there is none, the click ends in the
            // catch before a transaction is begun.
            manager.getClass();
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            transaction.addToBackStack(null);
            DoorsTemporaryUnlockDialog dialog = new DoorsTemporaryUnlockDialog();
            KTDoor door = this.door;
            dialog.elevatorID = door.code;
            dialog.quickMenuHolder = holder;
            // The door's doorEnabled flag is handed to the dialog as its confirmed field.
            dialog.confirmed = door.doorEnabled;
            dialog.floorGroupList = fragment.floorGroups;
            dialog.individualFloorList = fragment.individualFloors;
            dialog.siteID = fragment.siteId;
            // DialogFragment.show with a transaction commits that transaction itself and tags the
            // dialog "dialog".
            dialog.show(transaction, "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
