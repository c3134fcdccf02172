/*
 * Declares the recorder's HTTP endpoints as a Retrofit interface, which EvveLorClient turns into a
 * working implementation through a Simple XML converter. As a result, request and response bodies
 * are XML-mapped EvveLorSequence or EvveLorMethod objects. Six calls share the cgi/recorder path
 * and differ only in HTTP verb and body content, while thumbnail images come from a separate GET
 * as raw bytes.
 */
package co.brivoria.videoedgeandroidclient;

import co.brivoria.videoedgeandroidclient.model.response.EvveLorMethod;
import co.brivoria.videoedgeandroidclient.model.response.EvveLorSequence;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface EvveLorApi {

    @POST("cgi/recorder")
    Call<EvveLorSequence> describeCameras(@Body EvveLorSequence request);

    /**
     * Unlike the other recorder calls, this one is sent with PUT and exchanges a single
     * EvveLorMethod rather than a sequence of properties.
     */
    @PUT("cgi/recorder")
    Call<EvveLorMethod> describeThumbnails(@Body EvveLorMethod request);

    @POST("cgi/recorder")
    Call<EvveLorSequence> searchVideos(@Body EvveLorSequence request);

    @POST("cgi/recorder")
    Call<EvveLorSequence> getRecorderInfo(@Body EvveLorSequence request);

    @POST("cgi/recorder")
    Call<EvveLorSequence> getCameraStatus(@Body EvveLorSequence request);

    @POST("cgi/recorder")
    Call<EvveLorSequence> getRecorderState(@Body EvveLorSequence request);

    @GET("admin-cgi/retrieveThumbnail")
    Call<ResponseBody> retrieveThumbnail(@Query("camera") int camera, @Query("id") String identifier);
}
