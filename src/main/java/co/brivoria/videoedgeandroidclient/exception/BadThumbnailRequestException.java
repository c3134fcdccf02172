/*
 * Exception raised when no thumbnail can be retrieved for the given thumbnail description.
 */
package co.brivoria.videoedgeandroidclient.exception;

public final class BadThumbnailRequestException extends EvveLorClientException {

    public BadThumbnailRequestException() {
        super("Could not retrieve thumbnail, ensure thumbnail description is accurate.");
    }
}
