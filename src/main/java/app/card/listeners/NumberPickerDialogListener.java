/*
 * Dialog button handler that writes a NumberPicker value, zero-padded to two digits, into a field
 * chosen by the btn code. Mode 0 casts the fragment to CardDetailFragment and appends " / HH" to
 * endDate1 to endDate5. Every other mode casts it to ActionSchedularDetailFragment and replaces
 * the text of an hour, minute or second field. The cast follows the mode, so a mismatched fragment
 * throws ClassCastException. Every button acts the same, because which is never read.
 */
package app.card.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.Operations.ActionSchedularDetailFragment;

import java.util.Locale;

public final class NumberPickerDialogListener implements DialogInterface.OnClickListener {

    public final Fragment fragment;
    public final NumberPicker np;
    public final int mode;
    /**
     * Field code 10 to 14. Any other value writes nothing.
     */
    public final int btn;

    public NumberPickerDialogListener(final Fragment fragment, final int btn, final NumberPicker picker, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.btn = btn;
        this.np = picker;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (this.mode) {
            // default is written first but matches only modes other than 0, because case order
            // does not affect matching.
            default:
                final ActionSchedularDetailFragment asdf = (ActionSchedularDetailFragment) fragment;
                TextView et = null;
                switch (btn) {
                    case 10:
                        et = asdf.startHourEdit;
                        break;
                    case 11:
                        et = asdf.endHourEdit;
                        break;
                    case 12:
                        et = asdf.startMinuteEdit;
                        break;
                    case 13:
                        et = asdf.endMinuteEdit;
                        break;
                    case 14:
                        et = asdf.endSecondEdit;
                        break;
                }
                if (et != null)
                    et.setText(String.format(Locale.ENGLISH, "%02d", np.getValue()));
                break;
            case 0:
                final CardDetailFragment cdf = (CardDetailFragment) fragment;
                EditText et2 = null;
                switch (btn) {
                    case 10:
                        et2 = cdf.endDate1;
                        break;
                    case 11:
                        et2 = cdf.endDate2;
                        break;
                    case 12:
                        et2 = cdf.endDate3;
                        break;
                    case 13:
                        et2 = cdf.endDate4;
                        break;
                    case 14:
                        et2 = cdf.endDate5;
                        break;
                }
                if (et2 != null)
                    et2.setText(et2.getText() + " / " + String.format(Locale.ENGLISH, "%02d", np.getValue()));
                break;
        }
    }
}
