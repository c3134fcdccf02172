/*
 * Saves a new schedule from ScheduleDetailFragment. onResult shows the amendment_saved alert, and
 * handleResponse replaces MainActivity's center view with a fresh ScheduleListFragment. Navigation
 * has its own inner try, so its failure is printed without reaching the outer handler.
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

public class SchedulePostRequestTask extends RequestTask {

    public final ScheduleDetailFragment fragment;
    public final AddXmlHandler xmlHandler;

    public SchedulePostRequestTask(ScheduleDetailFragment fragment, AddXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        this.fragment = fragment;
        this.xmlHandler = xmlHandler;
    }
    @Override
    public final void onResult(ResponseBody body) {
        try {
            String result = xmlHandler.result;
            // Fragment.getResources throws IllegalStateException once the fragment is detached, so
            // the alert needs the fragment still attached.
            Utils.showAlert(fragment.getActivity(), null, fragment.getResources().getString(R.string.amendment_saved));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            String result = xmlHandler.result;
            try {
                // Unless the host activity is a MainActivity, the cast below throws a
                // ClassCastException, which the inner catch prints.
                ScheduleListFragment scheduleListFragment = new ScheduleListFragment();
                ((MainActivity) fragment.getActivity()).replaceCenterFragment(scheduleListFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {e.printStackTrace();}
    }
}
