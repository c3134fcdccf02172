/*
 * Adds an empty component row to an action schedule when an add button is pressed, limited by the
 * adapter's selections table and component list.
 */
package app.doors;

import android.view.View;

import com.Sydelin.TorvetorGo.Operations.ActionSchedularComponentAdapter;
import com.Sydelin.TorvetorGo.Operations.ActionSchedularDetailFragment;

import java.util.ArrayList;
import java.util.Hashtable;

public final class AddActionClickListener
implements View.OnClickListener {
    public final ActionSchedularComponentAdapter adapter;

    public AddActionClickListener(ActionSchedularComponentAdapter actionSchedularComponentAdapter) {
        this.adapter = actionSchedularComponentAdapter;
    }

    @Override
    public final void onClick(View view) {
        ActionSchedularComponentAdapter actionSchedularComponentAdapter = this.adapter;
        ArrayList arrayList = actionSchedularComponentAdapter.components;
        ActionSchedularDetailFragment detailFragment = actionSchedularComponentAdapter.detailFragment;
        Hashtable hashtable = actionSchedularComponentAdapter.selections;
        // Eight selections is the cap. A selections count equal to the component count means every
        // component is already used, and each case shows its own error. Otherwise, with fewer than
        // eight selections and at least one component, a componentMap entry keyed one past the
        // button's tag is stored with -1 and the list is rebuilt; for example, tag 2 gives key
        // suffix 3.
        if (hashtable.size() == 8) {
            detailFragment.showErrorDialog(2131755011);
        } else if (arrayList.size() == hashtable.size()) {
            detailFragment.showErrorDialog(2131755012);
        } else if (hashtable.size() < 8 && arrayList.size() > 0) {
            detailFragment.componentMap.put(actionSchedularComponentAdapter.activity.getResources().getString(2131755185) + (((Integer) view.getTag()).intValue() + 1), -1);
            detailFragment.refreshComponentList();
        }
    }
}
