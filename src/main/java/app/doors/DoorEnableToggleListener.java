/*
 * Handles a click on the first toggle of a door's quick-menu row by disabling that toggle,
 * swapping the row's status dot between the offline and online drawables, and asking
 * DoorsListFragment to disable or enable the reader for the door's code. door.doorEnabled picks
 * between the plain reader calls and the elevator variants.
 */
package app.doors;

import android.content.res.Resources;
import android.view.View;
import android.widget.ToggleButton;

import androidx.core.content.res.ResourcesCompat;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTDoor;

public final class DoorEnableToggleListener implements View.OnClickListener {
    public final DoorsListFragment fragment;
    public final QuickMenuViewHolder holder;
    public final KTDoor door;

    public DoorEnableToggleListener(DoorsListFragment fragment, QuickMenuViewHolder holder, KTDoor door) {
        this.fragment = fragment;
        this.holder = holder;
        this.door = door;
    }

    @Override
    public final void onClick(View view) {
        View dot = this.holder.doorFirstImage;
        ToggleButton toggle = this.holder.doorFirstToggle;
        try {
            this.holder.postInitialUpdates();
            // Nothing in this listener enables the toggle again, so further clicks on it are
            // blocked until some other step re-enables it.
            toggle.setEnabled(false);
            // A ToggleButton flips its checked state before click listeners run, so checked means
            // the user has just switched it on, which maps to disabling the reader and showing the
            // offline dot.
            if (toggle.isChecked()) {
                dot.setBackground(ResourcesCompat.getDrawable(this.fragment.getResources(), R.drawable.offline, null));
                // doorEnabled false uses disableReader or enableReader; true uses the elevator
                // variants, in both branches.
                if (!this.door.doorEnabled) {
                    DoorsListFragment.disableReader(this.fragment, this.door.code);
                } else {
                    DoorsListFragment.elevatorDisableReader(this.fragment, this.door.code);
                }
            } else {
                dot.setBackground(ResourcesCompat.getDrawable(this.fragment.getResources(), R.drawable.online, null));
                if (!this.door.doorEnabled) {
                    DoorsListFragment.enableReader(this.fragment, this.door.code);
                } else {
                    DoorsListFragment.elevatorEnableReader(this.fragment, this.door.code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
