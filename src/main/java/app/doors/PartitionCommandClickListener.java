/*
 * Forwards a click to IntrusionListFragment.executePanelComponentAction, sending the fragment's
 * selectedPanelId and a fixed value chosen by action. ZoneItemClickListener sets that id when a
 * zone row is tapped.
 */
package app.doors;

import android.view.View;

import com.Sydelin.TorvetorGo.Operations.IntrusionListFragment;

public final class PartitionCommandClickListener implements View.OnClickListener {
    public final int action; // 0 sends "1" for the selected zone, anything else sends "2"
    public final IntrusionFragmentHolder parent;

    public PartitionCommandClickListener(IntrusionFragmentHolder parent, int action) {
        this.action = action;
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                IntrusionFragmentHolder p = this.parent;
                String panelId = p.fragment.selectedPanelId;
                // With a null or empty selectedPanelId the click sends nothing.
                if (panelId != null && !panelId.isEmpty()) {
                    IntrusionListFragment fragment = p.fragment;
                    // The fragment is passed explicitly because the action method is static. The
                    // id is read again from the fragment rather than taken from the local panelId,
                    // though both hold the same value here.
                    IntrusionListFragment.executePanelComponentAction(fragment, fragment.selectedPanelId, "1");
                    return;
                }
                return;
            }
            default: {
                IntrusionFragmentHolder p = this.parent;
                String panelId = p.fragment.selectedPanelId;
                // Same null-or-empty check as case 0, so any nonzero action with no zone selected
                // also sends nothing.
                if (panelId != null && !panelId.isEmpty()) {
                    IntrusionListFragment fragment = p.fragment;
                    IntrusionListFragment.executePanelComponentAction(fragment, fragment.selectedPanelId, "2");
                }
            }
        }
    }
}
