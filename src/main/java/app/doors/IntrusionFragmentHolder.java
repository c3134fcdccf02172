/*
 * Serves the intrusion list straight from fragment.partitions. A QuickMenuViewHolder is created
 * once per inflated row and kept in the view's tag. Every getView binds that holder to the current
 * partition and rebuilds all button and zone listeners, because a recycled row can now show a
 * different partition. Any exception is printed, and the view is returned as it stands at that
 * point.
 */
package app.doors;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Sydelin.TorvetorGo.Operations.IntrusionListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTPartitionDetails;

import java.util.ArrayList;

/**
 * Rows of the intrusion list: one quick menu per partition, titled with its description and
 * showing its state and zones. The side buttons arm away (0, exitDelay), disarm (1, alarmCode) and
 * arm stay (2, entryDelay); the page buttons arm away (3), arm stay (4) and disarm (5). The two zone
 * buttons bypass (PartitionCommandClickListener 0) or restore (1) the zone picked in the list; they
 * stay disabled until ZoneItemClickListener enables them.
 */
public final class IntrusionFragmentHolder extends BaseAdapter {
    public final IntrusionListFragment fragment;

    public IntrusionFragmentHolder(IntrusionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the list shows no rows before partitions are loaded.
        return fragment.partitions == null ? 0 : fragment.partitions.size();
    }

    @Override
    public final Object getItem(int position) {
        // There is no null check here, since the list asks only for positions below getCount.
        return fragment.partitions.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            QuickMenuViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.intrusion_quick_row, parent, false);
                // The constructor receives the position from the first inflation. pendingIndex
                // below is updated on every bind to track the row the holder now shows.
                holder = new QuickMenuViewHolder(convertView, fragment.getActivity(), QuickMenuViewHolder.QuickMenuType.Intrusion, fragment.self, position);
                convertView.setTag(holder);
            } else {
                holder = (QuickMenuViewHolder) convertView.getTag();
            }
            KTPartitionDetails partition = (KTPartitionDetails) fragment.partitions.get(position);
            // This is refreshed on every call, because the holder may have been created for
            // another position.
            holder.pendingIndex = position;
            holder.listView = fragment.listView;
            holder.bind(partition.partitionCode, partition);

            // The info text is shown only when the partition reports an arm mode.
            if (partition.armMode != null) {
                holder.infoTextOne.setText(partition.armMode);
                holder.infoTextOne.setVisibility(View.VISIBLE);
            }

            // The zone list shows this partition's zones; zone states are merged only while listed.
            holder.zones = partition.zones != null ? partition.zones : new ArrayList();
            // zoneMode is written back onto the partition: 0 when it has no zones, 1 otherwise.
            partition.zoneMode = holder.zones.isEmpty() ? 0 : 1;
            // Zone wiring is skipped when the row layout has no zone list.
            if (holder.zoneList != null) {
                holder.zoneList.setAdapter(holder.zonesAdapter);
                holder.zoneList.setOnItemClickListener(new ZoneItemClickListener(this, holder));
            }

            // New listeners are made on each bind so they capture this row's partition and holder,
            // not those of the view's earlier use.
            holder.firstActionButton.setOnClickListener(new QuickMenuPartitionClickListener(this, holder, partition, 0));
            holder.secondActionButton.setOnClickListener(new QuickMenuPartitionClickListener(this, holder, partition, 1));
            holder.thirdActionButton.setOnClickListener(new QuickMenuPartitionClickListener(this, holder, partition, 2));
            holder.partitionFirstButton.setOnClickListener(new QuickMenuPartitionClickListener(this, holder, partition, 3));
            holder.partitionSecondButton.setOnClickListener(new QuickMenuPartitionClickListener(this, holder, partition, 4));
            holder.partitionThirdButton.setOnClickListener(new QuickMenuPartitionClickListener(this, holder, partition, 5));
            // Arm stay is offered only when the panel lists that operation.
            int armStay = partition.hasArmStay ? View.VISIBLE : View.GONE;
            holder.thirdActionButton.setVisibility(armStay);
            holder.partitionSecondButton.setVisibility(armStay);
            // These listeners get only the adapter and a mode, not the partition.
            holder.partitionFourthButton.setOnClickListener(new PartitionCommandClickListener(this, 0));
            holder.partitionFifthButton.setOnClickListener(new PartitionCommandClickListener(this, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
