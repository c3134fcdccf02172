/*
 * Binds a RequestTask to the doors list fragment. The constructor passes the fragment's activity
 * as LogoutCallback and the xml handler to RequestTask, keeping only the fragment, and
 * handleResponse reads the response content and then logs.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Log;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationDoorUnlockDoorPutRequestTask extends RequestTask
{
	public final DoorsListFragment fragment;
	
	public OperationDoorUnlockDoorPutRequestTask(DoorsListFragment fragment, DisabledProgressDialogXmlHandler xmlHandler)
	{
		super((LogoutCallback)fragment.getActivity(), xmlHandler);
		this.fragment = fragment;
	}

	@Override
	public final void handleResponse(ResponseBody responseBody)
	{
		try
		{
			String data = responseBody.content;
			Log.d("", "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
