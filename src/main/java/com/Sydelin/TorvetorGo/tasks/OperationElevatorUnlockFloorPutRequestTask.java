/*
 * Binds a RequestTask to the floor group selection dialog, keeping only the dialog while handler10
 * goes to RequestTask. onResult and handleResponse both read the response content, then dismiss
 * the dialog.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.ElevatorsSelectFloorGroup;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationElevatorUnlockFloorPutRequestTask extends RequestTask
{
	public final ElevatorsSelectFloorGroup dialog;

	public OperationElevatorUnlockFloorPutRequestTask(ElevatorsSelectFloorGroup dialog, DisabledProgressDialogXmlHandler handler10)
	{
		super((LogoutCallback)dialog.getActivity(), handler10);
		this.dialog = dialog;
	}

	@Override
	public final void onResult(ResponseBody responseBody)
	{
		try
		{
			String data = responseBody.content;
			// Only a null responseBody, or a failure in dismiss, reaches the catch. In that case
			// the exception is printed and not rethrown.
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
			String data = responseBody.content;
			dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
