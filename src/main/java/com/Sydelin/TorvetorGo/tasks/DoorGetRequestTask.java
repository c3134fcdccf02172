/*
 * Fetches one door and binds its schedule to a quick-menu row. The DoorXmlHandler goes to the
 * RequestTask base. handleResponse reads the parsed door and passes it, with the
 * QuickMenuViewHolder given at construction, to doorsFragment.bindScheduleSpinner.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.objects.KTDoor;
import com.Sydelin.TorvetorGo.xml.DoorXmlHandler;

import activity.LogoutCallback;

public class DoorGetRequestTask extends RequestTask {
    public final DoorsListFragment doorsFragment;
    public final DoorXmlHandler doorXmlHandler;
    /**
     * Kept from construction so the reply is bound to the same row holder that was passed in.
     */
    public final QuickMenuViewHolder quickMenuHolder;

    public DoorGetRequestTask(DoorsListFragment doorsFragment, DoorXmlHandler doorXmlHandler, QuickMenuViewHolder quickMenuHolder) {
        super((LogoutCallback) doorsFragment.getActivity(), doorXmlHandler);
        this.doorsFragment=doorsFragment;
        this.doorXmlHandler=doorXmlHandler;
        this.quickMenuHolder=quickMenuHolder;
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            KTDoor door = doorXmlHandler.door;
            String results = body.content;
            // Exceptions from the fragment, including a door the handler left null, are printed
            // and swallowed here.
            doorsFragment.bindScheduleSpinner(quickMenuHolder, door);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
