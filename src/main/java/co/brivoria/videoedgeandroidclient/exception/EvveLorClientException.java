/*
 * Unchecked base of the client's exceptions, carrying only the message a subclass passes up.
 */
package co.brivoria.videoedgeandroidclient.exception;

public abstract class EvveLorClientException extends RuntimeException {

    public EvveLorClientException(final String message) {
        super(message);
    }
}
