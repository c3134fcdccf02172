/*
 * Handles a tap on the 01 period option of a quick report row. The a_period_01_15dp drawable is
 * passed to QuickReportAdapter.animateImageDrawable, the filter in the row's report preferences
 * becomes "01" and is saved, and the row's views fade so that only the 01 marker and the
 * limited-period icon stay visible. All steps share one try block, so if the fragment has no
 * activity, getActivity returns null and the click ends in a printed exception with nothing saved.
 */
package app.dispatch;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.tasks.ResourceCache;

import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTReportPreferences;

public final class SelectPeriod01Listener implements View.OnClickListener {
    public final QuickReportAdapter owner;
    public final QuickMenuViewHolder holder;
    public final int preferenceKey;

    public SelectPeriod01Listener(int preferenceKey, QuickReportAdapter owner, QuickMenuViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
        this.preferenceKey = preferenceKey;
    }

    @Override
    public void onClick(View v) {
        QuickReportAdapter adapter = owner;
        Fragment parent = adapter.reportsFragment;
        QuickMenuViewHolder h = holder;
        try {
            Drawable enabledDrawable = parent.getActivity().getResources().getDrawable(R.drawable.a_period_01_15dp, null);
            QuickReportAdapter.animateImageDrawable(adapter, h, enabledDrawable);

            KTReportPreferences prefs = StaticDatas.dbAdapter.getReportPreferences(preferenceKey, parent.getActivity());
            // The four period listeners write the same filter field with "01", "24", "72" or "**",
            // so the most recent tap wins.
            prefs.filter = "01";
            StaticDatas.dbAdapter.saveReportPreferences(prefs);

            h.period01View.animate().alpha(1.0F).setDuration(800L);
            h.period24View.animate().alpha(0.0F).setDuration(800L);
            h.period72View.animate().alpha(0.0F).setDuration(800L);
            h.periodAnyView.animate().alpha(0.0F).setDuration(800L);
            // anyPeriodIcon fades out over 400 ms while limitedPeriodIcon waits 400 ms and then
            // fades in over 800 ms, so the icon swap ends 1200 ms after the tap.
            h.limitedPeriodIcon.animate().alpha(1.0F).setDuration(800L).setStartDelay(400L);
            h.anyPeriodIcon.animate().alpha(0.0F).setDuration(400L);
            h.periodTypeIcon.setImageDrawable(ResourceCache.getDrawable(parent.getActivity().getResources(), R.drawable.canal, null));
        } catch (Exception e) { e.printStackTrace(); }
    }
}
