/*
 * Signals a server response that has no body, with a fixed message.
 */
package co.brivoria.videoedgeandroidclient.exception.response;

public final class NoBodyResponseException extends IllegalResponseException {

    public NoBodyResponseException() {
        super("Response does not contain a body.");
    }
}
