/*
 * Binds a RequestTask to the quick inputs list fragment, giving RequestTask the fragment's
 * activity, cast to LogoutCallback, and the xml handler; handleResponse reads the response content
 * and then logs.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Log;

import com.Sydelin.TorvetorGo.Operations.QuickInputsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationInputNormalPutRequestTask extends RequestTask
{
	public final QuickInputsListFragment fragment;
	
	public OperationInputNormalPutRequestTask(QuickInputsListFragment fragment, DisabledProgressDialogXmlHandler handler)
	{
		super((LogoutCallback)fragment.getActivity(), handler);
		this.fragment = fragment;

	}

	@Override
	public final void handleResponse(ResponseBody responseBody)
	{
		try
		{
			// A null responseBody throws NullPointerException here; the catch prints it.
			String data = responseBody.content;
			Log.d("", "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
