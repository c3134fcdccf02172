/*
 * Runs on the main thread and hands the message to the forwarder's fragment: kind 0 goes to
 * showStatus and any other kind to showError.
 */
package app.player;

/** Delivers an RTSP status or error message to the recorded fragment on the main thread. */
public final class RtspStatusTask implements Runnable {
    public final int kind;
    /**
     * The fragment is reached through the forwarder rather than held directly.
     */
    public final RtspStatusForwarder forwarder;
    public final String message;

    public RtspStatusTask(RtspStatusForwarder forwarder, String message, int kind) {
        this.kind = kind;
        this.forwarder = forwarder;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    String message = this.message;
                    forwarder.fragment.showStatus(message);
                    return;
                }
            default:
                {
                    String message = this.message;
                    forwarder.fragment.showError(message);
                    return;
                }
        }
    }
}
