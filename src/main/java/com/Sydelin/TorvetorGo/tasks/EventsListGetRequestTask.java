/*
 * Passes the events parsed by the handler to the event list fragment's prependEvents. The
 * ResponseBody itself is not read, and an exception thrown while prepending is printed and
 * dropped.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Events.EventListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.EventsListXmlHandler;

import activity.LogoutCallback;

public class EventsListGetRequestTask extends RequestTask {
    public final EventsListXmlHandler eventsXmlHandler;
    public final EventListFragment eventListFragment;

    /**
     * The fragment's activity must implement LogoutCallback, or the cast here throws
     * ClassCastException.
     */
    public EventsListGetRequestTask(EventListFragment fragment, EventsListXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        eventListFragment = fragment;
        eventsXmlHandler = xmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody result) {
        try {
            eventListFragment.prependEvents(eventsXmlHandler.events);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
