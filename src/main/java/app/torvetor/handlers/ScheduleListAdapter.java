/*
 * Adapts the fragment's scheduleList to one-line list rows, reading the list on every call rather
 * than keeping a copy. Rows are recycled through a ScheduleViewHolder stored in each row's tag.
 * Each row shows a schedule name chosen by the device's language.
 */
package app.torvetor.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTSchedule;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;

import java.util.Locale;

/**
 * [ScheduleListAdapter] lists the schedules of a {@link ScheduleListFragment}
 */
public final class ScheduleListAdapter extends BaseAdapter
{
	public final ScheduleListFragment fragment;
	
	public ScheduleListAdapter( ScheduleListFragment fragment )
	{
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final int getCount() 
	{
        return fragment.scheduleList.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return fragment.scheduleList.get(position);
	}

	@Override
	public final long getItemId(int position) 
	{
		// Positions double as ids, so an id is not tied to a schedule once the list changes.
		return position;
	}

	@Override
    public final View getView(int position, View convertView, ViewGroup parent) 
	{
        ScheduleViewHolder holder;
        
        // A row is inflated only when no recycled view is offered; recycled rows reuse the holder
        // from their tag and skip findViewById.
        if (convertView == null) 
        {
            // parent supplies layout params, while attachToRoot false leaves attaching the row to
            // the list itself.
            convertView = LayoutInflater.from( fragment.getActivity() ).inflate( R.layout.view_one_line_list_row, parent, false );
            holder = new ScheduleViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.viewLineLabel);
            convertView.setTag(holder);
        }
        else 
        {
            holder = (ScheduleViewHolder) convertView.getTag();
        }
        
        KTSchedule schedule = (KTSchedule) fragment.scheduleList.get(position);
        
		// getLanguage gives the language code of the default locale, such as "fr". In that
		// case name3 is shown unless it is blank, and name is used otherwise.
		if(Locale.getDefault().getLanguage().equals("fr") )
		{
			// trim is called on name3, so it must not be null here; a name3 of only spaces counts
			// as blank.
			if ( schedule.name3.trim().equals("") )
			{
				holder.label.setText( schedule.name );
			}
			else
			{
				holder.label.setText( schedule.name3 );
			}
		}
		else
		{
			holder.label.setText( schedule.name );
		}

        return convertView;
	}

}
