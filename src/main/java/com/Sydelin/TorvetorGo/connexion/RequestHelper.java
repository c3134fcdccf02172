/*
 * Static blocking HTTP helpers over OkHttp. Each returns the status code and body text in the
 * app's ResponseBody, or null on any exception or missing body. Non-2xx responses are returned
 * with their code rather than as null. Each call builds its own client: postBinary uses OkHttp's
 * default timeouts, and the others set 6-minute connect and read timeouts. execute blocks, so
 * callers must stay off the main thread.
 */
package com.Sydelin.TorvetorGo.connexion;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestHelper {

    /**
     * Content type for the text bodies sent by postXml and put.
     */
    public static final MediaType XML_MEDIA_TYPE  = MediaType.parse("application/xml; charset=utf-8");
    public static final MediaType BINARY_MEDIA_TYPE  = MediaType.parse("application/octet-stream");

    /**
     * Sends raw bytes as application/octet-stream, with the default client timeouts.
     */
    public static com.Sydelin.TorvetorGo.connexion.ResponseBody postBinary(String url, byte[] content) {
        try{
            OkHttpClient client = new OkHttpClient.Builder().build();

            RequestBody body = RequestBody.create(BINARY_MEDIA_TYPE,content);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            okhttp3.ResponseBody res = response.body();
            if(res!=null){
                int code = response.code();
                res.byteStream();
                // string() reads the whole body, decoding with the Content-Type charset or UTF-8,
                // and closes it.
                String strResp = res.string();
                return new com.Sydelin.TorvetorGo.connexion.ResponseBody( code,strResp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reached after a caught exception or a null body, so callers must check for null before
        // reading the code.
        return null;
    }
    /**
     * Posts raw bytes with the query string appended to the URL.
     */
    public static com.Sydelin.TorvetorGo.connexion.ResponseBody postBinaryWithQuery(String url, byte[] content, String query) {

        try{
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(6, TimeUnit.MINUTES)
                    .connectTimeout(6, TimeUnit.MINUTES)
                    .build();
            RequestBody queryParam  = RequestBody.create(XML_MEDIA_TYPE,query);
            RequestBody body = RequestBody.create(BINARY_MEDIA_TYPE,content);
            url = url+"?"+query;
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            okhttp3.ResponseBody res = response.body();
            if(res!=null){
                int code = response.code();
                res.byteStream();
                String strResp = res.string();
                return new com.Sydelin.TorvetorGo.connexion.ResponseBody( code,strResp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;

    }
    /**
     * Sends a DELETE with no body and returns the server's status and text.
     */
    public static com.Sydelin.TorvetorGo.connexion.ResponseBody delete(String url) {
        try{
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(6, TimeUnit.MINUTES)
                    .connectTimeout(6, TimeUnit.MINUTES)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .delete()
                    .build();
            Response response = client.newCall(request).execute();
            okhttp3.ResponseBody res = response.body();
            if(res!=null){
                int  code = response.code();
                res.byteStream();
                String strResp = res.string();
                return new com.Sydelin.TorvetorGo.connexion.ResponseBody( code,strResp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public static com.Sydelin.TorvetorGo.connexion.ResponseBody get(String url,String query) {
        // Same unencoded appending as postBinaryWithQuery. An empty query leaves a trailing "?".
        url = url+"?"+query;

        try{
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(6, TimeUnit.MINUTES)
                    .connectTimeout(6, TimeUnit.MINUTES)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            okhttp3.ResponseBody res = response.body();
            if(res!=null){
                int  code = response.code();
                res.byteStream();
                String strResp = res.string();
                return new com.Sydelin.TorvetorGo.connexion.ResponseBody( code,strResp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Posts a string as application/xml with UTF-8 encoding.
     */
    public static com.Sydelin.TorvetorGo.connexion.ResponseBody postXml(String url, String content) {
        try{
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(6, TimeUnit.MINUTES)
                    .connectTimeout(6, TimeUnit.MINUTES)
                    .build();

            RequestBody body = RequestBody.create(XML_MEDIA_TYPE,content);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            okhttp3.ResponseBody res = response.body();
            if(res!=null){
                int code = response.code();
                res.byteStream();
                String strResp = res.string();
                return new com.Sydelin.TorvetorGo.connexion.ResponseBody( code,strResp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;

    }
    /**
     * Same as postXml, but uses PUT.
     */
    public static com.Sydelin.TorvetorGo.connexion.ResponseBody put(String url, String content) {
        try{
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(6, TimeUnit.MINUTES)
                    .connectTimeout(6, TimeUnit.MINUTES)
                    .build();

            RequestBody body = RequestBody.create(XML_MEDIA_TYPE,content);
            Request request = new Request.Builder()
                    .url(url)
                    .put(body)
                    .build();
            Response response = client.newCall(request).execute();
            okhttp3.ResponseBody res = response.body();
            if(res!=null){
                int code = response.code();
                res.byteStream();
                String strResp = res.string();
                return new com.Sydelin.TorvetorGo.connexion.ResponseBody( code,strResp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;

    }
}
