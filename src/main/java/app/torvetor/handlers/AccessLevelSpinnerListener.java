/*
 * Writes a spinner choice into one access-level row: the selected schedule's id becomes the
 * scheduleId of the fragment's item at position. Both items and the fragment's accessLevelItems
 * are read at selection time, so they must hold the expected entries by then.
 */
package app.torvetor.handlers;

import android.view.View;
import android.widget.AdapterView;

import com.Sydelin.TorvetorGo.objects.KTAccessLevelItem;
import com.Sydelin.TorvetorGo.objects.KTOperationObject;
import com.Sydelin.TorvetorGo.objects.KTSchedule;
import com.Sydelin.TorvetorGo.settings.AccessLevelDetailFragment;

import java.util.ArrayList;

public final class AccessLevelSpinnerListener implements AdapterView.OnItemSelectedListener {
    /**
     * Schedules backing the spinner, indexed directly by the selected index with no placeholder
     * offset.
     */
    public final ArrayList items;
    public final AccessLevelDetailFragment fragment;
    public final int position;

    public AccessLevelSpinnerListener(AccessLevelDetailFragment accessLevelDetailFragment,
                                      ArrayList items, int position) {
        this.fragment = accessLevelDetailFragment;
        this.items = items;
        this.position = position;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int selected, long id) {
        try {
            // A bad index or a non-KTSchedule element throws here and is printed by the catch,
            // leaving scheduleId unchanged; a null element just skips the write.
            KTOperationObject schedule = (KTSchedule) this.items.get(selected);
            if (schedule != null) {
                ((KTAccessLevelItem) this.fragment.accessLevelItems.get(this.position)).scheduleId = schedule.id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
