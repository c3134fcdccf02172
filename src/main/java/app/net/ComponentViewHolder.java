/*
 * Acts as an OkHttp Callback for OkHttpUnsafe. Every path sets owner.result and counts the latch
 * down exactly once, so a thread waiting on the latch finds the result already set.
 */
package app.net;

import com.Sydelin.TorvetorGo.Video.OkHttpUnsafe;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Hands the JSON answer of an OkHttpUnsafe request to its owner (null when the call fails or the
 * body is no JSON object) and releases the waiting thread.
 */
public final class ComponentViewHolder implements Callback {

    public final OkHttpUnsafe owner;
    public final CountDownLatch latch;
    public final int kind;
    public final boolean flag;

    public ComponentViewHolder(OkHttpUnsafe owner, CountDownLatch latch, int kind, boolean flag) {
        this.owner = owner;
        this.latch = latch;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        owner.result = null;
        latch.countDown();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try (ResponseBody body = response.body()) {
            // A missing body gives null, while a body that is not a JSON object throws and is
            // caught below.
            owner.result = body == null ? null : new JSONObject(body.string());
        } catch (Exception e) {
            owner.result = null;
        } finally {
            // This runs on every path. Without it, a parse failure would leave a waiter on the
            // latch unreleased by this call.
            latch.countDown();
        }
    }
}
