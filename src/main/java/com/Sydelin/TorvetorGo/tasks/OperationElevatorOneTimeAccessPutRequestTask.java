/*
 * Binds a RequestTask to the floor group selection dialog, passing the dialog's activity as
 * LogoutCallback and handler8 to RequestTask. onResult and handleResponse each read handler8's
 * message and the response content, then dismiss the dialog. The reply closes the dialog through
 * either callback.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.ElevatorsSelectFloorGroup;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationElevatorOneTimeAccessPutRequestTask extends RequestTask
{
	public final ElevatorsSelectFloorGroup dialog;
	public final DisabledProgressDialogXmlHandler handler8;
	
	public OperationElevatorOneTimeAccessPutRequestTask(ElevatorsSelectFloorGroup dialog, DisabledProgressDialogXmlHandler handler8)
	{
		super((LogoutCallback)dialog.getActivity(), handler8);
		this.dialog = dialog;
		this.handler8 = handler8;
		
	}

	@Override
	public final void onResult(ResponseBody responseBody)
	{
		try
		{
			String message = handler8.message;
			String data = responseBody.content;
			// Dismissal follows the two reads; if handler8 or responseBody is null, the
			// NullPointerException is printed and dismiss never runs.
			dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void handleResponse(ResponseBody responseBody)
	{
		try
		{
			String message = handler8.message;
			String data = responseBody.content;
			dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
