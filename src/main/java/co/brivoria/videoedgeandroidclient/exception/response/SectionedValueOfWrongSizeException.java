/*
 * Reports a sectioned value with the wrong number of sections, giving the expected and actual
 * counts; it extends the client base directly, so it is not an IllegalResponseException.
 */
package co.brivoria.videoedgeandroidclient.exception.response;

import co.brivoria.videoedgeandroidclient.exception.EvveLorClientException;

public final class SectionedValueOfWrongSizeException extends EvveLorClientException {

    public SectionedValueOfWrongSizeException(final int expected, final int actual) {
        super("Wrong number of sections in sectioned response value: expected " + expected + ", but was " + actual);
    }
}
