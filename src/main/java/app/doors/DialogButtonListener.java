/*
 * Reacts to a dialog button click in a way fixed by the mode given at construction: mode 0
 * dismisses the dialog only when the negative button is pressed, mode 2 leaves it open, and every
 * other mode cancels it whichever button was pressed.
 */
package app.doors;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DialogButtonListener(int mode) {
        this.mode = mode;
    }

    private void handleClick(DialogInterface dialog, int which) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                try {
                    // In mode 0 a positive or neutral click leaves the dialog showing, and
                    // dismiss, unlike cancel, does not notify a cancel listener.
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                dialog.cancel();
                return;
            case 2:
                return;
            case 3:
                dialog.cancel();
                return;
            default:
                dialog.cancel();
        }
    }
}
