/*
 * Hands a card parsed by a CardXmlHandler to a CardDetailFragment. The handler goes to the
 * RequestTask base, and handleResponse reads its card field back and passes it to bindCard,
 * printing and swallowing any exception the fragment throws.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.objects.KTCard;
import com.Sydelin.TorvetorGo.xml.CardXmlHandler;

import activity.LogoutCallback;

public class CardGetRequestTask extends RequestTask {
    public final CardDetailFragment detailFragment;
    public final CardXmlHandler xmlHandler;


    /**
     * The fragment's host activity must implement LogoutCallback, or this cast throws
     * ClassCastException when the task is built.
     */
    public CardGetRequestTask(CardDetailFragment detailFragment, CardXmlHandler xmlHandler) {
        super((LogoutCallback) detailFragment.getActivity(),xmlHandler);
        this.detailFragment=detailFragment;
        this.xmlHandler=xmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            KTCard card = xmlHandler.card;
            String results = body.content;
            detailFragment.bindCard(card);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
