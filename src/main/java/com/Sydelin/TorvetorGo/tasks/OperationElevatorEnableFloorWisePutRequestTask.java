/*
 * Binds a RequestTask to the floor group selection dialog and dismisses that dialog on reply.
 * onResult and handleResponse share one body: read handler6's message, read the response content,
 * then dismiss. Whichever callback RequestTask fires, the dialog closes, as long as both reads
 * succeed.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.ElevatorsSelectFloorGroup;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationElevatorEnableFloorWisePutRequestTask extends RequestTask
{
	public final ElevatorsSelectFloorGroup dialog;
	public final DisabledProgressDialogXmlHandler handler6;
		
	public OperationElevatorEnableFloorWisePutRequestTask(ElevatorsSelectFloorGroup dialog, DisabledProgressDialogXmlHandler handler6)
	{
		super((LogoutCallback)dialog.getActivity(), handler6);
		this.dialog = dialog;
		this.handler6 = handler6;
		
	}

	@Override
	public final void onResult(ResponseBody responseBody)
	{
		try
		{
			String message = handler6.message;
			String data = responseBody.content;
			// A null handler6 or responseBody stops the block before dismissal; the exception is
			// printed and not rethrown.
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
			String message = handler6.message;
			String data = responseBody.content;
			dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
