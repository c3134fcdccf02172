/*
 * Handles taps on a relay row's buttons, with mode choosing the action. Every mode first resets
 * the row's pager to page 0. Modes 0 and 1 run the same steps: activateRelay when relayName is
 * DEACTIVATE in any case, deactivateRelay otherwise. Every other mode calls backToSchedule. The
 * fragment's static methods all receive adapter.fragment.
 */
package app.doors;

import android.view.View;

import com.Sydelin.TorvetorGo.Operations.QuickRelayListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.objects.KTRelay;

public final class QuickRelayClickListener implements View.OnClickListener {
    /**
     * Set when the listener is built; any value other than 0 and 1 reaches the default branch.
     */
    public final int mode;
    public final QuickRelayListAdapter adapter;
    public final KTRelay relay;
    public final QuickMenuViewHolder holder;

    public QuickRelayClickListener(final QuickRelayListAdapter adapter, final QuickMenuViewHolder holder, final KTRelay relay, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
        this.relay = relay;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                final QuickMenuViewHolder holder = this.holder;
                final KTRelay relay = this.relay;

                try {
                    holder.postInitialUpdates();
                    holder.pager.setCurrentItem(0);
                    // A null relayName throws here, and the outer handler catches it, so neither
                    // relay call runs.
                    boolean isDeactivate = relay.relayName.equalsIgnoreCase("DEACTIVATE");
                    final QuickRelayListAdapter adapter = this.adapter;
                    // The inner handler keeps a failing relay call away from the outer handler; in
                    // both cases the error is only printed.
                    try {
                        if (isDeactivate) {
                            QuickRelayListFragment.activateRelay(adapter.fragment, relay);
                        } else {
                            QuickRelayListFragment.deactivateRelay(adapter.fragment, relay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } case 1: {
                final QuickMenuViewHolder holder = this.holder;
                final KTRelay relay = this.relay;
                try {
                    holder.postInitialUpdates();
                    holder.pager.setCurrentItem(0);

                    boolean isDeactivate = relay.relayName.equalsIgnoreCase("DEACTIVATE");
                    final QuickRelayListAdapter adapter = this.adapter;
                    try {
                        if (isDeactivate) {
                            QuickRelayListFragment.activateRelay(adapter.fragment, relay);
                        } else {
                            QuickRelayListFragment.deactivateRelay(adapter.fragment, relay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } default:
            {
                final QuickMenuViewHolder holder = this.holder;
                try {
                    holder.postInitialUpdates();
                    holder.pager.setCurrentItem(0);
                    // Taken for mode 2 and every other value outside 0 and 1.
                    QuickRelayListFragment.backToSchedule(adapter.fragment, relay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
