/*
 * Mirrors a switch's checked state into a door-exception row's enabled field as the string "True"
 * or "False" and swaps the track drawable to match. The row is found by index in the fragment's
 * doorExceptions.
 */
package app.card.listeners;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.Sydelin.TorvetorGo.Cards.CardSecondaryAccesslevelsFragment;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTCardDoorException;

import compat.DrawableLoader;

public final class DoorToggleClickListener
implements View.OnClickListener {

  public final int rowIndex;
  public final SwitchCompat toggle;
  public final CardSecondaryAccesslevelsFragment fragment;

  public DoorToggleClickListener(final CardSecondaryAccesslevelsFragment fragment,
  final int rowIndex, final SwitchCompat toggle) {
    this.fragment = fragment;
    this.rowIndex = rowIndex;
    this.toggle = toggle;
  }

  @Override
  public void onClick(final View view) {
    try {
      final KTCardDoorException row = (KTCardDoorException) fragment.doorExceptions.get (rowIndex);
      // A SwitchCompat toggles itself before its click listener runs, so isChecked already shows
      // the new state.
      final boolean state = toggle.isChecked();
      if (state) {
        row.enabled = "True";
        toggle.setTrackDrawable (DrawableLoader.load (fragment.getActivity(),
          R.drawable.track_red_on));
      }
      else {
        row.enabled = "False";
        toggle.setTrackDrawable (DrawableLoader.load (fragment.getActivity(),
          R.drawable.track_red_off));
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }
}
