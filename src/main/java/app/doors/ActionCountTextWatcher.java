/*
 * Clamps a typed count to 1–99 after each edit. A value of 0 has its last digit replaced by 1, so
 * "0" becomes "1". A value above 99 loses its last digit, so "100" becomes "10". Text that does
 * not parse, such as an empty field, makes parseInt throw, and the exception is only printed.
 */
package app.doors;

import android.text.Editable;
import android.text.TextWatcher;

public final class ActionCountTextWatcher
implements TextWatcher {
    @Override
    public final void afterTextChanged(Editable editable) {
        try {
            if (Integer.parseInt(editable.toString()) == 0) {
                editable.replace(editable.length() - 1, editable.length(), "1");
            } else if (Integer.parseInt(editable.toString()) > 99) {
                editable.delete(editable.length() - 1, editable.length());
            }
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
