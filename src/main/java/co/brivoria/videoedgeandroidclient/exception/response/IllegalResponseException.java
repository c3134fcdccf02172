/*
 * Abstract base for client exceptions about server responses that cannot be used; each subclass
 * chooses its message.
 */
package co.brivoria.videoedgeandroidclient.exception.response;

import co.brivoria.videoedgeandroidclient.exception.EvveLorClientException;

public abstract class IllegalResponseException extends EvveLorClientException {

    public IllegalResponseException(final String message) {
        super(message);
    }
}
