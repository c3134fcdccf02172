/*
 * Dialog button handler that clears one card detail date field, chosen by the btn field code. In
 * mode 0 only the negative button acts: it dismisses the dialog and empties the start date (20),
 * the end date (21) or endDate1 to endDate5 (10 to 14). Any other mode cancels the dialog on every
 * button and clears only codes 10 to 14, so codes 20 and 21 keep their text there.
 */
package app.card.listeners;

import android.content.DialogInterface;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;

public final class CardDialogClickListener implements DialogInterface.OnClickListener {

    public final CardDetailFragment fragment;
    public final int mode;
    /**
     * btn is a field code, not a dialog button. The pressed button arrives separately as which.
     */
    public final int btn;

    public CardDialogClickListener(final CardDetailFragment fragment, final int btn, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.btn = btn;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (this.mode) {
            case 0:
                // In mode 0, positive and neutral presses fall through and change nothing.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    try {
                        dialog.dismiss();
                        TextView et = null;
                        switch (btn) {
                            case 20:
                                et = this.fragment.startDateEdit;
                                break;
                            case 21:
                                et = this.fragment.endDateEdit;
                                break;
                            case 10:
                                et = this.fragment.endDate1;
                                break;
                            case 11:
                                et = this.fragment.endDate2;
                                break;
                            case 12:
                                et = this.fragment.endDate3;
                                break;
                            case 13:
                                et = this.fragment.endDate4;
                                break;
                            case 14:
                                et = this.fragment.endDate5;
                                break;
                        }
                        // Unknown codes leave et null, so nothing is cleared.
                        if (et != null)
                            et.setText("");
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                // cancel rather than dismiss, so a cancel listener set on the dialog also runs.
                dialog.cancel();
                TextView et = null;
                switch (btn) {
                    case 10:
                        et = this.fragment.endDate1;
                        break;
                    case 11:
                        et = this.fragment.endDate2;
                        break;
                    case 12:
                        et = this.fragment.endDate3;
                        break;
                    case 13:
                        et = this.fragment.endDate4;
                        break;
                    case 14:
                        et = this.fragment.endDate5;
                        break;
                }
                if (et != null)
                    et.setText("");
                break;
        }

    }
}
