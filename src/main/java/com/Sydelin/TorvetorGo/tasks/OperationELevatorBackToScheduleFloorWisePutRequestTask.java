/*
 * Binds a RequestTask to the floor group selection dialog and closes that dialog once a reply
 * arrives. onResult and handleResponse run the same steps: read handler4's message, read the
 * response content, then dismiss. The dialog is therefore closed whichever of the two RequestTask
 * invokes.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.ElevatorsSelectFloorGroup;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationELevatorBackToScheduleFloorWisePutRequestTask extends RequestTask
{
	public final ElevatorsSelectFloorGroup dialog;
	public final DisabledProgressDialogXmlHandler handler4;
	
	public OperationELevatorBackToScheduleFloorWisePutRequestTask(ElevatorsSelectFloorGroup dialog, DisabledProgressDialogXmlHandler handler4)
	{
		super((LogoutCallback)dialog.getActivity(), handler4);
		this.dialog = dialog;
		this.handler4 = handler4;
		
	}

	@Override
	public final void onResult(ResponseBody responseBody)
	{
		try
		{
			String message = handler4.message;
			String data = responseBody.content;
			// Dismissal comes after both reads, so a null handler4 or responseBody throws first;
			// the catch prints it, and dismiss is skipped.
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
			String message = handler4.message;
			String data = responseBody.content;
			dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
