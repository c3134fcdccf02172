/*
 * Binds a RequestTask to the temporary unlock dialog and handles its reply. The dialog's activity,
 * cast to LogoutCallback, goes to RequestTask along with handler3. handleResponse reads handler3's
 * message and the response content, then logs under the TempoUnlock tag, and never calls the
 * dialog.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Log;

import com.Sydelin.TorvetorGo.Operations.DoorsTemporaryUnlockDialog;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationDoorTempoUnlockPutRequestTask extends RequestTask {

    public final DoorsTemporaryUnlockDialog dialog;
    public final DisabledProgressDialogXmlHandler handler3;

    public OperationDoorTempoUnlockPutRequestTask(DoorsTemporaryUnlockDialog dialog, DisabledProgressDialogXmlHandler handler3) {
        super((LogoutCallback) dialog.getActivity(), handler3);
        this.dialog = dialog;
        this.handler3 = handler3;

    }

    @Override
    public final void handleResponse(ResponseBody responseBody) {
        // A null handler3 or responseBody throws NullPointerException on the field read, and the
        // catch prints it instead of passing it on.
        try {
            String message = handler3.message;
            String data = responseBody.content;
            Log.d("TempoUnlock", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
