/*
 * Reacts to a new pick in the fragment's action spinner by setting the fragment's actionType and
 * deciding whether the change needs confirmation. A door action on the door component, or a relay
 * action on the relay component, is applied directly. Other changes made once the form is
 * initialized, or any change while requestToArmGranted is set, open a dialog whose buttons are
 * handled by ActionScheduleDialogListener. Applying a change means setting end date visibility by
 * type and marking the form initialized.
 */
package app.doors;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.Sydelin.TorvetorGo.Operations.ActionSchedularDetailFragment;
import com.Sydelin.TorvetorGo.objects.ActionType;

public final class ActionTypeSelectedListener
implements AdapterView.OnItemSelectedListener {
    public final ActionSchedularDetailFragment fragment;

    public ActionTypeSelectedListener(ActionSchedularDetailFragment actionSchedularDetailFragment) {
        this.fragment = actionSchedularDetailFragment;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        ActionType[] actionTypeArray = ActionType.values();
        ActionSchedularDetailFragment actionSchedularDetailFragment = this.fragment;
        // Maps the spinner's item id to the enum constant one place further on, so item id 0
        // selects ActionType.values()[1].
        actionSchedularDetailFragment.actionType = actionTypeArray[Integer.parseInt(String.valueOf(actionSchedularDetailFragment.actionSpinner.getSelectedItemId())) + 1];
        ActionType actionType = actionSchedularDetailFragment.actionType;
        // Both checks compare componentId with == against a string resource. A door-type action
        // fits only the door component, and a relay-type action fits only the relay component.
        boolean doorAction = actionSchedularDetailFragment.componentId == actionSchedularDetailFragment.getResources().getString(2131755198)
                && (actionType == ActionType.Unlock_RelockDoor || actionType == ActionType.UnlockDoor || actionType == ActionType.LockDoor || actionType == ActionType.TemporarilyUnlockDoor || actionType == ActionType.ToggleDoor);
        boolean relayAction = !doorAction
                && actionSchedularDetailFragment.componentId == actionSchedularDetailFragment.getResources().getString(2131755050)
                && (actionType == ActionType.Activate_DeactivateRelay || actionType == ActionType.ActivateRelay || actionType == ActionType.DeactivateRelay || actionType == ActionType.TemporarilyActivateRelay || actionType == ActionType.ToggleRelay);
        // Once initialized, a change needs confirmation unless the action fits the component and no arm request is pending
        if (!(doorAction || relayAction) || actionSchedularDetailFragment.requestToArmGranted) {
            // While initialized is false the dialog is skipped and the code below runs, so the
            // first selection never prompts.
            if (actionSchedularDetailFragment.initialized) {
                try {
                    Resources resources = actionSchedularDetailFragment.getResources();
                    // The positive and negative buttons hand over to ActionScheduleDialogListener
                    // actions 0 and 1, which apply or revert the change. Returning here leaves
                    // visibility and the form state to those actions.
                    AlertDialog dialog = new AlertDialog.Builder(actionSchedularDetailFragment.getActivity()).create();
                    dialog.setMessage(resources.getString(2131755008));
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(2131755386), new ActionScheduleDialogListener(actionSchedularDetailFragment, 0));
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(2131755154), new ActionScheduleDialogListener(actionSchedularDetailFragment, 1));
                    dialog.show();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }
        }
        // Fitting or first selections apply the end date visibility at once and mark the form
        // initialized, so later non-fitting changes go through the dialog.
        actionType = actionSchedularDetailFragment.actionType;
        if (actionType == ActionType.Activate_DeactivateRelay || actionType == ActionType.Unlock_RelockDoor) {
            actionSchedularDetailFragment.setEndDateVisible(Boolean.FALSE);
        } else if (actionType == ActionType.TemporarilyActivateRelay || actionType == ActionType.TemporarilyUnlockDoor) {
            actionSchedularDetailFragment.setEndDateVisible(Boolean.TRUE);
        } else {
            actionSchedularDetailFragment.endDateLayout.setVisibility(View.GONE);
        }
        actionSchedularDetailFragment.initialized = true;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
