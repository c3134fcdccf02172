/*
 * Click handler for left-menu items: the index fixed at construction picks which screen to open,
 * most of them by building a new fragment and passing it to MainActivity.navigateTo. Index 5 opens
 * server settings filled from StaticDatas.currentServer, index 6 clears stored gesture data and
 * starts the unlocker activity, and any index without its own case (8 and above, or negative)
 * opens the schedule list. Every branch catches and prints its own exceptions, so a failed cast or
 * a missing activity leaves the menu as it is.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.Cards.CardListFragment;
import com.Sydelin.TorvetorGo.HomeFragment;
import com.Sydelin.TorvetorGo.LeftMenuFragment;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.Operations.ActionSchedularListFragment;
import com.Sydelin.TorvetorGo.Operations.IntrusionListFragment;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.reports.QuickReportsFragment;
import com.Sydelin.TorvetorGo.settings.AccessLevelListFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;
import com.Sydelin.TorvetorGo.settings.SettingsServerInfoFragment;
import com.Sydelin.TorvetorGo.utils.DBAdapter;

public final class LeftMenuClickListener implements View.OnClickListener {

	/**
	 * Menu position: 0 to 7 name their own items, and every other value goes to the schedule list.
	 */
	public final int index;
	public final LeftMenuFragment fragment;

	public LeftMenuClickListener(LeftMenuFragment fragment, int index) {
		this.index = index;
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		switch (index) {
			case 0: {
				// Only this case reaches MainActivity through getActivity; the others cast
				// getContext instead, and in both forms a host that is not a MainActivity makes
				// the cast throw, which is only printed.
				try {
					((MainActivity) fragment.getActivity()).navigateTo(new HomeFragment());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			case 1: {
				try {
					((MainActivity) fragment.getContext()).navigateTo(new ActionSchedularListFragment());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			case 2: {
				try {
					((MainActivity) fragment.getContext()).navigateTo(new IntrusionListFragment());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			case 3: {
				try {
					((MainActivity) fragment.getContext()).navigateTo(new CardListFragment());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			case 4: {
				try {
					((MainActivity) fragment.getContext()).navigateTo(new QuickReportsFragment());
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}
				return;
			}
			case 5: {
				try {
					Fragment fragmentI = new SettingsServerInfoFragment();
					// Server fields are copied into the fragment's arguments under fixed keys; a
					// null currentServer throws here, so nothing is opened.
					Bundle data = new Bundle();
					data.putString("ServerName", StaticDatas.currentServer.serverName);
					data.putString("Username", StaticDatas.currentServer.username);
					data.putString("Password", StaticDatas.currentServer.password);
					data.putString("URL", StaticDatas.currentServer.url);
					data.putString("Service", StaticDatas.currentServer.service);
					data.putLong("ID", StaticDatas.currentServer.serverId);
					// isEntraId is true only for a non-null, non-empty authority.
					data.putBoolean("isEntraId", StaticDatas.currentServer.authority != null && !(StaticDatas.currentServer.authority).isEmpty());
					fragmentI.setArguments(data);
					((MainActivity) fragment.getContext()).navigateTo(fragmentI);
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}
				return;
			}
			case 6: {
				try {
					Context context = view.getContext();
					// clear the stored gesture passage before opening the unlocker
					DBAdapter adapter = StaticDatas.dbAdapter;
					// The delete has its own try so that a database error still lets the unlocker
					// open.
					try {
						adapter.execSql("DELETE FROM GesturePassage");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent unLockerIntent = new Intent(context, UnlockerFragmentActivity.class);
					unLockerIntent.putExtra("isStart", false);
					fragment.startActivity(unLockerIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			case 7: {
				try {
					((MainActivity) fragment.getContext()).navigateTo(new AccessLevelListFragment());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			default: {
				try {
					((MainActivity) fragment.getContext()).navigateTo(new ScheduleListFragment());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
