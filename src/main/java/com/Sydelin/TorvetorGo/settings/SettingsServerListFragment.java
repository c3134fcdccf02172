/*
 * Lists the saved servers and opens the server editor. onCreateView reuses the shared list layout
 * and hides its details and empty views. Only when server settings are unlocked does it load
 * servers from the database into a ServerListAdapter with an item-click dispatcher; when locked,
 * the list gets no adapter. openNewServerDetail opens SettingsServerInfoFragment with blank
 * arguments.
 */
package com.Sydelin.TorvetorGo.settings;

import app.torvetor.handlers.ItemClickDispatcher;
import app.torvetor.handlers.ServerListAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;

import java.util.ArrayList;

public class SettingsServerListFragment extends Fragment {
    /**
     * Filled by initServers in onCreateView and left null while server settings are locked.
     */
    public ArrayList servers;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            GlobalApplication.logEvent("Settings_Server_List", "Settings - Server - List");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        View view = null;

        try {
            view = inflater.inflate(2131493024, container, false);
            ProgressBar progressBar = (ProgressBar)view.findViewById(2131297199);
            progressBar.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            progressBar.setProgress(100);
            ((LinearLayout)view.findViewById(2131297055)).setVisibility(View.GONE);
            view.findViewById(2131297630).setVisibility(View.GONE);
            if (!StaticDatas.serverSettingsLocked) {
                this.servers = StaticDatas.dbAdapter.initServers();
                ListView serverListView = (ListView)view.findViewById(2131297097);
                serverListView.setAdapter(new ServerListAdapter(this));
                serverListView.setOnItemClickListener(new ItemClickDispatcher(this, 2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Add is shown here whether or not server settings are locked.
        super.onPrepareOptionsMenu(menu);
        ((MainActivity)this.getActivity()).hidePlaybackItem();
        ((MainActivity)this.getActivity()).showAddItem();
        ((MainActivity)this.getActivity()).hideRefreshItem();
        ((MainActivity)this.getActivity()).hideDeleteItem();
        ((MainActivity)this.getActivity()).hideSaveItem();
    }

    /**
     * Passing a bundle, even one of empty strings, sends SettingsServerInfoFragment down its
     * arguments branch. The result is blank fields and serverId 0, since no "ID" is set. The https
     * switch stays on because the empty URL has no "//".
     */
    public final void openNewServerDetail() {
        Fragment fragment = new SettingsServerInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ServerName", "");
        bundle.putString("Username", "");
        bundle.putString("Password", "");
        bundle.putString("URL", "");
        fragment.setArguments(bundle);
        ((MainActivity)this.getActivity()).navigateTo(fragment);
    }
}
