/*
 * Saves changes to an existing schedule from ScheduleDetailFragment. onResult shows the
 * amendment_saved alert, and handleResponse swaps MainActivity's center view for a new
 * ScheduleListFragment. Both callbacks print exceptions instead of throwing them.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.Sydelin.TorvetorGo.xml.AddXmlHandler;

import activity.LogoutCallback;

public class SchedulePutRequestTask extends RequestTask {

    public final ScheduleDetailFragment fragment;
    public final AddXmlHandler xmlHandler;

    public SchedulePutRequestTask(ScheduleDetailFragment fragment, AddXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        this.fragment = fragment;
        this.xmlHandler = xmlHandler;
    }

    @Override
    public final void onResult(ResponseBody body) {
        try {
            String result = xmlHandler.result;
            // If the fragment is already detached, getResources throws IllegalStateException; the
            // catch prints it and no alert appears.
            Utils.showAlert(fragment.getActivity(), null, fragment.getResources().getString(R.string.amendment_saved));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            String result = xmlHandler.result;
            // The host must be a MainActivity for the cast below; otherwise the schedule list is
            // not shown.
            ScheduleListFragment scheduleListFragment = new ScheduleListFragment();
            ((MainActivity) fragment.getActivity()).replaceCenterFragment(scheduleListFragment);
        } catch (Exception e) {e.printStackTrace();}
    }
}
