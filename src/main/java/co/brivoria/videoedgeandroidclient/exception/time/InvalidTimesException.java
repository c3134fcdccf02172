/*
 * Signals times whose end does not come after their start, as its fixed message states.
 */
package co.brivoria.videoedgeandroidclient.exception.time;

import co.brivoria.videoedgeandroidclient.exception.EvveLorClientException;

public final class InvalidTimesException extends EvveLorClientException {

    public InvalidTimesException() {
        super("End time must come after start time.");
    }
}
