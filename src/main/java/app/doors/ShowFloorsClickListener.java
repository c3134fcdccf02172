/*
 * Switches the floor-selection list to single floors. It disables and greys the confirm button,
 * shows individualFloorNames in the list and sets groupMode to false. As a result, the item
 * listener reads secondaryItems and the operation listener uses the floor-wise endpoints.
 */
package app.doors;

import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;

import com.Sydelin.TorvetorGo.Operations.ElevatorsSelectFloorGroup;
import com.Sydelin.TorvetorGo.R;

public final class ShowFloorsClickListener implements View.OnClickListener {
    public final ElevatorsSelectFloorGroup group;

    public ShowFloorsClickListener(ElevatorsSelectFloorGroup group) {
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        ElevatorsSelectFloorGroup grp = this.group;
        // Confirm stays off until FloorGroupItemClickListener re-enables it on the next row tap,
        // so a row chosen in the group list cannot be confirmed here.
        grp.confirmButton.setEnabled(false);
        grp.confirmButton.setTextColor(Color.GRAY);
        ArrayAdapter arrayAdapter = new ArrayAdapter(grp.getActivity(),
                R.layout.operation_elevator_all_relays, grp.individualFloorNames);
        // Mirrors ShowFloorGroupsClickListener. The lock, enable and back-to-schedule commands
        // later overwrite this flag from selectedIndex.
        grp.groupMode = false;
        grp.floorListView.setAdapter(arrayAdapter);
    }
}
