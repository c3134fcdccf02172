/*
 * Records which row of the floor-selection list was tapped. It re-enables the confirm button,
 * stores the row index on the group, and copies the code of the matching KTOperationObject into
 * the group's selectedFloor, which ElevatorOperationClickListener later sends.
 */
package app.doors;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.Sydelin.TorvetorGo.Operations.ElevatorsSelectFloorGroup;
import com.Sydelin.TorvetorGo.objects.KTOperationObject;

import java.util.ArrayList;

public final class FloorGroupItemClickListener implements AdapterView.OnItemClickListener {
    public final ElevatorsSelectFloorGroup group;
    public final ArrayList primaryItems;
    public final ArrayList secondaryItems;

    public FloorGroupItemClickListener(ElevatorsSelectFloorGroup group, ArrayList primaryItems, ArrayList secondaryItems) {
        this.group = group;
        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ElevatorsSelectFloorGroup grp = this.group;
        // This undoes the grey, disabled state that ShowFloorsClickListener and
        // ShowFloorGroupsClickListener set when the list is swapped.
        grp.confirmButton.setTextColor(Color.parseColor("#000000"));
        grp.confirmButton.setEnabled(true);
        view.setSelected(true);
        grp.selectedIndex = position;
        // A negative position still enables confirm and stores the index, but leaves selectedFloor
        // as it was.
        if (position < 0) {
            return;
        }
        try {
            // primaryItems is read only when groupMode is true and floorwiseMode is false; every
            // other combination reads secondaryItems at the same position. A failed cast or an
            // out-of-range position is printed, and the previous selectedFloor is kept.
            if (grp.groupMode && !grp.floorwiseMode) {
                grp.selectedFloor = ((KTOperationObject) primaryItems.get(position)).code;
            } else {
                grp.selectedFloor = ((KTOperationObject) secondaryItems.get(position)).code;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
