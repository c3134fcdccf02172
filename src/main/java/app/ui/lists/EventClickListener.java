/*
 * Routes taps on the event list screen by mode: 0 closes the hosting MainActivity's right drawer,
 * 1 toggles the fragment's filter, and any other value runs filterEvents on the fragment. Each
 * action prints and swallows its own exceptions.
 */
package app.ui.lists;

import android.view.View;

import com.Sydelin.TorvetorGo.Events.EventListFragment;
import com.Sydelin.TorvetorGo.MainActivity;

public final class EventClickListener implements View.OnClickListener {
    public final int mode;
    public final EventListFragment fragment;

    public EventClickListener(EventListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // The cast needs the fragment's context to be a MainActivity; any other context
                // throws ClassCastException, which is caught and printed.
                try {
                    ((MainActivity) fragment.getContext()).closeRightDrawer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 1: {
                try {
                    fragment.toggleFilter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                try {
                    EventListFragment.filterEvents(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
