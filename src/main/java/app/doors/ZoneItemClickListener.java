/*
 * Marks a tapped zone row as the current selection. It enables the fourth and fifth partition
 * buttons and makes them fully opaque, stores the index and the zone's name on the fragment, then
 * has the zones adapter redraw with that index as its selectedIndex.
 */
package app.doors;

import android.view.View;
import android.widget.AdapterView;

import com.Sydelin.TorvetorGo.Operations.IntrusionListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.objects.KTPartitionZone;

public final class ZoneItemClickListener implements AdapterView.OnItemClickListener {
    public final IntrusionFragmentHolder parent;
    public final QuickMenuViewHolder holder;

    public ZoneItemClickListener(IntrusionFragmentHolder parent, QuickMenuViewHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        QuickMenuViewHolder h = this.holder;
        h.partitionFourthButton.setAlpha(1.0f);
        h.partitionFourthButton.setEnabled(true);
        h.partitionFifthButton.setAlpha(1.0f);
        h.partitionFifthButton.setEnabled(true);
        IntrusionListFragment f = this.parent.fragment;
        f.pendingSelection = index;
        // This selectedPanelId is what PartitionCommandClickListener later sends. The name is
        // looked up in holder.zones by the tapped index, so that list must match the adapter's
        // rows.
        f.selectedPanelId = ((KTPartitionZone) h.zones.get(index)).zoneName;
        QuickMenuViewHolder.ZonesAdapter adapter = h.zonesAdapter;
        // The value is copied from the pendingSelection just set, so the adapter and the fragment
        // hold the same index.
        adapter.selectedIndex = this.parent.fragment.pendingSelection;
        adapter.notifyDataSetChanged();
    }
}
