package app.doors;

import android.content.res.Resources;
import android.view.View;
import android.widget.ToggleButton;

import app.tasks.DrawableLoader;
import app.tasks.ResourceCache;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTDoor;

/**
 * Quick-menu toggle that enables or disables a door and sets its status dot to match.
 */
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
        View dot = this.holder.iconY;
        ToggleButton toggle = this.holder.toggleW;
        try {
            this.holder.postInitialUpdates();
            // The toggle is disabled before the request and nothing here re-enables it. A second
            // tap cannot start another request from this listener.
            toggle.setEnabled(false);
            // ToggleButton flips its checked state before onClick runs, so this reads the new
            // state. Checked shows the offline drawable and calls a disable method. Unchecked
            // shows the online drawable and calls an enable method.
            if (toggle.isChecked()) {
                ThreadLocal cache = ResourceCache.threadLocal;
                dot.setBackground(DrawableLoader.load(this.fragment.getResources(), R.drawable.offline, (Resources.Theme) null));
                // door.doorEnabled only chooses which fragment method receives the door code.
                if (!this.door.doorEnabled) {
                    DoorsListFragment.disableDoor(this.fragment, this.door.code);
                } else {
                    DoorsListFragment.disableEnabledDoor(this.fragment, this.door.code);
                }
            } else {
                ThreadLocal cache = ResourceCache.threadLocal;
                dot.setBackground(DrawableLoader.load(this.fragment.getResources(), R.drawable.online, (Resources.Theme) null));
                if (!this.door.doorEnabled) {
                    DoorsListFragment.enableDoor(this.fragment, this.door.code);
                } else {
                    DoorsListFragment.enableEnabledDoor(this.fragment, this.door.code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
