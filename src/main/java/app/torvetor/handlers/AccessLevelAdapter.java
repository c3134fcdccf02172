/*
 * Feeds an access-level list view from the list held by its fragment, producing one text row per
 * entry. Count and items are read from the fragment's list at call time, so the adapter keeps no
 * copy of its own. Rows are inflated once and then recycled through an ItemViewHolder kept in each
 * row's tag. The label text depends on the device language and on whether the entry has a
 * non-blank zone.
 */
package app.torvetor.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTAccessLevel;
import com.Sydelin.TorvetorGo.settings.AccessLevelListFragment;

import java.util.Locale;

public final class AccessLevelAdapter extends BaseAdapter {
    public final AccessLevelListFragment fragment;

    public AccessLevelAdapter(AccessLevelListFragment accessLevelListFragment) {
        this.fragment = accessLevelListFragment;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.fragment.accessLevelList.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.fragment.accessLevelList.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder itemViewHolder;
        AccessLevelListFragment accessLevelListFragment = this.fragment;
        try {
            // A fresh row is inflated and its label looked up once; recycled rows get the same
            // label back from the tag.
            if (view == null) {
                view = LayoutInflater.from(accessLevelListFragment.getContext()).inflate(R.layout.accesslevel_list_row, viewGroup, false);
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.label = (TextView) view.findViewById(2131297586);
                view.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) view.getTag();
            }
            KTAccessLevel accessLevel = (KTAccessLevel) accessLevelListFragment.accessLevelList.get(i);
            // The test is on the language code of the default locale, "fr" for French.
            if (Locale.getDefault().getLanguage().equals("fr")) {
                // A zone made only of spaces counts as blank, so a zone of "  " still shows the
                // type.
                if (accessLevel.zone.trim().equals("")) {
                    itemViewHolder.label.setText(accessLevel.type);
                } else {
                    itemViewHolder.label.setText(accessLevel.zone);
                }
            } else {
                itemViewHolder.label.setText(accessLevel.type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
