/*
 * Callback for LoadEvveLorCameraThumbnailTask; it gets the camera and its bitmap, which is null
 * when no frame arrived.
 */
package com.Sydelin.TorvetorGo.tasks.evvelor;

import android.graphics.Bitmap;

import com.Sydelin.TorvetorGo.evvelor.network.EvveLorApiCamera;

public interface LoadEvveLorCameraThumbnailDelegate
{
	public abstract void onThumbnailLoaded(EvveLorApiCamera camera, Bitmap thumbnail);
	
}
