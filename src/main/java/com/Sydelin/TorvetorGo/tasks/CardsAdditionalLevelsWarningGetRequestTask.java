/*
 * Shows up to four warning buttons on a CardSecondaryAccesslevelsFragment, driven by flags parsed
 * by a ContainsLegacyControllersListXmlHandler. handleResponse reads the four booleans and makes
 * the matching button visible for each flag that is set.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.view.View;

import com.Sydelin.TorvetorGo.Cards.CardSecondaryAccesslevelsFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.ContainsLegacyControllersListXmlHandler;

import activity.LogoutCallback;

/*
    This task gets the warnings for legacy controllers
 */
public class CardsAdditionalLevelsWarningGetRequestTask extends RequestTask {
    public final CardSecondaryAccesslevelsFragment secondaryLevelsFragment;
    /**
     * Passed to the RequestTask base and read back in handleResponse for its four flag fields.
     */
    public final ContainsLegacyControllersListXmlHandler legacyXmlHandler;

    public CardsAdditionalLevelsWarningGetRequestTask(CardSecondaryAccesslevelsFragment secondaryLevelsFragment, ContainsLegacyControllersListXmlHandler legacyXmlHandler) {
        super((LogoutCallback) secondaryLevelsFragment.getActivity(), legacyXmlHandler);
        this.secondaryLevelsFragment=secondaryLevelsFragment;
        this.legacyXmlHandler=legacyXmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            boolean showWarning1 = legacyXmlHandler.showWarning1;
            boolean showWarning2 = legacyXmlHandler.showWarning2;
            boolean showWarning3 = legacyXmlHandler.showWarning3;
            boolean showWarning4 = legacyXmlHandler.showWarning4;
            // A flag can only show its button; a false flag leaves that button as it was, so a
            // button already visible stays visible. For example, flags true, false, false, true
            // show the first and fourth buttons and leave the second and third untouched.
            try {
                if (showWarning1) {
                    secondaryLevelsFragment.firstButton.setVisibility(View.VISIBLE);
                }
                if (showWarning2) {
                    secondaryLevelsFragment.secondButton.setVisibility(View.VISIBLE);
                }
                if (showWarning3) {
                    secondaryLevelsFragment.thirdButton.setVisibility(View.VISIBLE);
                }
                if (showWarning4) {
                    secondaryLevelsFragment.fourthButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
