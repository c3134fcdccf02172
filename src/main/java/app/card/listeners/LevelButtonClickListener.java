/*
 * Opens the fragment's static date picker for one secondary access level and hands it the button
 * tied to that level. The level and the button are fixed when the listener is built.
 */
package app.card.listeners;

import android.view.View;
import android.widget.Button;

import com.Sydelin.TorvetorGo.Cards.CardSecondaryAccesslevelsFragment;
import com.Sydelin.TorvetorGo.objects.KTCardSecondaryAccessLevel;

public final class LevelButtonClickListener
implements View.OnClickListener {

  /**
   * Every branch in onClick, default included, makes the same call with the same arguments, so the
   * mode value has no effect on what a click does.
   */
  public final int mode;
  public final CardSecondaryAccesslevelsFragment fragment;
  public final KTCardSecondaryAccessLevel level;
  public final Button button;

  public LevelButtonClickListener(final CardSecondaryAccesslevelsFragment fragment,
  final KTCardSecondaryAccessLevel level, final Button button, final int mode) {
    this.mode = mode;
    this.fragment = fragment;
    this.level = level;
    this.button = button;
  }

  @Override
  public void onClick(final View view) {
    // Exceptions from the picker are printed and stop here, so a failed picker leaves the screen
    // as it was.
    try {
      switch (mode) {
        case 0: {
          // showDatePicker is static and takes the fragment as an explicit argument instead of
          // being called on it.
          CardSecondaryAccesslevelsFragment.showDatePicker (fragment, level, button);
        } return;
        case 1: {
          CardSecondaryAccesslevelsFragment.showDatePicker (fragment, level, button);
        } return;
        case 2: {
          CardSecondaryAccesslevelsFragment.showDatePicker (fragment, level, button);
        } return;
        case 3: {
          CardSecondaryAccesslevelsFragment.showDatePicker (fragment, level, button);
        } return;
        case 4: {
          CardSecondaryAccesslevelsFragment.showDatePicker (fragment, level, button);
        } return;
        case 5: {
          CardSecondaryAccesslevelsFragment.showDatePicker (fragment, level, button);
        } return;
        case 6: {
          CardSecondaryAccesslevelsFragment.showDatePicker (fragment, level, button);
        } return;
        case 7: {
          CardSecondaryAccesslevelsFragment.showDatePicker (fragment, level, button);
        } return;
        case 8: {
          CardSecondaryAccesslevelsFragment.showDatePicker (fragment, level, button);
        } return;
        case 9: {
          CardSecondaryAccesslevelsFragment.showDatePicker (fragment, level, button);
        } return;
        case 10: {
          CardSecondaryAccesslevelsFragment.showDatePicker (fragment, level, button);
        } return;
        default: {
          CardSecondaryAccesslevelsFragment.showDatePicker (fragment, level, button);
        } return;
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }
}
