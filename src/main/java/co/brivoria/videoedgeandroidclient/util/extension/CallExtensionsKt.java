/*
 * Runs a Retrofit call synchronously on the calling thread and returns its response, writing a
 * warning to an anonymous logger whenever execution throws.
 */
package co.brivoria.videoedgeandroidclient.util.extension;

import java.io.IOException;
import retrofit2.Call;
import retrofit2.Response;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class CallExtensionsKt {
    // Executes the call synchronously, logging any failure before rethrowing it.
    public static final <T> Response<T> executeCall(final Call<T> call) throws IOException {
        Object execute;
        try {
            execute = call.execute();
        }
        catch (Exception ex) {
            Logger.getAnonymousLogger().log(Level.WARNING, "EvveLor API Call Failed: " + ex.getLocalizedMessage());
            // The caught exception propagates unchanged, so callers still receive the original
            // IOException or runtime error.
            throw ex;
        }
        return (Response<T>)execute;
    }
}
