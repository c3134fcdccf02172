/*
 * Signals a server response that could not be parsed, with a fixed message.
 */
package co.brivoria.videoedgeandroidclient.exception.response;

public final class MalformedResponseException extends IllegalResponseException {

    public MalformedResponseException() {
        super("Response was malformed and could not be parsed.");
    }
}
