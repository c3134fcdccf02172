/*
 * Handles a tap on a relay row's secondary button. After resetting the pager to page 0, a relay
 * named DEACTIVATE in any case gets a RelaysTemporaryDialog for its code, shown through a
 * back-stack transaction with this row's holder. Any other relay is sent back to its schedule
 * through the fragment's backToSchedule. Exceptions are printed and swallowed.
 */
package app.doors;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.Sydelin.TorvetorGo.Operations.QuickRelayListFragment;
import com.Sydelin.TorvetorGo.Operations.RelaysTemporaryDialog;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.objects.KTRelay;

public final class QuickRelayDialogListener implements View.OnClickListener {
    public final QuickRelayListAdapter adapter;
    public final QuickMenuViewHolder holder;
    public final KTRelay relay;

    public  QuickRelayDialogListener(final QuickRelayListAdapter adapter, final QuickMenuViewHolder holder, final KTRelay relay) {
        this.adapter = adapter;
        this.holder = holder;
        this.relay = relay;
    }

    @Override
    public final void onClick(View v) {

        final QuickRelayListFragment fragment = adapter.fragment;
        final KTRelay relay = this.relay;
        final QuickMenuViewHolder holder = this.holder;

        try {
            holder.postInitialUpdates();
            holder.pager.setCurrentItem(0);

            // The same case-insensitive test QuickRelayClickListener uses to choose between
            // activateRelay and deactivateRelay; a null relayName throws and is caught below.
            if (relay.relayName.equalsIgnoreCase("DEACTIVATE")) {
                final FragmentManager fragmentManager = fragment.getFragmentManager();
                final FragmentTransaction ft = fragmentManager.beginTransaction();

                ft.addToBackStack(null);

                final RelaysTemporaryDialog newFragment = new RelaysTemporaryDialog();
                newFragment.relayId = relay.code;
                newFragment.holder = holder;
                newFragment.show(ft, "dialog");
            } else {
                QuickRelayListFragment.backToSchedule(fragment, relay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
