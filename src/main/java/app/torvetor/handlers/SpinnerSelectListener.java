package app.torvetor.handlers;

import android.view.View;
import android.widget.AdapterView;

import app.card.listeners.AddRowClickListener;

import com.Sydelin.TorvetorGo.Cards.CardSecondaryAccesslevelsFragment;
import com.Sydelin.TorvetorGo.objects.KTAccessLevelItem;
import com.Sydelin.TorvetorGo.objects.KTCardDoorException;
import com.Sydelin.TorvetorGo.objects.KTOperationObject;
import com.Sydelin.TorvetorGo.objects.KTSchedule;
import com.Sydelin.TorvetorGo.settings.AccessLevelDetailFragment;

/**
 * Spinner listener shared by three owners. Kind 0 sets an access-level item's floorGroupId.
 * Kind 1 sets a door exception's scheduleId, and any other kind does the same through an
 * AddRowClickListener's fragment.
 */
public final class SpinnerSelectListener
        implements AdapterView.OnItemSelectedListener {
    // Selects which owner the selection is written to.
    public final int kind;
    public final Object target;
    public final int position;

    public SpinnerSelectListener(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    private void ignoreFirstSelection(AdapterView adapterView) {
    }

    private void ignoreSecondSelection(AdapterView adapterView) {
    }

    private void ignoreThirdSelection(AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view,
                                     int selected, long id) {
        switch (this.kind) {
            case 0:
                AccessLevelDetailFragment accessLevelDetailFragment =
                        (AccessLevelDetailFragment) this.target;
                int itemIndex = this.position;
                // Example: spinner entry 3 maps to operationObjects[2], while entry 0 or a
                // negative value stores "0". The stored id is never left unchanged by a selection.
                try {
                    // Index 0 is the "none" entry, so the list is offset by one.
                    if (selected > 0) {
                        ((KTAccessLevelItem) accessLevelDetailFragment.accessLevelItems.get(itemIndex)).floorGroupId =
                                ((KTOperationObject) accessLevelDetailFragment.operationObjects.get(selected - 1)).code;
                    } else {
                        ((KTAccessLevelItem) accessLevelDetailFragment.accessLevelItems.get(itemIndex)).floorGroupId =
                                "0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    // Unlike kind 0, the schedule comes from the adapter itself, so no offset
                    // applies. A null item makes schedule.id throw; the catch prints it, and the
                    // door exception keeps its old schedule.
                    KTSchedule schedule =
                            (KTSchedule) adapterView.getItemAtPosition(selected);
                    KTCardDoorException doorException = (KTCardDoorException)
                            ((CardSecondaryAccesslevelsFragment) this.target).doorExceptions.get(
                                    this.position);
                    doorException.scheduleId = schedule.id;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Same as kind 1, except the door-exception list is reached through the row
                // listener's fragment.
                try {
                    KTSchedule rowSchedule =
                            (KTSchedule) adapterView.getItemAtPosition(selected);
                    KTCardDoorException rowDoorException = (KTCardDoorException)
                            ((AddRowClickListener) this.target).fragment.doorExceptions.get(
                                    this.position);
                    rowDoorException.scheduleId = rowSchedule.id;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Clearing the selection changes nothing for any kind, so stored ids keep their last value.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        switch (this.kind) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            default:
                return;
        }
    }
}
