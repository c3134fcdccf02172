/*
 * Shows the picked door's name on the row's button and stores the door's code in that row's
 * door-exception entry. The mode says what owner is: mode 0 expects the fragment, and any other
 * mode expects an AddRowClickListener whose fragment holds the rows. If the owner is the wrong
 * type, the cast throws and the catch prints it.
 */
package app.card.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.Sydelin.TorvetorGo.Cards.CardSecondaryAccesslevelsFragment;
import com.Sydelin.TorvetorGo.objects.KTCardDoorException;
import com.Sydelin.TorvetorGo.objects.KTDoor;

public final class DoorSpinnerListener
implements AdapterView.OnItemSelectedListener {

  public final int mode;
  public final Object owner;
  public final Spinner spinner;
  public final Button button;
  public final int rowIndex;

  public DoorSpinnerListener(final Object owner, final Spinner spinner,
  final Button button, final int rowIndex, final int mode) {
    this.mode = mode;
    this.owner = owner;
    this.spinner = spinner;
    this.button = button;
    this.rowIndex = rowIndex;
  }

  @Override
  public void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
    try {
      switch (mode) {
        case 0: {
          // The item comes from the stored spinner field, not from the position argument.
          final KTDoor door = (KTDoor) spinner.getSelectedItem();
          button.setText (door.name);
          // An item without a code changes only the button text, so the row keeps whatever
          // doorCode it had before.
          if (door.code != null) {
            final CardSecondaryAccesslevelsFragment fragment = (CardSecondaryAccesslevelsFragment) owner;
            final KTCardDoorException row = (KTCardDoorException) fragment.doorExceptions.get (rowIndex);
            row.doorCode = door.code;
          }
        } return;
        default: {
          final KTDoor door = (KTDoor) spinner.getSelectedItem();
          button.setText (door.name);
          if (door.code != null) {
            final AddRowClickListener listener = (AddRowClickListener) owner;
            final KTCardDoorException row = (KTCardDoorException) listener.fragment.doorExceptions.get (rowIndex);
            row.doorCode = door.code;
          }
        } return;
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onNothingSelected(final AdapterView parent) {
    // Both branches are empty, so losing the selection never clears the row's door.
    switch (mode) {
      case 0: {
      } return;
      default: {
      } return;
    }
  }
}
