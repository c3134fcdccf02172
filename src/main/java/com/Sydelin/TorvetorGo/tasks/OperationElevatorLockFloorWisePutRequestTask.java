/*
 * Binds a RequestTask to the floor group selection dialog and closes that dialog when a reply is
 * handled. Both onResult and handleResponse read handler7's message and the response content, then
 * call dismiss. Either entry point therefore closes the dialog once the reads succeed.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.ElevatorsSelectFloorGroup;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationElevatorLockFloorWisePutRequestTask extends RequestTask
{
	public final ElevatorsSelectFloorGroup dialog;
	public final DisabledProgressDialogXmlHandler handler7;
		
	public OperationElevatorLockFloorWisePutRequestTask(ElevatorsSelectFloorGroup dialog, DisabledProgressDialogXmlHandler handler7)
	{
		super((LogoutCallback)dialog.getActivity(), handler7);
		this.dialog = dialog;
		this.handler7 = handler7;
		
	}

	@Override
	public final void onResult(ResponseBody responseBody)
	{
		try
		{
			String message = handler7.message;
			String data = responseBody.content;
			// Runs only after both field reads; a null handler7 or responseBody sends control to
			// the catch, and the dialog is not dismissed.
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
			String message = handler7.message;
			String data = responseBody.content;
			dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
