/*
 * On a tap, shows a two-button AlertDialog whose texts come from resources. The positive button is
 * handled by DialogClickListener, given this listener and code 2. The negative button is handled
 * by CancelDialogClickListener with code 7.
 */
package com.Sydelin.TorvetorGo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import app.dispatch.CancelDialogClickListener;
import app.torvetor.handlers.DialogClickListener;

public final class LeftMenuLogoutClickListener implements View.OnClickListener {

    public final LeftMenuFragment menu;

    public LeftMenuLogoutClickListener(LeftMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        try {
            Resources resources = view.getResources();
            Context context = view.getContext();
            // The resources and the dialog both come from the clicked view, not from the menu
            // fragment. Any exception here is only printed.
            AlertDialog dialog = (new AlertDialog.Builder(context)).create();
            dialog.setMessage(resources.getString(2131755264));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(2131755386), new DialogClickListener(this, 2));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(2131755154), new CancelDialogClickListener(7));
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
