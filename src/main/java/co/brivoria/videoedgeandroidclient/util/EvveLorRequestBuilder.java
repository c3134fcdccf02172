/*
 * Holds only a shared instance; the private constructor blocks any other instance.
 */
package co.brivoria.videoedgeandroidclient.util;

public final class EvveLorRequestBuilder {

    public static final EvveLorRequestBuilder instance = new EvveLorRequestBuilder();

    private EvveLorRequestBuilder() { }
}
