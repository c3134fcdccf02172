/*
 * Opens the temporary-activation dialog for one relay row. On click it resets the row holder with
 * postInitialUpdates and turns its pager back to page 0. It then shows a RelaysTemporaryDialog in
 * a fresh fragment transaction, handing over the relay's code and the holder so the dialog can
 * work on the same row.
 */
package app.doors;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.Sydelin.TorvetorGo.Operations.RelaysTemporaryDialog;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.objects.KTRelay;

public final class QuickRelayTemporaryListener
implements View.OnClickListener {
    public final QuickRelayListAdapter adapter;
    public final QuickMenuViewHolder holder;
    public final KTRelay relay;

    public QuickRelayTemporaryListener(QuickRelayListAdapter quickRelayListAdapter, QuickMenuViewHolder quickMenuViewHolder, KTRelay kTRelay) {
        this.adapter = quickRelayListAdapter;
        this.holder = quickMenuViewHolder;
        this.relay = kTRelay;
    }

    @Override
    public final void onClick(View view) {
        QuickMenuViewHolder quickMenuViewHolder = this.holder;
        try {
            quickMenuViewHolder.postInitialUpdates();
            quickMenuViewHolder.pager.setCurrentItem(0);
            FragmentManager fragmentManager = this.adapter.fragment.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Adding the transaction to the back stack lets Back close the dialog.
            // DialogFragment.show with a transaction commits it, so no separate commit follows.
            transaction.addToBackStack(null);
            RelaysTemporaryDialog dialog = new RelaysTemporaryDialog();
            dialog.relayId = this.relay.code;
            dialog.holder = quickMenuViewHolder;
            dialog.show(transaction, "dialog");
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
