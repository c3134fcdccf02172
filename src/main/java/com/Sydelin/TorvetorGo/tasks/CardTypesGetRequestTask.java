/*
 * Passes the card types parsed by a CardTypeXmlHandler to a CardDetailFragment. The handler goes
 * to the RequestTask base. handleResponse passes its cardTypes list, as a raw ArrayList, straight
 * to setCardTypes, and prints and swallows any exception.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.CardTypeXmlHandler;

import activity.LogoutCallback;

import java.util.ArrayList;

public class CardTypesGetRequestTask extends RequestTask {
    public final CardDetailFragment detailFragment;
    public final CardTypeXmlHandler typeXmlHandler;

    public CardTypesGetRequestTask(CardDetailFragment detailFragment, CardTypeXmlHandler typeXmlHandler) {
        // The host activity must implement LogoutCallback, or this cast throws ClassCastException
        // at construction.
        super((LogoutCallback) detailFragment.getActivity(), typeXmlHandler);
        this.detailFragment=detailFragment;
        this.typeXmlHandler=typeXmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            ArrayList cardTypes = typeXmlHandler.cardTypes;
            String results = body.content;
            detailFragment.setCardTypes(cardTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
