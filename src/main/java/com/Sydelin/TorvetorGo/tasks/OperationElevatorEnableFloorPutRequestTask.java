/*
 * Subclass-only RequestTask with no bound activity, handler or view; both onResult and
 * handleResponse end by printing a caught exception.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;

import activity.LogoutCallback;

public class OperationElevatorEnableFloorPutRequestTask extends RequestTask
{
	@Override
	public final void onResult(ResponseBody responseBody)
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

	@Override
	public final void handleResponse(ResponseBody responseBody)
	{
		try
		{
			throw null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected OperationElevatorEnableFloorPutRequestTask()
	{
		// The byte[] cast selects that RequestTask overload; without it two nulls would match both
		// two-argument constructors.
		super((LogoutCallback) null, (byte[]) null);
	}
}
