/*
 * Unchecked client exception for a failed connection to the server, with a fixed message.
 */
package co.brivoria.videoedgeandroidclient.exception.connect;

import co.brivoria.videoedgeandroidclient.exception.EvveLorClientException;

public final class ConnectionFailedException extends EvveLorClientException {

    public ConnectionFailedException() {
        super("Could not connect to the server.");
    }
}
