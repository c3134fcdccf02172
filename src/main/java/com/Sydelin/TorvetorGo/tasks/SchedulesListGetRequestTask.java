/*
 * Loads all schedules for ScheduleListFragment. handleResponse stores the handler's list in the
 * fragment, notifies its adapter and installs an ItemClickDispatcher on the list view, in that
 * order.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.torvetor.handlers.ItemClickDispatcher;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;
import com.Sydelin.TorvetorGo.xml.ScheduleListXmlHandler;

import activity.LogoutCallback;

import java.util.ArrayList;

public class SchedulesListGetRequestTask extends RequestTask {

    public final ScheduleListFragment fragment;
    public final ScheduleListXmlHandler xmlHandler;

    public SchedulesListGetRequestTask(ScheduleListFragment fragment, ScheduleListXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        this.fragment = fragment;
        this.xmlHandler = xmlHandler;
    }
    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            if (fragment != null) {
                ArrayList schedules = xmlHandler.schedules;
                try {
                    // The list is replaced before notifyDataSetChanged, so any redraw that call
                    // triggers sees the new schedules.
                    fragment.scheduleList = schedules;
                    fragment.adapter.notifyDataSetChanged();
                    // The listener is installed only after the data swap. If an earlier step
                    // throws, the inner catch skips this line and row clicks keep their previous
                    // listener.
                    fragment.listView.setOnItemClickListener(new ItemClickDispatcher(fragment, 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {e.printStackTrace();}

    }
}
