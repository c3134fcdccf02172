/*
 * Unchecked exception for a start time that is later than the current time, with a fixed message.
 */
package co.brivoria.videoedgeandroidclient.exception.time;

import co.brivoria.videoedgeandroidclient.exception.EvveLorClientException;

public final class InvalidStartTimeException extends EvveLorClientException {

    public InvalidStartTimeException() {
        super("Start time must not be after current time.");
    }
}
