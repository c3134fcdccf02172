/*
 * Clears the status of every zone in an Intrusion quick menu's partition. QuickMenuClickListener
 * posts it with a 525 ms delay while collapsing, so the statuses are dropped just before the 550
 * ms height animation ends.
 */
package com.Sydelin.TorvetorGo.QuickMenu;

import com.Sydelin.TorvetorGo.objects.KTPartitionDetails;
import com.Sydelin.TorvetorGo.objects.KTPartitionZone;

import java.util.ArrayList;

/**
 * Runnable that clears the zone statuses after the collapsing animation of the Intrusion menu.
 */
public final class ClearZonesRunnable implements Runnable {
    public final QuickMenuClickListener clickListener;

    public ClearZonesRunnable(QuickMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        // The cast to KTPartitionDetails is reached only for Intrusion menus. Other menu types
        // leave everything untouched.
        if (clickListener.menuType == QuickMenuViewHolder.QuickMenuType.Intrusion) {
            KTPartitionDetails partitionDetails = (KTPartitionDetails) clickListener.viewHolder.operation;
            ArrayList<KTPartitionZone> zones = partitionDetails.zones;
            // A partition with no zone list is skipped rather than iterated.
            if (zones != null) {
                for (KTPartitionZone zone : zones) {
                    zone.zoneStatus = null;
                }
            }
        }
    }
}
