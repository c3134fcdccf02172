/*
 * Handles a click on the second toggle of a door's quick-menu row: checked shows the offline
 * drawable and locks the door, unchecked shows the online drawable and unlocks it, both by door
 * code through DoorsListFragment. Unlike the enable toggle, it neither disables the button nor
 * looks at door.doorEnabled.
 */
package app.doors;

import android.content.res.Resources;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTDoor;

public final class DoorLockToggleListener implements View.OnClickListener {
    public final DoorsListFragment fragment;
    public final QuickMenuViewHolder holder;
    public final KTDoor door;

    public DoorLockToggleListener(DoorsListFragment fragment, QuickMenuViewHolder holder, KTDoor door) {
        this.fragment = fragment;
        this.holder = holder;
        this.door = door;
    }

    @Override
    public final void onClick(View view) {
        View indicator = this.holder.doorSecondImage;
        try {
            this.holder.postInitialUpdates();
            // The checked state has already flipped for this click, so checked means the user just
            // switched it on, which is treated as a request to lock.
            if (this.holder.doorSecondToggle.isChecked()) {
                indicator.setBackground(ResourcesCompat.getDrawable(this.fragment.getResources(), R.drawable.offline, null));
                // The indicator is set before the fragment call, so it shows the requested state
                // even if the call then throws into the catch below.
                DoorsListFragment.lockDoor(this.fragment, this.door.code);
            } else {
                indicator.setBackground(ResourcesCompat.getDrawable(this.fragment.getResources(), R.drawable.online, null));
                DoorsListFragment.unlockDoor(this.fragment, this.door.code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
