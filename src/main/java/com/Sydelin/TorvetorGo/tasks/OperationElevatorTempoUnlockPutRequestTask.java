/*
 * Binds a RequestTask to the floor group selection dialog and dismisses it once the reply is
 * handled. The same three steps run in onResult and handleResponse: read handler9's message, read
 * the response content, dismiss. Either path closes the dialog.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.ElevatorsSelectFloorGroup;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationElevatorTempoUnlockPutRequestTask extends RequestTask
{
	public final ElevatorsSelectFloorGroup dialog;
	public final DisabledProgressDialogXmlHandler handler9;
		
	public OperationElevatorTempoUnlockPutRequestTask(ElevatorsSelectFloorGroup dialog, DisabledProgressDialogXmlHandler handler9)
	{
		super((LogoutCallback)dialog.getActivity(), handler9);
		this.dialog = dialog;
		this.handler9 = handler9;
		
	}

	@Override
	public final void onResult(ResponseBody responseBody)
	{
		try
		{
			String message = handler9.message;
			String data = responseBody.content;
			// A null handler9 or responseBody throws before this call; the catch prints it, and
			// the dialog stays undismissed.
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
			String message = handler9.message;
			String data = responseBody.content;
			dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
