/*
 * Response exception for missing required data; its message is null.
 */
package co.brivoria.videoedgeandroidclient.exception.response;

public final class MissingRequiredDataException extends IllegalResponseException {

    protected MissingRequiredDataException() {
        super(null);
    }
}
