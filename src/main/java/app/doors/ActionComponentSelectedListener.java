/*
 * Keeps each component row's spinner choice unique. When a row's spinner changes, the chosen
 * position is checked against the positions stored for all other rows in the fragment's
 * componentMap. A taken position is rejected with an error dialog and the spinner is reset; a free
 * one is saved under the row's key, which is a string resource followed by the spinner's integer
 * tag.
 */
package app.doors;

import android.view.View;
import android.widget.AdapterView;

import com.Sydelin.TorvetorGo.Operations.ActionSchedularDetailFragment;

import java.util.Hashtable;

public final class ActionComponentSelectedListener
implements AdapterView.OnItemSelectedListener {
    public final ActionSchedularDetailFragment fragment;

    public ActionComponentSelectedListener(ActionSchedularDetailFragment actionSchedularDetailFragment) {
        this.fragment = actionSchedularDetailFragment;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        ActionSchedularDetailFragment actionSchedularDetailFragment = this.fragment;
        // The clone lets the row's own entry be dropped for the check without touching the real
        // map. Hashtable.contains tests values, so for {key0:2, key1:5} with row 1 picking 2, the
        // clone becomes {key0:2}, 2 is found, and row 1 returns to 5.
        Hashtable hashtable = (Hashtable) actionSchedularDetailFragment.componentMap.clone();
        hashtable.remove(actionSchedularDetailFragment.getResources().getString(2131755185) + adapterView.getTag());
        // The same component may not be selected twice; revert to the previous selection
        if (hashtable.contains(position)) {
            actionSchedularDetailFragment.showErrorDialog(2131755010);
            adapterView.setSelection((Integer) actionSchedularDetailFragment.componentMap.get(actionSchedularDetailFragment.getResources().getString(2131755185) + adapterView.getTag()));
            return;
        }
        actionSchedularDetailFragment.componentMap.put(actionSchedularDetailFragment.getResources().getString(2131755185) + ((Integer) adapterView.getTag()).intValue(), position);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
