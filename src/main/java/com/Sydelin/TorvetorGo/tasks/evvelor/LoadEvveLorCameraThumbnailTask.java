/*
 * Fetches one camera's thumbnail off the UI thread. doInBackground turns the callback-based
 * EvveLorFrameExtractor request into a blocking wait on a CountDownLatch, and onPostExecute hands
 * the bitmap to the delegate on the UI thread. The caller must set dvr and delegateRef before
 * execute, because both are read without null checks.
 */
package com.Sydelin.TorvetorGo.tasks.evvelor;

import app.evvelor.VideoThumbnailCallback;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.evvelor.EvveLorFrameExtractor;
import com.Sydelin.TorvetorGo.evvelor.network.EvveLorApiCamera;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Loads a thumbnail frame for a EvveLor camera through EvveLorFrameExtractor.
 */
public class LoadEvveLorCameraThumbnailTask  extends AsyncTask<EvveLorApiCamera, Void, Bitmap>
{
	/**
	 * Held weakly so a finished task does not keep the delegate alive; onPostExecute skips the
	 * callback once the delegate has been cleared.
	 */
	public WeakReference<LoadEvveLorCameraThumbnailDelegate> delegateRef;
	public EvveLorApiCamera camera;
	public KTDVR dvr;

	@Override
	public final Bitmap doInBackground(EvveLorApiCamera... cameras)
	{
		// Validate input
		if (cameras == null || cameras.length == 0)
			return null;
		
		camera = cameras[0];
		// A one-element array lets the anonymous callback, which can only capture effectively
		// final locals, pass the bitmap back; it stays null on failure or timeout.
		final Bitmap[] resultHolder = new Bitmap[1];
		
		 try
	        {
	            String cameraName = camera.name != null ? camera.name : "";
	            
	            // Use EvveLorFrameExtractor with callback
	            final CountDownLatch latch = new CountDownLatch(1);
	            
	            VideoThumbnailCallback callback = new VideoThumbnailCallback() {
	                @Override
	                public void onSuccess(Bitmap bitmap) {
	                    resultHolder[0] = bitmap;
	                    latch.countDown();
	                }
	                
	                @Override
	                public void onFailure(Throwable error) {
	                    // Counting down on failure too lets await return at once instead of
	                    // waiting out the full timeout.
	                    latch.countDown();
	                }
	            };
	            
	            // Uses the DVR's RTSP port rather than its HTTP port. A null dvr throws here, and
	            // the catch below leaves the result null.
	            EvveLorFrameExtractor.requestFrame(camera.index, dvr.host, dvr.rtspPort, dvr.username, dvr.password, callback);
	            
	            // Wait for callback (timeout 10 seconds to prevent hanging)
	            boolean completed = latch.await(10, TimeUnit.SECONDS);
	            
	            if (!completed) {
	                String cameraName2 = camera.name != null ? camera.name : "";
	            }
	           
	            
	        } catch (Exception ex) {
	            String cameraName = camera.name != null ? camera.name : "";
	        }
		
	
		
		return resultHolder[0];
	}
	
	@Override
	public final void onCancelled()
	{
		super.onCancelled();
		
		if (camera != null)
		{
			String cameraName = camera.name != null ? camera.name : "";
		}
	}
	
	@Override
	public final void onPostExecute(Bitmap result)
	{
		super.onPostExecute(result);
		// Also called when result is null, so the delegate must handle a missing thumbnail.
		if (delegateRef.get() != null)
			delegateRef.get().onThumbnailLoaded(camera, result);
	}
}
