/*
 * Rebuilds the door choices of a row added through AddRowClickListener. It uses the same steps as
 * DoorListRefreshClickListener but reaches the fragment through the owner. On each click it puts
 * the placeholder first, adds every door, leaves out doors already used by a row, and then opens
 * the drop-down.
 */
package app.card.listeners;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTCardDoorException;
import com.Sydelin.TorvetorGo.objects.KTDoor;

import java.util.ArrayList;

public final class RowDoorListRefreshClickListener
implements View.OnClickListener {

  public final Spinner spinner;
  public final ArrayAdapter adapter;
  public final AddRowClickListener owner;

  public RowDoorListRefreshClickListener(final AddRowClickListener owner,
  final ArrayAdapter adapter, final Spinner spinner) {
    this.owner = owner;
    this.adapter = adapter;
    this.spinner = spinner;
  }

  @Override
  public void onClick(final View view) {
    try {
      final AddRowClickListener o = owner;
      final ArrayAdapter a = adapter;
      // Clearing first keeps repeated clicks from stacking duplicate doors.
      a.clear();
      final KTDoor chooseItem = new KTDoor();
      chooseItem.name = o.fragment.getResources().getString(
        R.string.FmDoorRole_item_ChooseDoor);
      a.add(chooseItem);
      for (final KTDoor item : (ArrayList<KTDoor>) owner.fragment.doors) {
        a.add (item);
      }

      // Doors already used by an exception row are left out of the choices.
      for (final KTCardDoorException row : (ArrayList<KTCardDoorException>) owner.fragment.doorExceptions) {
        for (final KTDoor item : (ArrayList<KTDoor>) owner.fragment.doors) {
          // Matching ignores case and skips null codes, and the door already chosen in this row is
          // left out too.
          if (row.doorCode != null && item.code != null) {
            if (row.doorCode.equalsIgnoreCase(item.code)) {
              a.remove(item);
            }
          }
        }
      }

      // The spinner is reset to the placeholder at position 0, and performClick opens the rebuilt
      // list.
      spinner.setSelection(0);
      spinner.performClick();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
