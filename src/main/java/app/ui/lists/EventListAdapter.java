/*
 * Supplies the event list's rows from the fragment's displayedEvents, which both getCount and
 * getItem read. getView inflates a row once and caches its five child views in an EventRowHolder
 * kept as the view's tag. It then fills in the date, description, type icon, recording icon and a
 * joined detail line. On any exception getView prints it and still returns the view, so a failed
 * bind leaves the row's earlier content.
 */
package app.ui.lists;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Sydelin.TorvetorGo.Events.EventDetailFragment;
import com.Sydelin.TorvetorGo.Events.EventListFragment;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTEvent;

public final class EventListAdapter extends BaseAdapter {
    public final EventListFragment fragment;

    public EventListAdapter(EventListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        return fragment.displayedEvents.size();
    }

    @Override
    public final Object getItem(int position) {
        try {
            // The row at a position shows, and a tap opens, the event at the same index. An
            // out-of-range position prints the error and returns null.
            return fragment.displayedEvents.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        try {
            // Uses the same index as getItem.
            return position;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final EventListFragment fragment = this.fragment;
        EventRowHolder holder;
        View view = convertView;
        try {
            // The holder spares a recycled view repeated findViewById calls; only a newly inflated
            // view looks up its children.
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) LayoutInflater.from(fragment.getContext());
                view = li.inflate(2131492948, parent, false);
                holder = new EventRowHolder();
                holder.iconView = view.findViewById(R.id.icon);
                holder.titleView = view.findViewById(R.id.title);
                holder.statusIconView = view.findViewById(R.id.status_icon);
                holder.subtitleView = view.findViewById(R.id.subtitle);
                holder.detailView = view.findViewById(R.id.detail);
                view.setTag(holder);
            } else {
                holder = (EventRowHolder) view.getTag();
            }

            // getItem returns null for a bad position, and the row is then returned without new
            // data.
            KTEvent event = (KTEvent) getItem(position);
            if (event != null) {
                holder.titleView.setText(event.eventDate);
                holder.subtitleView.setText(event.description);
                // The icon is chosen from event.type by EventDetailFragment.iconForCode.
                int resourceId = EventDetailFragment.iconForCode(event.type);

                holder.iconView.setImageResource(resourceId);
                // The status icon is shown only when the event has a dvr with a non-empty host
                // URL, server id and username; a missing dvr or any empty field makes it GONE.
                boolean shouldHide = event.dvr == null || TextUtils.isEmpty(event.dvr.hostUrl) || TextUtils.isEmpty( event.dvr.serverId) || TextUtils.isEmpty(event.dvr.username);
                holder.statusIconView.setVisibility(shouldHide ? View.GONE : View.VISIBLE);

                // Empty details are skipped and the rest are joined with ", ". For example, first
                // "A", second "", third "C" and fourth "" gives "A, C". A null detail throws and
                // is caught below.
                String detail = (event.firstDetail.equalsIgnoreCase("") ? "" : event.firstDetail) +
                        (event.secondDetail.equalsIgnoreCase("") ? "" : ", " + event.secondDetail) +
                        (event.thirdDetail.equalsIgnoreCase("") ? "" : ", " + event.thirdDetail) +
                        (event.fourthDetail.equalsIgnoreCase("") ? "" : ", " + event.fourthDetail);
                holder.detailView.setText(detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
