/*
 * Binds a RequestTask to the temporary inputs dialog. The dialog's activity, cast to
 * LogoutCallback, and handler10 go to RequestTask, which also keeps handler10. handleResponse
 * reads handler10's message and the response content, then logs under the TempoActivate tag; it
 * never calls the dialog.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Log;

import com.Sydelin.TorvetorGo.Operations.InputsTemporaryDialog;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationInputTempoActivatePutRequestTask extends RequestTask
{
	public final InputsTemporaryDialog dialog;
	public final DisabledProgressDialogXmlHandler handler10;
	
	public OperationInputTempoActivatePutRequestTask(InputsTemporaryDialog dialog, DisabledProgressDialogXmlHandler handler10)
	{
		super((LogoutCallback)dialog.getActivity(), handler10);
		this.dialog = dialog;
		this.handler10 = handler10;

	}

	@Override
	public final void handleResponse(ResponseBody responseBody)
	{
		try
		{
			// A null handler10 or responseBody throws here, and the catch prints the exception
			// instead of passing it on.
			String message = handler10.message;
			String data = responseBody.content;
			Log.d("TempoActivate", "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
