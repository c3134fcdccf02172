/*
 * Binds the toggle to the given activity and drawer layout. As with any ActionBarDrawerToggle, the
 * host must still add it as the drawer's listener and call syncState for the icon to follow the
 * drawer.
 */
package drawer;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.Sydelin.TorvetorGo.R;

/**
 * The left drawer's toggle in the host activity's action bar, with the drawer's open and close
 * descriptions for accessibility.
 */
public class DrawerToggle extends ActionBarDrawerToggle {

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
    }
}
