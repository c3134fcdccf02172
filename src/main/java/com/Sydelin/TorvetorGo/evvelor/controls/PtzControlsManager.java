/*
 * Bundles the recorder client, the camera and a result callback with one worker thread, so tasks
 * given to executor run off the caller's thread and one at a time.
 */
package com.Sydelin.TorvetorGo.evvelor.controls;

import com.Sydelin.TorvetorGo.evvelor.network.EvveLorApiClient;
import com.Sydelin.TorvetorGo.objects.VEDVRCamera;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds what a PTZ move needs (the recorder client and the camera) and runs the moves one after
 * another on its own thread, reporting each result to the callback.
 */
public class PtzControlsManager {

    /** Told, on the manager's thread, how each move went. */
    public interface PtzCommandCallback {
        /**
         * Calls arrive on the worker thread, so views must be touched through the main thread.
         */
        void onCommandSent();

        void onCommandFailed(Exception error);
    }

    public final EvveLorApiClient apiClient;
    public final VEDVRCamera camera;
    public final PtzCommandCallback callback;
    /**
     * The thread is made with the manager; a single-thread executor runs tasks in the order they
     * were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public PtzControlsManager(EvveLorApiClient apiClient, VEDVRCamera camera, PtzCommandCallback callback) {
        this.apiClient = apiClient;
        this.camera = camera;
        this.callback = callback;
    }
}
