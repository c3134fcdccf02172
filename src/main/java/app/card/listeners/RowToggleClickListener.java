/*
 * Writes a row's switch state into its door-exception entry as "True" or "False" and swaps the
 * switch's track drawable to match. It reaches the fragment through the AddRowClickListener that
 * built the row.
 */
package app.card.listeners;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTCardDoorException;

import compat.DrawableLoader;

public final class RowToggleClickListener
implements View.OnClickListener {

  public final int rowIndex;
  public final SwitchCompat toggle;
  public final AddRowClickListener owner;

  public RowToggleClickListener(final AddRowClickListener owner,
  final int rowIndex, final SwitchCompat toggle) {
    this.owner = owner;
    this.rowIndex = rowIndex;
    this.toggle = toggle;
  }

  @Override
  public void onClick(final View view) {
    try {
      // The row index was fixed when the row was built, so the lookup relies on removed rows
      // staying in doorExceptions.
      final KTCardDoorException row = (KTCardDoorException) owner.fragment.doorExceptions.get (rowIndex);
      final boolean state = toggle.isChecked();
      if (state) {
        row.enabled = "True";
        toggle.setTrackDrawable (DrawableLoader.load (owner.fragment.getActivity(),
          R.drawable.track_red_on));
      }
      else {
        row.enabled = "False";
        toggle.setTrackDrawable (DrawableLoader.load (owner.fragment.getActivity(),
          R.drawable.track_red_off));
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }
}
