/*
 * Handles deletion of a schedule from ScheduleDetailFragment. Both callbacks replace
 * MainActivity's center view with a new ScheduleListFragment, and onResult first shows the
 * schedule_deleted alert. Each callback catches and prints its own exceptions.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.Sydelin.TorvetorGo.xml.XmlHandler;

import activity.LogoutCallback;

public class ScheduleDeleteRequestTask extends RequestTask {

    public final ScheduleDetailFragment fragment;
    public final XmlHandler xmlHandler;

    public ScheduleDeleteRequestTask(ScheduleDetailFragment fragment, XmlHandler handler) {
        super((LogoutCallback) fragment.getActivity(), handler);
        this.fragment = fragment;
        this.xmlHandler = handler;
    }
    @Override
    public final void onResult(ResponseBody body) {
        try {
            String message = xmlHandler.message;
            // The alert is built from the detail fragment's activity and resources before that
            // fragment is swapped out.
            Utils.showAlert(fragment.getActivity(), null, fragment.getResources().getString(R.string.schedule_deleted));

            // The host must be a MainActivity. Any other activity makes the cast throw, the catch
            // prints it, and the detail screen stays.
            ScheduleListFragment scheduleListFragment = new ScheduleListFragment();
            ((MainActivity) fragment.getActivity()).replaceCenterFragment(scheduleListFragment);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            String message = xmlHandler.message;
            ScheduleListFragment scheduleListFragment = new ScheduleListFragment();
            ((MainActivity) fragment.getActivity()).replaceCenterFragment(scheduleListFragment);
        } catch (Exception e) {e.printStackTrace();}
    }
}
