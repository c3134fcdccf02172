/*
 * Unchecked client exception raised when the server does not verify that the client is authorized
 * to connect.
 */
package co.brivoria.videoedgeandroidclient.exception.connect;

import co.brivoria.videoedgeandroidclient.exception.EvveLorClientException;

public final class UnauthorizedException extends EvveLorClientException {

    public UnauthorizedException() {
        super("Server could not verify that you are authorized to connect.");
    }
}
