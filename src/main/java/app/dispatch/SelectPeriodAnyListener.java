/*
 * Handles a tap on the unrestricted period option. It passes the a_period_any_15dp drawable to
 * QuickReportAdapter.animateImageDrawable, saves "**" as the filter for preferenceKey, and fades
 * the any marker in and the 01, 24 and 72 markers out. Unlike the other three period listeners, it
 * fades the limited-period icon out, brings anyPeriodIcon in, and sets periodTypeIcon to
 * apps_small rather than canal. A thrown exception ends the click at that step and is only
 * printed.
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

public final class SelectPeriodAnyListener implements View.OnClickListener {
    public final QuickReportAdapter owner;
    public final QuickMenuViewHolder holder;
    public final int preferenceKey;

    public SelectPeriodAnyListener(int preferenceKey, QuickReportAdapter owner, QuickMenuViewHolder holder) {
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
            Drawable enabledDrawable = parent.getActivity().getResources().getDrawable(R.drawable.a_period_any_15dp, null);
            QuickReportAdapter.animateImageDrawable(adapter, h, enabledDrawable);

            KTReportPreferences prefs = StaticDatas.dbAdapter.getReportPreferences(preferenceKey, parent.getActivity());
            // Uses "**" here, where the other listeners write "01", "24" or "72" into the same
            // field.
            prefs.filter = "**";
            StaticDatas.dbAdapter.saveReportPreferences(prefs);

            h.period01View.animate().alpha(0.0F).setDuration(800L);
            h.period24View.animate().alpha(0.0F).setDuration(800L);
            h.period72View.animate().alpha(0.0F).setDuration(800L);
            h.periodAnyView.animate().alpha(1.0F).setDuration(800L);
            // The icon roles are reversed here: limitedPeriodIcon leaves in 400 ms, and
            // anyPeriodIcon starts only after that 400 ms delay, finishing 800 ms later at 1200
            // ms.
            h.limitedPeriodIcon.animate().alpha(0.0F).setDuration(400L);
            h.anyPeriodIcon.animate().alpha(1.0F).setDuration(800L).setStartDelay(400L);
            h.periodTypeIcon.setImageDrawable(ResourceCache.getDrawable(parent.getActivity().getResources(), R.drawable.apps_small, null));
        } catch (Exception e) { e.printStackTrace(); }
    }
}
