/*
 * Binds a RequestTask to the doors list fragment. It passes the fragment's activity, cast to
 * LogoutCallback, and the xml handler to RequestTask; handleResponse reads the response content
 * and logs.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Log;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationElevatorEnableReaderPutRequestTask extends RequestTask
{
	public final DoorsListFragment fragment;
		
	public OperationElevatorEnableReaderPutRequestTask(DoorsListFragment fragment, DisabledProgressDialogXmlHandler handler)
	{
		// The hosting activity must implement LogoutCallback, or this cast throws
		// ClassCastException.
		super((LogoutCallback)fragment.getActivity(), handler);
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
