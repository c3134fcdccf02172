/*
 * Runs one server-settings action per click, picked by the mask fixed at construction and applied
 * to a SettingsServerInfoFragment. Mask 0 saves the server, 1 deletes it and moves to the logout
 * screen, 2 opens the server list, and any other mask flips the HTTPS flag and refreshes its
 * switch. The navigation for mask 2 is outside any try, so a failure there propagates to the
 * caller.
 */
package app.torvetor.handlers;

import android.view.View;

import com.Sydelin.TorvetorGo.Logout.LogoutFragment;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.settings.SettingsServerInfoFragment;
import com.Sydelin.TorvetorGo.settings.SettingsServerListFragment;
import com.Sydelin.TorvetorGo.utils.DBAdapter;

public final class SettingsServerClickListener implements View.OnClickListener
{
	// inner mask to decide which code will be run
	public final int mask;
	/* The reference to the fragment */
	public final SettingsServerInfoFragment fragment;
	
	public SettingsServerClickListener( SettingsServerInfoFragment fragment, int mask )
	{
		super();
		
		this.mask = mask;
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View view)
	{
		switch (this.mask)
		{
			/*0*********************************0*/
			/*0******** Save Server **********0*/
			/*0*************** 0 ***************0*/
			case 0:
			{
				try
				{
					SettingsServerInfoFragment.saveServer(fragment);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				break;
			}
			
			/*0*********************************0*/
			/*0******** Delete Server **********0*/
			/*0*************** 1 ***************0*/
			case 1:
			{
				try
				{
					// In read-only mode a delete click does nothing, not even navigation.
					if ( ! StaticDatas.readOnlyMode )
					{
						String[] args = new String[1];
						long serverId = this.fragment.serverId;
						DBAdapter adapter = StaticDatas.dbAdapter;
						
						// A failed delete is only printed by the inner catch, so the app still
						// moves to the logout screen afterwards.
						try
						{
							// Deletes rows of the Servers table whose ID equals the fragment's
							// serverId; e.g. serverId 7 binds "7" into "ID = ?".
							args[0] = String.valueOf(serverId);
							adapter.deleteRows("Servers", args, "ID = ?");
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						((MainActivity) this.fragment.getContext()).navigateTo(new LogoutFragment());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				break;
			}
			
			/*0*********************************0*/
			/*0******** Change Server **********0*/
			/*0*************** 2 ***************0*/
			case 2:
			{
				// Opens a new server list through the host activity, which must be a MainActivity;
				// this case has no try.
				SettingsServerListFragment listFragment = new SettingsServerListFragment();
				((MainActivity) this.fragment.getActivity()).navigateTo(listFragment);
				break;
			}
			
			/*0*********************************0*/
			/*0******** Toggle HTTPS **********0*/
			/*0*************** 3 ***************0*/
			default:
			{
				try
				{
					// The flag is flipped before the refresh, so updateHttpsSwitch sees the new
					// value.
					this.fragment.useHttps = ! this.fragment.useHttps;
					this.fragment.updateHttpsSwitch();
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				break;
			}
		}
		
	}

}
