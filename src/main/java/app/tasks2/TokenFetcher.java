/*
 * Gets a token for an (authorizedEntity, scope) pair in two roles. As a Continuation it returns
 * the stored token when c(entry) is false, and otherwise starts at most one RPC per pair at a
 * time, keeping the pending Task in requests.pending so that concurrent callers share it. The
 * chain it builds runs the RPC on the client's executor, maps the result with
 * ResultContinuation(6), hands it to a second TokenFetcher acting as a SuccessContinuation, then
 * finishes with a TokenRequestStore continuation on requests.handle. The SuccessContinuation
 * writes the token, version and time to SharedPreferences and returns the token.
 */
package app.tasks2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.ThreadPoolExecutor;

import collection.LookupMap;
import rpc.RpcClient;

public final class TokenFetcher implements Continuation, SuccessContinuation {
  public final FirebaseInstanceId instanceId;
  public final String authorizedEntity;
  public final String scope;

  public TokenFetcher(FirebaseInstanceId instanceId, String authorizedEntity, String scope) {
    this.instanceId = instanceId;
    this.authorizedEntity = authorizedEntity;
    this.scope = scope;
  }

  @Override
  public Object then(Task task) {
    FirebaseInstanceId instanceId = this.instanceId;
    String authorizedEntity = this.authorizedEntity;
    String scope = this.scope;
    String id = instanceId.h();
    TokenEntry entry = instanceId.d(authorizedEntity, scope);
    if (!instanceId.c(entry)) {
      // The stored token is still valid
      return Tasks.forResult(new TokenResult(entry.token));
    }
    TokenRequestStore requests = instanceId.e;
    Task pending;
    // The lookup and the put below happen under one lock, so two threads asking for the same pair
    // cannot both start an RPC.
    synchronized (requests) {
      // Pair equality uses both strings, so the same entity with another scope gets a separate
      // request.
      Pair pair = new Pair<>(authorizedEntity, scope);
      pending = (Task) ((LookupMap) requests.pending).getOrDefault(pair, null);
      if (pending == null) {
        if (Log.isLoggable("FirebaseInstanceId", 3)) {
          String key = String.valueOf(pair);
          // Capacity 24 is the length of "Making new request for: ", so the builder never grows;
          // 29 below matches "Joining ongoing request for: ".
          int length = key.length() + 24;
          Log.d("FirebaseInstanceId",
              new StringBuilder(length).append("Making new request for: ").append(key).toString());
        }
        RpcClient rpc = instanceId.d;
        Bundle bundle = new Bundle();
        TaskCompletionSource source = new TaskCompletionSource<>();
        ThreadPoolExecutor executor = (ThreadPoolExecutor) rpc.executor;
        // The source is handed to the runnable, and the chain below waits on its task; the Bundle
        // is sent empty.
        executor.execute(new RpcRequestRunnable(rpc, id, authorizedEntity, scope, bundle, source));
        // Fetch, store the new token, then drop the request from the pending map
        Task request = source.getTask().continueWith(executor, new ResultContinuation(6))
            .onSuccessTask(instanceId.a, new TokenFetcher(instanceId, authorizedEntity, scope, id))
            .continueWithTask((ThreadPoolExecutor) requests.handle, new TokenRequestStore(2, requests, pair));
        ((LookupMap) requests.pending).put(pair, request);
        return request;
      }
      if (Log.isLoggable("FirebaseInstanceId", 3)) {
        String key = String.valueOf(pair);
        int length = key.length() + 29;
        Log.d("FirebaseInstanceId",
            new StringBuilder(length).append("Joining ongoing request for: ").append(key).toString());
      }
    }
    // Joining callers receive the very same Task object as the first caller.
    return pending;
  }

  /**
   * Builds the instance that serves as the SuccessContinuation in the chain above.
   */
  public TokenFetcher(FirebaseInstanceId instanceId, String authorizedEntity, String scope, String id) {
    this.instanceId = instanceId;
    this.authorizedEntity = authorizedEntity;
    this.scope = scope;
  }

  @Override
  public Task then(Object obj) {
    FirebaseInstanceId instanceId = this.instanceId;
    String authorizedEntity = this.authorizedEntity;
    String scope = this.scope;
    String token = (String) obj;
    TokenRequestStore store = FirebaseInstanceId.j;
    String prefix = instanceId.i();
    String version = instanceId.c.e();
    // Writes are serialized on the static store j, which every instance shares.
    synchronized (store) {
      // Persist the received token
      String serialized = TokenEntry.serialize(token, version, System.currentTimeMillis());
      // When serialize returns null nothing is written, but the token is still returned below.
      if (serialized != null) {
        SharedPreferences.Editor editor = ((SharedPreferences) store.handle).edit();
        editor.putString(TokenRequestStore.tokenKey(prefix, authorizedEntity, scope), serialized);
        // commit writes synchronously, so the token is stored before the TokenResult is returned.
        editor.commit();
      }
    }
    return Tasks.forResult(new TokenResult(token));
  }
}
