/*
 * Copies the name of the access level picked in a spinner into one slot of the fragment's card
 * access-level model, and the mode given to the constructor chooses the slot. Each spinner gets
 * its own instance. onItemSelected reads fragment.accessLevels at the spinner position, so the
 * spinner's items must line up one for one with that list. Modes 5 to 8 also build a query piece
 * and call requestLegacyWarning. The other modes write a single field, and losing the selection
 * changes nothing.
 */
package app.card.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.Sydelin.TorvetorGo.Cards.CardSecondaryAccesslevelsFragment;
import com.Sydelin.TorvetorGo.objects.KTAccessLevel;

public final class AccessLevelSpinnerListener
implements AdapterView.OnItemSelectedListener {

  /**
   * Mode to slot: 0..3 write secondaryLevels[8..11], 4 writes the top-level code, 5..8 and 9..12
   * both write [0..3], 13..15 write [4..6], and any other value writes [7]. Mode 3 needs
   * secondaryLevels to have at least 12 entries.
   */
  public final int mode;
  public final CardSecondaryAccesslevelsFragment fragment;

  public AccessLevelSpinnerListener(final CardSecondaryAccesslevelsFragment fragment, final int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id) {
    // Any exception, such as a position past the end of accessLevels or a null slot, is printed
    // and stops here. The selection is then left unapplied instead of escaping the callback.
    try {
      switch (mode) {
        case 0: {
          // Position maps straight to the list index with no offset, so position 2 reads
          // accessLevels.get(2). A cast failure or a bad index throws before anything is written.
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[8].code = name;
          return;
        }
        case 1: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[9].code = name;
          return;
        }
        case 2: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[10].code = name;
          return;
        }
        case 3: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[11].code = name;
          return;
        }
        // Mode 4 sets only the top-level code (the main level), not any levels entry.
        case 4: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.code = name;
          // Mode 4 is the only mode that also updates selectedAccessLevel, so the fragment's
          // current main level follows this spinner.
          fragment.selectedAccessLevel = name;
          return;
        }
        // Modes 5 to 8 write levels[0] to levels[3] and reset that slot's end date and its flag to
        // "-1". Each also stores a query piece and requests the legacy warning. For example, mode
        // 6 with a level named A stores "&accessLevel2=A" in accessLevelQuery2.
        case 5: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[0].code     = name;
          fragment.cardAccessLevel.secondaryLevels[0].dateEnabled = "-1";
          fragment.cardAccessLevel.secondaryLevels[0].date     = "-1";
          String al = "&accessLevel1=" + name;
          fragment.accessLevelQuery1 = al;
          // The warning request comes last, after the slot and the query piece already hold the
          // new name.
          fragment.requestLegacyWarning();
          return;
        }
        case 6: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[1].code     = name;
          fragment.cardAccessLevel.secondaryLevels[1].dateEnabled = "-1";
          fragment.cardAccessLevel.secondaryLevels[1].date     = "-1";
          String al = "&accessLevel2=" + name;
          fragment.accessLevelQuery2 = al;
          fragment.requestLegacyWarning();
          return;
        }
        case 7: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[2].code     = name;
          fragment.cardAccessLevel.secondaryLevels[2].dateEnabled = "-1";
          fragment.cardAccessLevel.secondaryLevels[2].date     = "-1";
          String al = "&accessLevel3=" + name;
          fragment.accessLevelQuery3 = al;
          fragment.requestLegacyWarning();
          return;
        }
        case 8: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[3].code     = name;
          fragment.cardAccessLevel.secondaryLevels[3].dateEnabled = "-1";
          fragment.cardAccessLevel.secondaryLevels[3].date     = "-1";
          String al = "&accessLevel4=" + name;
          fragment.accessLevelQuery4 = al;
          fragment.requestLegacyWarning();
          return;
        }
        // Modes 9 to 12 write the same slots as modes 5 to 8, but they touch only the code. The
        // end date, the flag, the query pieces and the warning are left as they were.
        case 9: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[0].code = name;
          return;
        }
        case 10: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[1].code = name;
          return;
        }
        case 11: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[2].code = name;
          return;
        }
        case 12: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[3].code = name;
          return;
        }
        case 13: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[4].code = name;
          return;
        }
        case 14: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[5].code = name;
          return;
        }
        case 15: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[6].code = name;
          return;
        }
        // The default branch covers mode 16 and every value not listed, including negatives. Each
        // of these writes secondaryLevels[7].
        default: {
          final String name = ((KTAccessLevel) fragment.accessLevels.get (position)).name;
          fragment.cardAccessLevel.secondaryLevels[7].code = name;
          return;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onNothingSelected(final AdapterView arg0) {
    // Every branch is empty, so a spinner losing its selection never clears or changes the model
    // in any mode.
    switch (mode) {
      case  0: {
      } return;
      case  1: {
      } return;
      case  2: {
      } return;
      case  3: {
      } return;
      case  4: {
      } return;
      case  5: {
      } return;
      case  6: {
      } return;
      case  7: {
      } return;
      case  8: {
      } return;
      case  9: {
      } return;
      case 10: {
      } return;
      case 11: {
      } return;
      case 12: {
      } return;
      case 13: {
      } return;
      case 14: {
      } return;
      case 15: {
      } return;
      default: {
      } return;
    }
  }
}
