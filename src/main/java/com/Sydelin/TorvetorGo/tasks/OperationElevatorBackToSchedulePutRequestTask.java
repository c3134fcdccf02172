/*
 * Subclass-only RequestTask that binds no activity, handler or view, so handleResponse ends in a
 * printed exception.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;

import activity.LogoutCallback;

public class OperationElevatorBackToSchedulePutRequestTask extends RequestTask
{
	@Override
	public final void handleResponse(ResponseBody responseBody)
	{
		try
		{
			// No target is bound, so handling always fails
			throw null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected OperationElevatorBackToSchedulePutRequestTask()
	{
		// The casts pick the (LogoutCallback, byte[]) constructor; bare nulls would be ambiguous
		// against the (LogoutCallback, DisabledProgressDialogXmlHandler) overload.
		super((LogoutCallback) null, (byte[]) null);
	}
}
