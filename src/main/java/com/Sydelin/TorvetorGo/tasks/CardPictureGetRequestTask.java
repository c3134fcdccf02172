/*
 * Feeds a card photo to a CardDetailFragment. The CardPhotoXmlHandler goes to the RequestTask
 * base. handleResponse reads its photoBuffer and passes it to loadPhotoBytes. onResult ignores the
 * buffer, makes a LinearLayout in the fragment's rootView opaque and sets a resource drawable on
 * photoView.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.widget.LinearLayout;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.CardPhotoXmlHandler;

import activity.LogoutCallback;

public class CardPictureGetRequestTask extends RequestTask {
    public final CardDetailFragment detailFragment;
    public final CardPhotoXmlHandler photoXmlHandler;

    public CardPictureGetRequestTask(CardDetailFragment detailFragment, CardPhotoXmlHandler photoXmlHandler) {
        super((LogoutCallback) detailFragment.getActivity(), photoXmlHandler);
        this.detailFragment=detailFragment;
        this.photoXmlHandler=photoXmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            byte[] photoBuffer = photoXmlHandler.photoBuffer;
            String results = body.content;
            // The buffer is passed as the handler holds it, with 0f as the second argument. Any
            // exception from the fragment is printed and swallowed, so this method never throws.
            detailFragment.loadPhotoBytes(photoBuffer, 0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResult(ResponseBody body) {
        try {
            byte[] photoBuffer = photoXmlHandler.photoBuffer;
            String results = body.content;
            try {
                // Fade the photo panel in and show the default image
                ((LinearLayout) detailFragment.rootView.findViewById(2131297051)).animate().alpha(1.0F).setDuration(500L);
                // Passing a null theme resolves the drawable without applying any theme
                // attributes.
                detailFragment.photoView.setImageDrawable(detailFragment.getResources().getDrawable(2131230956, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
