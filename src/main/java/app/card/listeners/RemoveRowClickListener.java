/*
 * Removes a door-exception row from the screen, clears the door held by its list entry, and then
 * refreshes the add button. The entry stays in doorExceptions, so other rows keep their indexes.
 * Mode 0 expects the fragment as owner, and any other mode expects an AddRowClickListener.
 */
package app.card.listeners;

import android.view.View;
import android.widget.LinearLayout;

import com.Sydelin.TorvetorGo.Cards.CardSecondaryAccesslevelsFragment;
import com.Sydelin.TorvetorGo.objects.KTCardDoorException;

public final class RemoveRowClickListener
implements View.OnClickListener {

  public final int mode;
  public final int rowIndex;
  public final View rowView;
  public final Object owner;
  public final LinearLayout layout;

  public RemoveRowClickListener(final Object owner, final int rowIndex,
  final LinearLayout layout, final View rowView, final int mode) {
    this.mode = mode;
    this.owner = owner;
    this.rowIndex = rowIndex;
    this.layout = layout;
    this.rowView = rowView;
  }

  @Override
  public void onClick(final View view) {
    try {
      switch (mode) {
        case 0: {
          final CardSecondaryAccesslevelsFragment f = (CardSecondaryAccesslevelsFragment) owner;
          final KTCardDoorException row = (KTCardDoorException) f.doorExceptions.get(rowIndex);
          // Setting doorCode to null marks the entry empty. The refresh lists skip null codes, so
          // this door is offered again in the spinners.
          row.doorCode = null;
          layout.removeView(rowView);
          f.updateAddButton();
        } return;
        default: {
          final AddRowClickListener g = (AddRowClickListener) owner;
          final KTCardDoorException row = (KTCardDoorException) g.fragment.doorExceptions.get(rowIndex);
          row.doorCode = null;
          layout.removeView(rowView);
          g.fragment.updateAddButton();
        } return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
