/*
 * On a tap, shows a new SettingsVersions under the tag dialog, using a transaction from the menu
 * fragment's fragment manager.
 */
package com.Sydelin.TorvetorGo;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Sydelin.TorvetorGo.settings.SettingsVersions;

public final class LeftMenuVersionsClickListener implements View.OnClickListener {

    public final LeftMenuFragment menu;

    public LeftMenuVersionsClickListener(LeftMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        try {
            // If the menu has no fragment manager, the next call throws before show and the
            // exception is only printed.
            FragmentManager fragmentManager = this.menu.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            SettingsVersions versionsDialog = new SettingsVersions();
            versionsDialog.show(transaction, "dialog");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
