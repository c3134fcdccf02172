/*
 * Sends raw photo bytes for a card and reacts to the reply. Unlike the other tasks, it passes a
 * byte array rather than an XML handler to the RequestTask base. handleResponse replaces
 * MainActivity's center pane with a new CardListFragment. onResult shows an alert with a string
 * resource. Both paths then call StaticDatas.updateProgress(1).
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.Cards.CardListFragment;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.utils.Utils;

import activity.LogoutCallback;

public class CardPicturePostRequestTask extends RequestTask {

    public final CardDetailFragment detailFragment;

    public CardPicturePostRequestTask(CardDetailFragment detailFragment,byte[] data) {
        // The bytes go to the base constructor as is, and this class keeps no reference to them.
        super((LogoutCallback) detailFragment.getActivity(), data);
        this.detailFragment = detailFragment;
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            String results = body.content;
            try {
                CardListFragment fragment = new CardListFragment();
                ((MainActivity) detailFragment.getActivity()).replaceCenterFragment(fragment);
                StaticDatas.updateProgress(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResult(ResponseBody body) {
        try {
            String results = body.content;
            // If showAlert or the resource lookup throws, the progress update on the next line is
            // skipped.
            Utils.showAlert(detailFragment.getActivity(), null, detailFragment.getResources().getString(2131755320));
            StaticDatas.updateProgress(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
