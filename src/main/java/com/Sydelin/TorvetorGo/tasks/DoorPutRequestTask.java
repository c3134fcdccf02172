/*
 * Follows up a door change sent with a ModifyXmlHandler. The handler goes only to the RequestTask
 * base and is not stored. handleResponse asks doorsFragment to load the door again by its id with
 * the same row holder, then sets the fragment's pendingUpdate flag.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.ModifyXmlHandler;

import activity.LogoutCallback;

public class DoorPutRequestTask extends RequestTask {
    public final DoorsListFragment doorsFragment;
    public final QuickMenuViewHolder quickMenuHolder;
    /**
     * The id of the door to load again, passed unchanged to loadDoor.
     */
    public final String doorId;

    public DoorPutRequestTask(DoorsListFragment doorsFragment, ModifyXmlHandler modifyXmlHandler, QuickMenuViewHolder quickMenuHolder, String id) {
        super((LogoutCallback) doorsFragment.getActivity(), modifyXmlHandler);
        this.doorsFragment=doorsFragment;
        this.quickMenuHolder=quickMenuHolder;
        this.doorId=id;
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            String results = body.content;
            try {
                // The reload reuses the holder this task was built with, so the fresh door data
                // goes back to the same quick-menu row.
                doorsFragment.loadDoor(doorId, quickMenuHolder);
                // Set only after loadDoor returns. If that call throws, pendingUpdate is left
                // unchanged.
                doorsFragment.pendingUpdate = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
