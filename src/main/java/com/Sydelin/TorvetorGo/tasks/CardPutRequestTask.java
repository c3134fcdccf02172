/*
 * Routes the outcome of a request parsed by an AddXmlHandler back to a CardDetailFragment.
 * handleResponse gives the handler's result to onCardSaved, and onResult calls showForm without
 * using it. Both callbacks print and swallow any exception the fragment throws.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.AddXmlHandler;

import activity.LogoutCallback;

public class CardPutRequestTask extends RequestTask {
    public final CardDetailFragment detailFragment;
    public final AddXmlHandler addXmlHandler;

    public CardPutRequestTask(CardDetailFragment detailFragment, AddXmlHandler addXmlHandler) {
        super((LogoutCallback) detailFragment.getActivity(), addXmlHandler);
        this.detailFragment=detailFragment;
        this.addXmlHandler=addXmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            // The result string is passed unchanged, null included, so onCardSaved must cope with
            // whatever the handler left there.
            detailFragment.onCardSaved(addXmlHandler.result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResult(ResponseBody body) {
        try {
            String result = addXmlHandler.result;
            // Calls showForm whatever text the handler's result holds.
            detailFragment.showForm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
