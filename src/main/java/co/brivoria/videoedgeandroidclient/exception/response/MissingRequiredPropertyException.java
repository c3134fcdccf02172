/*
 * Signals a response that lacks a named property; the name is placed in the message, e.g.
 * "Response does not contain property Foo."
 */
package co.brivoria.videoedgeandroidclient.exception.response;

public final class MissingRequiredPropertyException extends IllegalResponseException {

    public MissingRequiredPropertyException(final String propertyName) {
        super("Response does not contain property " + propertyName + ".");
    }
}
