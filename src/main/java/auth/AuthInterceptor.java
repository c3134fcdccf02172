/*
 * OkHttp calls intercept for every request of a client that registers this interceptor. The
 * username and password are read at that moment, so a change to them applies from the next request
 * on.
 */
package auth;

import co.brivoria.videoedgeandroidclient.EvveLorClient;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Signs every recorder request with the client's username and password (HTTP Basic).
 */
public final class AuthInterceptor implements Interceptor {

    public final EvveLorClient client;

    public AuthInterceptor(EvveLorClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Authorization header already on the request instead of adding a
        // second one.
        return chain.proceed(chain.request().newBuilder()
                .header("Authorization", Credentials.basic(client.username, client.password))
                .build());
    }
}
