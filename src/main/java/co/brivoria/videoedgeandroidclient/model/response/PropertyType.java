package co.brivoria.videoedgeandroidclient.model.response;

/**
 * Each value is the text EvveLorProperty writes to its type attribute; GET is the default.
 */
public enum PropertyType {

    GET("GET"),
    CALL("CALL");

    public final String value;

    PropertyType(String value) {
        this.value = value;
    }
}
