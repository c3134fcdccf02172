/*
 * Treats the IME Done action or an Enter key-down as "done". Only in mode 1 does it refresh the
 * card form and consume the event. Otherwise it returns false, so the editor's default handling
 * runs.
 */
package app.input;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;

/**
 * Enter or the keyboard's Done key on a card detail input (mode 1) re-checks the form:
 * refreshFields redraws the required borders and hides the keyboard. Other keys pass through.
 */
public final class EditorDoneListener implements TextView.OnEditorActionListener {

    public final CardDetailFragment fragment;
    public final int mode;

    public EditorDoneListener(final CardDetailFragment fragment, final int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // event is null for pure IME actions, so it is checked first. Enter counts only on
        // ACTION_DOWN, so one key press does not trigger twice.
        boolean done = actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
        if (done && mode == 1) {
            fragment.refreshFields();
            // Returning true consumes the action, so the default Done handling does not also run.
            return true;
        }
        return false;
    }
}
