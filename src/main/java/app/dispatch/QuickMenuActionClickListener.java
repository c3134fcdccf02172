/*
 * Forwards a click to QuickReportAdapter.sendReportByEmail, passing the stored index, adapter and
 * view holder in that order. The mode switch has two branches that make the identical call, so
 * every mode value, including unexpected ones, sends the same report.
 */
package app.dispatch;

import android.view.View;

import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;

/** Click listener with two modes, both forwarding to the adapter's report action. */
public final class QuickMenuActionClickListener implements View.OnClickListener {
    public final int mode;
    public final QuickReportAdapter owner;
    public final QuickMenuViewHolder holder;
    public final int index;

    /**
     * The parameter order is owner, holder, index, mode, which differs from both the field order
     * and the sendReportByEmail argument order.
     */
    public QuickMenuActionClickListener(QuickReportAdapter owner, QuickMenuViewHolder holder, int index, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.holder = holder;
        this.index = index;
    }

    @Override public void onClick(View v) {
        switch (mode) {
            case 0: {
                QuickMenuViewHolder h = holder;
                QuickReportAdapter.sendReportByEmail(index, owner, h);
                return;
            }
            default: {
                QuickMenuViewHolder h = holder;
                QuickReportAdapter.sendReportByEmail(index, owner, h);
            }

        }
    }
}
