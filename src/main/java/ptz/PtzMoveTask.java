/*
 * Builds one EvveLorPtzNudge from x, y and z and sends it for the manager's camera. Success or
 * failure is reported through the manager's callback when one is set. Only the sign of each axis
 * counts, so x = -5 pans left exactly as x = -1 does.
 */
package ptz;

import co.brivoria.videoedgeandroidclient.model.EvveLorPtzNudge;
import co.brivoria.videoedgeandroidclient.model.Pan;
import co.brivoria.videoedgeandroidclient.model.Tilt;
import co.brivoria.videoedgeandroidclient.model.Zoom;

import com.Sydelin.TorvetorGo.evvelor.controls.PtzControlsManager;

/**
 * One PTZ nudge: x pans (-1 left, 1 right), y tilts (-1 up, 1 down), z zooms (1 in, -1 out), each
 * by the nudge's usual magnitude; all zero sends a still nudge.
 */
public class PtzMoveTask implements Runnable {

    public static final int MAGNITUDE = 30;

    public final PtzControlsManager manager;
    public final int x;
    public final int y;
    public final int z;

    public PtzMoveTask(PtzControlsManager manager, int x, int y, int z) {
        this.manager = manager;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public void run() {
        EvveLorPtzNudge nudge = new EvveLorPtzNudge(
                new Pan(x < 0 ? Pan.Direction.LEFT : x > 0 ? Pan.Direction.RIGHT : Pan.Direction.NONE, MAGNITUDE),
                new Tilt(y < 0 ? Tilt.Direction.UP : y > 0 ? Tilt.Direction.DOWN : Tilt.Direction.NONE, MAGNITUDE),
                new Zoom(z > 0 ? Zoom.Direction.IN : z < 0 ? Zoom.Direction.OUT : Zoom.Direction.NONE, MAGNITUDE));
        try {
            // The camera index comes from manager.camera.getCamera(). onCommandSent runs only if
            // movePtz returns without throwing.
            manager.apiClient.movePtz(manager.camera.getCamera().index, nudge);
            if (manager.callback != null) {
                manager.callback.onCommandSent();
            }
        } catch (Exception e) {
            // Any exception reaches onCommandFailed, including one thrown by onCommandSent itself.
            // With no callback set, the exception is dropped.
            if (manager.callback != null) {
                manager.callback.onCommandFailed(e);
            }
        }
    }
}
