/*
 * Binds a RequestTask to the floor group selection dialog, giving RequestTask the dialog's
 * activity as LogoutCallback plus handler5. The reply can come through onResult or handleResponse.
 * Both read handler5's message and the response content, then dismiss the dialog, so either path
 * closes it.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.ElevatorsSelectFloorGroup;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationElevatorDisableFloorPutRequestTask extends RequestTask
{
	public final ElevatorsSelectFloorGroup dialog;
	public final DisabledProgressDialogXmlHandler handler5;
	
	public OperationElevatorDisableFloorPutRequestTask(ElevatorsSelectFloorGroup dialog, DisabledProgressDialogXmlHandler handler5)
	{
		super((LogoutCallback)dialog.getActivity(), handler5);
		this.dialog = dialog;
		this.handler5 = handler5;
		
	}

	@Override
	public final void onResult(ResponseBody responseBody)
	{
		try
		{
			String message = handler5.message;
			String data = responseBody.content;
			// If handler5 or responseBody is null, the read throws before this line, the catch
			// prints the exception, and the dialog is not dismissed.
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
			String message = handler5.message;
			String data = responseBody.content;
			dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
}
