/*
 * Switches the floor-selection list to floor groups. It disables and greys the confirm button,
 * shows floorGroupNames in the list and sets groupMode to true. As a result, the item listener
 * reads primaryItems (when floorwiseMode is false) and the operation listener uses the group
 * endpoints.
 */
package app.doors;

import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;

import com.Sydelin.TorvetorGo.Operations.ElevatorsSelectFloorGroup;
import com.Sydelin.TorvetorGo.R;

public final class ShowFloorGroupsClickListener implements View.OnClickListener {
    public final ElevatorsSelectFloorGroup group;

    public ShowFloorGroupsClickListener(ElevatorsSelectFloorGroup group) {
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        ElevatorsSelectFloorGroup grp = this.group;
        // Confirm stays off until FloorGroupItemClickListener re-enables it on the next row tap,
        // so a selection from the previous list cannot be confirmed.
        grp.confirmButton.setEnabled(false);
        grp.confirmButton.setTextColor(Color.GRAY);
        ArrayAdapter arrayAdapter = new ArrayAdapter(grp.getActivity(),
                R.layout.operation_elevator_all_relays, grp.floorGroupNames);
        // Set before the adapter is swapped; the item and operation listeners read this flag
        // later.
        grp.groupMode = true;
        grp.floorListView.setAdapter(arrayAdapter);
    }
}
