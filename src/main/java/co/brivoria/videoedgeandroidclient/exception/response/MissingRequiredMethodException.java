/*
 * Signals a response that lacks the DescribeThumbnails method, with a fixed message.
 */
package co.brivoria.videoedgeandroidclient.exception.response;

public final class MissingRequiredMethodException extends IllegalResponseException {

    public MissingRequiredMethodException() {
        super("Response does not contain method DescribeThumbnails.");
    }
}
