/*
 * Each instance is fixed to one action when it is built and works on the activity's drawerLayout.
 * For actions 1 and 2 a click flips the drawer on that side between open and closed.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.core.view.GravityCompat;

import com.Sydelin.TorvetorGo.MainActivity;

/**
 * The main screen's navigation buttons: 0 the back button (as the system back), 1 the toolbar's
 * drawer button (opens or closes the left menu), 2 the events tab (opens or closes the right drawer
 * holding the event list).
 */
public final class NavigationClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int action;

    public NavigationClickListener(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (action) {
                case 0:
                    activity.onBackPressed();
                    break;
                case 1:
                    toggle(GravityCompat.START);
                    break;
                // Any action other than 0 or 1 toggles the end drawer, not only action 2.
                default:
                    toggle(GravityCompat.END);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * START and END follow the layout direction, so in a right-to-left layout the menu drawer sits
     * on the right.
     */
    private void toggle(int gravity) {
        if (activity.drawerLayout.isDrawerOpen(gravity)) {
            activity.drawerLayout.closeDrawer(gravity);
        } else {
            activity.drawerLayout.openDrawer(gravity);
        }
    }
}
