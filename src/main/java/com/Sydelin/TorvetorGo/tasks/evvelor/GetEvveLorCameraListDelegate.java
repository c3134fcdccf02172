package com.Sydelin.TorvetorGo.tasks.evvelor;

import com.Sydelin.TorvetorGo.objects.KTDVR;

import java.util.List;

/**
 * Delegate interface for GetEvveLorCameraListTask callbacks.
 * Used to notify the calling activity when the camera list fetch operation has completed.
 */
public interface GetEvveLorCameraListDelegate
{
	/**
	 * Called when the camera list has been successfully loaded.
	 * 
	 * @param result The list of VEDVRCamera objects retrieved from the DVR
	 */
	void onCamerasLoaded(List result);
	
	/**
	 * Called when the camera list fetch operation has failed.
	 * 
	 * @param dvr The KTDVR object that was being queried (for reference)
	 */
	void onFetchFailed(KTDVR dvr);
}
