/*
 * Binds a RequestTask to the quick inputs list fragment, keeping the fragment. RequestTask
 * receives the fragment's activity as LogoutCallback with the xml handler, and handleResponse
 * reads the response content and logs.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Log;

import com.Sydelin.TorvetorGo.Operations.QuickInputsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationInputSupervisionPutRequestTask extends RequestTask
{
	public final QuickInputsListFragment fragment;
	
	public OperationInputSupervisionPutRequestTask(QuickInputsListFragment fragment, DisabledProgressDialogXmlHandler handler)
	{
		// The activity must implement LogoutCallback; otherwise construction throws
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
