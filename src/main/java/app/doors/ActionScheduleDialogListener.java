/*
 * Answers the buttons of the fragment's dialogs, with the int given at construction picking the
 * reaction. Code 0 confirms a changed action type and updates the form to match. Code 1 cancels by
 * putting the action spinner back. Any other code deletes the current schedule by sending an XML
 * DELETE request through ActionSchedulerDeleteRequestTask. Codes 0 and 1 are the positive and
 * negative buttons that ActionTypeSelectedListener attaches.
 */
package app.doors;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import com.Sydelin.TorvetorGo.Operations.ActionSchedularDetailFragment;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.ActionType;
import com.Sydelin.TorvetorGo.tasks.ActionSchedulerDeleteRequestTask;
import com.Sydelin.TorvetorGo.xml.ModifyXmlHandler;

public final class ActionScheduleDialogListener
implements DialogInterface.OnClickListener {
    public final int action;
    public final ActionSchedularDetailFragment fragment;

    public ActionScheduleDialogListener(ActionSchedularDetailFragment actionSchedularDetailFragment, int action) {
        this.action = action;
        this.fragment = actionSchedularDetailFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0: {
                ActionSchedularDetailFragment actionSchedularDetailFragment = this.fragment;
                Spinner actionSpinner = actionSchedularDetailFragment.actionSpinner;
                // The spinner's current position is saved in its tag so a later cancel can restore
                // it. The end date row is then shown or hidden through setEndDateVisible, or
                // removed, depending on the type.
                actionSpinner.setTag(actionSpinner.getSelectedItemPosition());
                ActionType actionType = actionSchedularDetailFragment.actionType;
                if (actionType == ActionType.Activate_DeactivateRelay || actionType == ActionType.Unlock_RelockDoor) {
                    actionSchedularDetailFragment.setEndDateVisible(Boolean.FALSE);
                } else if (actionType == ActionType.TemporarilyActivateRelay || actionType == ActionType.TemporarilyUnlockDoor) {
                    actionSchedularDetailFragment.setEndDateVisible(Boolean.TRUE);
                } else {
                    actionSchedularDetailFragment.endDateLayout.setVisibility(View.GONE);
                }
                // The arm flag follows whether the type is RequestToArmGranted, and the door list
                // is requested again for the new type.
                if (actionSchedularDetailFragment.actionType == ActionType.RequestToArmGranted) {
                    actionSchedularDetailFragment.requestToArmGranted = true;
                } else {
                    actionSchedularDetailFragment.requestToArmGranted = false;
                }
                actionSchedularDetailFragment.requestDoorList();
                return;
            }
            case 1: {
                ActionSchedularDetailFragment actionSchedularDetailFragment = this.fragment;
                try {
                    // Restores the position saved by the last confirmation and clears initialized.
                    // ActionTypeSelectedListener then treats the selection from this reset as a
                    // first one and does not ask again. With no saved tag, the unboxing throws,
                    // the error is printed, and initialized keeps its value.
                    actionSchedularDetailFragment.actionSpinner.setSelection(((Integer) actionSchedularDetailFragment.actionSpinner.getTag()).intValue());
                    actionSchedularDetailFragment.initialized = false;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }
            default: {
                String[] params = new String[3];
                ActionSchedularDetailFragment actionSchedularDetailFragment = this.fragment;
                try {
                    String body = "<ActionScheduler><ActionSchedulerId>" + actionSchedularDetailFragment.actionSchedulerId + "</ActionSchedulerId>" + "</ActionScheduler>";
                    // The task parameters are positional: the URL carrying sdKey and id query
                    // values, the XML body holding the same scheduler id, then the HTTP method.
                    params[0] = StaticDatas.baseUrl + "ActionScheduler?sdKey=" + StaticDatas.sdKey + "&id=" + actionSchedularDetailFragment.actionSchedulerId;
                    params[1] = body;
                    params[2] = "DELETE";
                    new ActionSchedulerDeleteRequestTask(actionSchedularDetailFragment, new ModifyXmlHandler()).execute(params);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }
        }
    }
}
