/*
 * Binds a RequestTask to the quick inputs list fragment. The constructor passes the fragment's
 * activity as LogoutCallback plus the xml handler to RequestTask, and handleResponse reads the
 * response content and logs.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Log;

import com.Sydelin.TorvetorGo.Operations.QuickInputsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationInputNoSupervisionPutRequestTask extends RequestTask
{
	public final QuickInputsListFragment fragment;

	public OperationInputNoSupervisionPutRequestTask(QuickInputsListFragment fragment, DisabledProgressDialogXmlHandler handler)
	{
		// Throws ClassCastException if the hosting activity does not implement LogoutCallback.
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
