package com.Sydelin.TorvetorGo.tasks.evvelor;

import android.os.AsyncTask;
import android.util.Log;

import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.objects.VEDVRCamera;
import com.Sydelin.TorvetorGo.evvelor.network.EvveLorApiCamera;
import com.Sydelin.TorvetorGo.evvelor.network.EvveLorApiClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Asynchronous task to fetch camera list from EvveLor DVR.
 * 
 * This task queries the EvveLor DVR through the EvveLorApiClient to retrieve
 * the list of available cameras and returns them as VEDVRCamera objects.
 */
public class GetEvveLorCameraListTask extends AsyncTask<KTDVR, Void, List<VEDVRCamera>>
{
	/**
	 * Held weakly so a finished caller can be collected; it must be set before execute, since
	 * onPostExecute dereferences it directly.
	 */
	public WeakReference<GetEvveLorCameraListDelegate> delegateRef;
	public KTDVR dvr;
	/**
	 * Set only when listCameras or the conversion throws; empty input or a blank host still counts
	 * as success.
	 */
	public boolean hasError = false;
	
	@Override
	public final List<VEDVRCamera> doInBackground(KTDVR... dvrs)
	{
		// Validate input parameters
		if (dvrs == null || dvrs.length == 0)
		{
			// With no DVR given, an empty list reaches onCamerasLoaded and dvr stays null.
			return new ArrayList<VEDVRCamera>();
		}
		
		dvr = dvrs[0];
		
		// Validate DVR configuration
		if (dvr.host == null || dvr.host.trim().isEmpty())
		{
			// A missing or blank host skips the network call and also reports an empty, successful
			// list.
			return new ArrayList<VEDVRCamera>();
		}
		
		// Create EvveLorApiClient instance
		EvveLorApiClient apiClient = new EvveLorApiClient(
			dvr.host,
			dvr.port,
			dvr.username,
			dvr.password,
			dvr.useHttps != null && dvr.useHttps.equals("1")
		);
		
		// The client above uses HTTPS only when useHttps is exactly "1"; null or any other value
		// means HTTP.
		List<VEDVRCamera> vedvrCameras = new ArrayList<VEDVRCamera>();
		
		try
		{
			ArrayList<EvveLorApiCamera> cameras = apiClient.listCameras();
			
			// Convert EvveLorApiCamera list to VEDVRCamera list
			for (EvveLorApiCamera apiCamera : cameras)
			{
				// Each converted camera keeps a reference to the DVR it came from.
				VEDVRCamera vedvrCamera = new VEDVRCamera(apiCamera, dvrs[0]);
				vedvrCameras.add(vedvrCamera);
				
				String cameraName = apiCamera.name;
			}
			
			int cameraCount = vedvrCameras.size();
			
			return vedvrCameras;
		}
		catch (Exception e)
		{
			hasError = true;
			String errorMessage = e.getMessage();
			
			// Check for common error types
			if (errorMessage != null)
			{
				if (errorMessage.contains("HTTP Error"))
				{
					// HTTP error received
				}
			}
			
			// Return empty list on exception
			return new ArrayList<VEDVRCamera>();
		}
	}
	
	@Override
	public final void onCancelled()
	{
		// AsyncTask skips onPostExecute after a cancel, so the dialog is hidden here and no
		// delegate callback is made.
		super.onCancelled();
		
		// Hide loading dialog if cancelled
		if (StaticDatas.mainActivityRef.get() != null)
			StaticDatas.hideLoadingDialog();
	}
	
	@Override
	public final void onPostExecute(List<VEDVRCamera> result)
	{
		super.onPostExecute(result);
		
		// Hide loading dialog
		try
		{
			if (StaticDatas.mainActivityRef.get() != null)
				StaticDatas.hideLoadingDialog();
		}
		catch (Exception ex)
		{
		}
		
		// Invoke delegate callback based on task outcome
		if (delegateRef.get() != null)
		{
			// hasError picks the callback; onFetchFailed receives the DVR, never the empty list.
			if (hasError)
			{
				delegateRef.get().onFetchFailed(dvr);
			}
			else
			{
				delegateRef.get().onCamerasLoaded(result);
			}
		}
	}
	
	@Override
	public final void onPreExecute()
	{
		super.onPreExecute();
		
		// Show loading dialog before fetch operation starts
		// Wrapped in try-catch to prevent dialog errors from breaking fetch
		try
		{
			// Runs on the UI thread; the dialog is shown only with a live activity and an existing
			// progressDialog.
			if (StaticDatas.mainActivityRef.get() != null && StaticDatas.progressDialog != null)
			{
				StaticDatas.showLoadingDialog(null, null);
				Log.d("GetEvveLorCameraListTask", "Loading dialog should be showing for EvveLor camera fetch");
			}
			else
			{
				Log.w("GetEvveLorCameraListTask", "MainActivity or progressDialog is null, cannot show loading dialog");
			}
		}
		catch (Exception ex)
		{
			// Log exception and continue without crashing
			Log.e("GetEvveLorCameraListTask", "Error showing loading dialog", ex);
		}
	}
	
}
