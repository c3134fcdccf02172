package app.dispatch;

import android.view.View;
import android.widget.AdapterView;

import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTReport;
import com.Sydelin.TorvetorGo.objects.KTReportPreferences;
import com.Sydelin.TorvetorGo.reports.QuickReportsFragment;

/**
 * Copies the picked report's code (built-in or server report alike) and reportName into the
 * report preferences for preferenceKey, saves them, and shows the report title.
 */
public final class ReportSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final QuickReportAdapter owner;
    public final int preferenceKey;
    public final QuickMenuViewHolder holder;
    /**
     * Starts false for each new listener. The first onItemSelected call after construction is
     * consumed, and every later call saves.
     */
    public boolean initialized;

    public ReportSpinnerListener(int preferenceKey, QuickReportAdapter owner, QuickMenuViewHolder holder) {
        this.owner = owner;
        this.preferenceKey = preferenceKey;
        this.holder = holder;
        this.initialized = false;
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        QuickReportsFragment fragment = owner.reportsFragment;
        try {
            // The first selection event comes from the initial spinner setup and is ignored
            if (!initialized) {
                initialized = true;
                return;
            }
            KTReportPreferences prefs = StaticDatas.dbAdapter.getReportPreferences(preferenceKey, fragment.getActivity());
            // position indexes fragment.reportItems directly, so the spinner must list the same
            // items in the same order. A bad index or cast is only logged.
            KTReport selected = (KTReport) fragment.reportItems.get(position);
            prefs.fromDate = selected.code;
            prefs.destination = selected.reportName;
            StaticDatas.dbAdapter.saveReportPreferences(prefs);
            holder.titleView.setText(selected.name);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
