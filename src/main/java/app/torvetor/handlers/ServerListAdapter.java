/*
 * Adapts the fragment's servers list to one-line list rows that each show a server's serverName.
 * The list is read on every call. Rows are recycled with a ServerViewHolder kept in each row's
 * tag.
 */
package app.torvetor.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTServer;
import com.Sydelin.TorvetorGo.settings.SettingsServerListFragment;

/**
 * [ServerListAdapter] lists the servers of a {@link SettingsServerListFragment}
 */
public final class ServerListAdapter extends BaseAdapter
{
	public final SettingsServerListFragment fragment;
	
	public ServerListAdapter(SettingsServerListFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final int getCount() 
	{
        return fragment.servers.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return fragment.servers.get(position);
	}

	@Override
	public final long getItemId(int position) 
	{
		// Ids are just positions, so they shift when servers are added or removed.
		return position;
	}

	@Override
    public final View getView(int position, View convertView, ViewGroup parent) 
	{
        ServerViewHolder holder;
        
        if (convertView == null) 
        {
            // Inflation uses the fragment's context; attachToRoot false leaves attaching the row
            // to the list.
            convertView = LayoutInflater.from( fragment.getContext() ).inflate( R.layout.view_one_line_list_row, parent, false );
            holder = new ServerViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.viewLineLabel);
            convertView.setTag(holder);
        }
        else 
        {
            // Only rows inflated by this adapter carry a ServerViewHolder tag, so convertView must
            // come from this adapter's list.
            holder = (ServerViewHolder) convertView.getTag();
        }
        
        KTServer server = (KTServer) fragment.servers.get(position);
        
		holder.label.setText(server.serverName );

        return convertView;
	}

}
