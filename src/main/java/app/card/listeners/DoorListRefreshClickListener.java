/*
 * Rebuilds a door spinner's choices from fragment.doors each time it is clicked, then resets the
 * spinner to the placeholder and opens its drop-down. Doors already set on any exception row are
 * left out.
 */
package app.card.listeners;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.Sydelin.TorvetorGo.Cards.CardSecondaryAccesslevelsFragment;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTCardDoorException;
import com.Sydelin.TorvetorGo.objects.KTDoor;

import java.util.ArrayList;

public final class DoorListRefreshClickListener
implements View.OnClickListener {

  public final Spinner spinner;
  public final ArrayAdapter adapter;
  public final CardSecondaryAccesslevelsFragment fragment;

  public DoorListRefreshClickListener(final CardSecondaryAccesslevelsFragment fragment,
  final ArrayAdapter adapter, final Spinner spinner) {
    this.fragment = fragment;
    this.adapter = adapter;
    this.spinner = spinner;
  }

  @Override
  public void onClick(final View view) {
    try {
      final CardSecondaryAccesslevelsFragment f = fragment;
      final ArrayAdapter a = adapter;

      // Clearing first keeps repeated clicks from stacking duplicate doors.
      a.clear();
      final KTDoor chooseItem = new KTDoor();
      chooseItem.name = f.getResources().getString(R.string.FmDoorRole_item_ChooseDoor);
      a.add(chooseItem);
      for (final KTDoor item : (ArrayList<KTDoor>) fragment.doors) {
        a.add(item);
      }

      // Doors already used by an exception row are left out of the choices.
      for (final KTCardDoorException row : (ArrayList<KTCardDoorException>) fragment.doorExceptions) {
        for (final KTDoor item : (ArrayList<KTDoor>) fragment.doors) {
          if (row.doorCode != null && item.code != null) {
            if (row.doorCode.equalsIgnoreCase(item.code)) {
              a.remove(item);
            }
          }
        }
      }

      // Position 0 is the placeholder added above. performClick then opens the freshly built list.
      spinner.setSelection(0);
      spinner.performClick();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
