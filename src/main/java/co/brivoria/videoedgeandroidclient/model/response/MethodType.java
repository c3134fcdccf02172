package co.brivoria.videoedgeandroidclient.model.response;

/**
 * Each value is the text EvveLorMethod writes to its type attribute; CALL is the default.
 */
public enum MethodType {

    CALL("CALL");

    public final String value;

    MethodType(String value) {
        this.value = value;
    }
}
