/*
 * A DrawerToggle for the main drawer. It passes hostActivity and the layout to DrawerToggle and
 * keeps activity separately in mainActivity.
 */
package com.Sydelin.TorvetorGo;

import androidx.drawerlayout.widget.DrawerLayout;

import drawer.DrawerToggle;

public final class MainDrawerToggle extends DrawerToggle {

    public final MainActivity mainActivity;

    public MainDrawerToggle(MainActivity activity, MainActivity hostActivity, DrawerLayout drawerLayout) {
        super(hostActivity, drawerLayout);
        this.mainActivity = activity;
    }

}
