/*
 * Sends one OkHttp request over a client that accepts every certificate and host name, then waits
 * for its JSON answer. executeIgnoringCerts builds the client, enqueues the call with a
 * ComponentViewHolder that receives this object and the latch, and returns the result field once
 * the latch is released.
 */
package com.Sydelin.TorvetorGo.Video;

import java.security.SecureRandom;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import app.net.ComponentViewHolder;
import app.video.search.AcceptAllHostnameVerifier;
import app.video.search.TrustAllCertificates;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class OkHttpUnsafe {
    public JSONObject result = null;

    // Runs the request without certificate or hostname checks and blocks until the answer arrives
    public final JSONObject executeIgnoringCerts(Request request) {
        try {
            // On setup failure the catch below releases the latch; otherwise only the
            // ComponentViewHolder holding it can. The calling thread blocks until then.
            final CountDownLatch latch = new CountDownLatch(1);
            try {
                TrustManager[] trustAllCerts = new TrustManager[]{new TrustAllCertificates(1)};
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustAllCerts, new SecureRandom());
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.sslSocketFactory(sslSocketFactory, (TrustAllCertificates) trustAllCerts[0]);
                builder.hostnameVerifier(new AcceptAllHostnameVerifier(1));

                OkHttpClient client = builder.build();
                Call call = client.newCall(request);
                call.enqueue(new ComponentViewHolder(this, latch, 29, false));
            } catch (Exception e) {
                e.printStackTrace();
                latch.countDown();
            }
            latch.await();
            // result stays null unless something assigns it before the latch opens.
            return result;
        } catch (Throwable th) {
            // An InterruptedException from await, or any other throwable, leaves unchecked through
            // sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
