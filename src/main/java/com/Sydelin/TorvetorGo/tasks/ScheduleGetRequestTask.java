/*
 * Loads one schedule for ScheduleDetailFragment. handleResponse passes the schedule parsed by the
 * ScheduleXmlHandler to bindSchedule and prints any exception instead of throwing it.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;
import com.Sydelin.TorvetorGo.xml.ScheduleXmlHandler;

import activity.LogoutCallback;

public class ScheduleGetRequestTask extends RequestTask {

    public final ScheduleDetailFragment fragment;
    public final ScheduleXmlHandler xmlHandler;

    public ScheduleGetRequestTask(ScheduleDetailFragment fragment, ScheduleXmlHandler xmlHandler) {
        // A non-null activity that does not implement LogoutCallback makes this cast throw.
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        this.fragment = fragment;
        this.xmlHandler = xmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody body) {

        try {
            String result = body.content;
            fragment.  bindSchedule(xmlHandler.schedule);

        } catch (Exception e) {e.printStackTrace();}

    }
}
