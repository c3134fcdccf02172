/*
 * Acts as one click handler for several screens: action picks the branch, and payload and extra
 * carry the objects that branch casts them to. Action 0 flips a quick report row between PDF and
 * EXCEL, in its icons and in its saved report preferences. Action 1 records the rating opt-out and
 * closes the dialog. Action 2, action 3 and every other value read hour, minute and second pickers
 * from a door, input or relay dialog, store those values, dismiss the dialog and start the timed
 * operation. Each branch casts before its try block, so a wrong object type throws
 * ClassCastException out of onClick.
 */
package app.dispatch;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.Operations.DoorsTemporaryUnlockDialog;
import com.Sydelin.TorvetorGo.Operations.InputsTemporaryDialog;
import com.Sydelin.TorvetorGo.Operations.RelaysTemporaryDialog;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTReportPreferences;

/**
 * Click listener covering several handlers selected by {@code action}: report format toggle,
 * rating opt-out, and the temporary door, input and relay dialogs.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch: 0 is report format, 1 is rating opt-out, 2 is doors, 3 is inputs, and
     * anything else is relays.
     */
    public final int action;
    /**
     * Holds the report adapter for action 0, the MainActivity for action 1, and for action 2 and
     * above the timed dialog whose pickers are read.
     */
    public final Object payload;
    /**
     * Holds the row's view holder for action 0, and for action 1 and above the dialog object that
     * gets closed.
     */
    public final Object extra;

    public MultiActionClickListener(int action, Object payload, Object extra) {
        this.action = action;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        final int branch = action;
        final Object first = payload;
        final Object second = extra;
        switch (branch) {
            case 0: {
                // Toggles the report format between PDF and EXCEL
                QuickReportAdapter adapter = (QuickReportAdapter) first;
                QuickMenuViewHolder h = (QuickMenuViewHolder) second;
                View pdfLabel = h.pdfLabel;
                View excelLabel = h.excelLabel;
                View excelIcon = h.excelIcon;
                View pdfIcon = h.pdfIcon;
                try {
                    // Preferences load before any view changes, so if this lookup throws, the
                    // icons stay as they were. The current pdfIcon visibility, not the stored
                    // format, decides the new value.
                    KTReportPreferences prefs = StaticDatas.dbAdapter.getReportPreferences(h.pendingIndex, adapter.reportsFragment.getActivity());
                    if (pdfIcon.getVisibility() == View.VISIBLE) {
                        pdfIcon.setVisibility(View.GONE);
                        excelIcon.setVisibility(View.VISIBLE);
                        excelLabel.setVisibility(View.VISIBLE);
                        pdfLabel.setVisibility(View.GONE);
                        prefs.format = "EXCEL";
                    } else {
                        pdfIcon.setVisibility(View.VISIBLE);
                        excelIcon.setVisibility(View.GONE);
                        excelLabel.setVisibility(View.GONE);
                        pdfLabel.setVisibility(View.VISIBLE);
                        prefs.format = "PDF";
                    }
                    // The save runs after the views are swapped, so a failing save leaves the row
                    // showing a format that the stored preferences do not hold.
                    StaticDatas.dbAdapter.saveReportPreferences(prefs);
                } catch (Exception e) { e.printStackTrace(); }
                break;
            }
            case 1: {
                // Never ask for a rating again
                MainActivity main = (MainActivity) first;
                SharedPreferences sp = main.getEncryptedPreferences();
                SharedPreferences.Editor editor = sp.edit();
                // apply queues the write without waiting for it to finish, so the dialog closes
                // straight away.
                editor.putBoolean("neverAskForRating", true);
                editor.apply();
                ((Dialog) second).cancel();
                ((Dialog) second).dismiss();
                break;
            }
            case 2: {
                // Temporary door unlock
                DoorsTemporaryUnlockDialog dlg = (DoorsTemporaryUnlockDialog) first;
                // Any exception stops the remaining steps and is only printed. A failure between
                // progressIndicator.show and dismiss leaves the indicator shown and the dialog
                // open.
                try {
                    // The picker values become one total in seconds. For example, 1 hour, 2
                    // minutes and 3 seconds gives 3600 + 120 + 3 = 3723.
                    int h = dlg.hourPicker.getValue() * 3600;
                    int m = dlg.minutePicker.getValue() * 60;
                    int s = dlg.secondPicker.getValue();
                    dlg.unlockDelay = h + m + s;

                    dlg.progressIndicator.show();
                    String hh = Integer.toString(dlg.hourPicker.getValue());
                    String mm = Integer.toString(dlg.minutePicker.getValue());
                    String ss = Integer.toString(dlg.secondPicker.getValue());
                    // Stores the raw picker values, not the total, as three strings under the
                    // DOORS tag.
                    StaticDatas.dbAdapter.saveLastTimeUsed(hh, mm, ss, "DOORS");
                    ((DoorsTemporaryUnlockDialog) second).dismiss();
                    // A confirmed dialog goes to floor selection first. Otherwise the unlock is
                    // sent at once with the computed delay and elevatorID.
                    if (dlg.confirmed)
                        DoorsTemporaryUnlockDialog.showFloorSelector(dlg);
                    else
                        DoorsTemporaryUnlockDialog.sendTempUnlock(dlg, dlg.unlockDelay, dlg.elevatorID);
                } catch (Exception e) { e.printStackTrace(); }
                break;
            }
            case 3: {
                // Temporary input activation
                InputsTemporaryDialog dlg = (InputsTemporaryDialog) first;
                try {
                    int h = dlg.hourPicker.getValue() * 3600;
                    int m = dlg.minutePicker.getValue() * 60;
                    int s = dlg.secondPicker.getValue();
                    // Uses the same seconds conversion as the door branch, but the total is kept
                    // in pickerDelay and later passed with inputId.
                    dlg.pickerDelay = h + m + s;

                    dlg.progressIndicator.show();
                    String hh = Integer.toString(dlg.hourPicker.getValue());
                    String mm = Integer.toString(dlg.minutePicker.getValue());
                    String ss = Integer.toString(dlg.secondPicker.getValue());
                    // Stores under the INPUTS tag. This branch has no confirmation step, so
                    // activation follows the dismiss whenever no earlier step throws.
                    StaticDatas.dbAdapter.saveLastTimeUsed(hh, mm, ss, "INPUTS");

                    ((InputsTemporaryDialog) second).dismiss();
                    InputsTemporaryDialog.activateTemporarily(dlg, dlg.pickerDelay, dlg.inputId);
                } catch (Exception e) { e.printStackTrace(); }
                break;
            }
            // Every action other than 0 to 3 lands here, so an unexpected action value is handled
            // as a relay request, and its payload must be a RelaysTemporaryDialog.
            default: {
                // Temporary relay activation
                RelaysTemporaryDialog dlg = (RelaysTemporaryDialog) first;
                try {
                    int h = dlg.hourPicker.getValue() * 3600;
                    int m = dlg.minutePicker.getValue() * 60;
                    int s = dlg.secondPicker.getValue();
                    dlg.delay = h + m + s;

                    dlg.progressIndicator.show();
                    String hh = Integer.toString(dlg.hourPicker.getValue());
                    String mm = Integer.toString(dlg.minutePicker.getValue());
                    String ss = Integer.toString(dlg.secondPicker.getValue());
                    // Stores under the RELAYS tag. The dialog is then dismissed, and
                    // activateTemporarily receives the total in delay together with relayId.
                    StaticDatas.dbAdapter.saveLastTimeUsed(hh, mm, ss, "RELAYS");

                    ((RelaysTemporaryDialog) second).dismiss();
                    RelaysTemporaryDialog.activateTemporarily(dlg, dlg.delay, dlg.relayId);
                } catch (Exception e) { e.printStackTrace(); }
                break;
            }

        }
    }
}
