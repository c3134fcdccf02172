package co.brivoria.videoedgeandroidclient.util.extension;

import c5.b_2;
import c5.o_2;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class CallExtensionsKt {
    // Executes the call synchronously, logging any failure before rethrowing it.
    public static final <T> o_2<T> executeCall(final b_2<T> call) {
        Object execute;
        try {
            execute = call.execute();
        }
        catch (Exception ex) {
            Logger.getAnonymousLogger().log(Level.WARNING, "EvveLor API Call Failed: " + ex.getLocalizedMessage());
            throw ex;
        }
        return (o_2<T>)execute;
    }
}
