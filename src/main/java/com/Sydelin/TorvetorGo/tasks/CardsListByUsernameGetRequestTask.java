/*
 * Passes the cards parsed by a CardsListXmlHandler to CardListFragment.showCards. The handler goes
 * to the RequestTask base and is read back in handleResponse, where any exception from the
 * fragment is printed and swallowed.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Cards.CardListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.CardsListXmlHandler;

import activity.LogoutCallback;

public class CardsListByUsernameGetRequestTask extends RequestTask {
    public final CardListFragment listFragment;
    public final CardsListXmlHandler listXmlHandler;

    public CardsListByUsernameGetRequestTask(CardListFragment listFragment, CardsListXmlHandler listXmlHandler) {
        // The list fragment's activity must implement LogoutCallback, or this cast throws
        // ClassCastException when the task is created.
        super((LogoutCallback) listFragment.getActivity(), listXmlHandler);
        this.listFragment=listFragment;
        this.listXmlHandler=listXmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            listFragment.showCards(listXmlHandler.cards);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
