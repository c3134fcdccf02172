/*
 * On a tap, swaps tile4Icon's image and asks the host MainActivity to navigate to a new
 * CameraListFragment. If the menu's context is not a MainActivity, the cast throws and only a
 * stack trace is printed.
 */
package com.Sydelin.TorvetorGo;

import android.view.View;

import com.Sydelin.TorvetorGo.Video.CameraListFragment;
import compat.DrawableLoader;

public final class LeftMenuCameraClickListener implements View.OnClickListener {

    public final LeftMenuFragment menu;

    public LeftMenuCameraClickListener(LeftMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.menu.tile4Icon.setImageDrawable(DrawableLoader.getDrawable(this.menu.getActivity(), 2131231316));

            ((MainActivity)this.menu.getContext()).navigateTo(new CameraListFragment());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
