/*
 * Dialog button listener that only dismisses its dialog, printing any exception instead of
 * throwing it.
 */
package com.Sydelin.TorvetorGo.Cards;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
