/*
 * Removes one component entry from the adapter's selections, closes the gap in the numbered keys,
 * and rebuilds the fragment's component list.
 */
package app.doors;

import android.content.Context;
import android.view.View;

import com.Sydelin.TorvetorGo.Operations.ActionSchedularComponentAdapter;

import java.util.Hashtable;

public final class RemoveActionClickListener
implements View.OnClickListener {
    public final ActionSchedularComponentAdapter adapter;

    public RemoveActionClickListener(ActionSchedularComponentAdapter actionSchedularComponentAdapter) {
        this.adapter = actionSchedularComponentAdapter;
    }

    @Override
    public final void onClick(View view) {
        ActionSchedularComponentAdapter actionSchedularComponentAdapter = this.adapter;
        Context context = actionSchedularComponentAdapter.activity;
        Hashtable hashtable = actionSchedularComponentAdapter.selections;
        // At least two entries are needed, so one row always remains after removal.
        if (hashtable.size() >= 2 && view.getTag() != null) {
            hashtable.remove(context.getResources().getString(2131755185) + ((Integer) view.getTag()).intValue());
            // Shift the following entries down by one to close the gap
            for (int index = (Integer) view.getTag(); index < hashtable.size(); ++index) {
                hashtable.put(context.getResources().getString(2131755185) + index, (Integer) hashtable.get(context.getResources().getString(2131755185) + (index + 1)));
                hashtable.remove(context.getResources().getString(2131755185) + (index + 1));
            }
            actionSchedularComponentAdapter.detailFragment.refreshComponentList();
        }
    }
}
