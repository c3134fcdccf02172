package co.brivoria.videoedgeandroidclient;

import c5.b_2;

import e5.f_2;
import e5.o_2;
import e5.p;

/**
 * Six calls share the cgi/recorder path under different annotations; only the thumbnail download
 * uses admin-cgi.
 */
public interface EvveLorApi {

    @o_2("cgi/recorder")
    b_2 describeCameras();

    @p("cgi/recorder")
    b_2 describeThumbnails();

    @o_2("cgi/recorder")
    b_2 searchVideos();

    @o_2("cgi/recorder")
    b_2 getRecorderInfo();

    @o_2("cgi/recorder")
    b_2 getCameraStatus();

    @o_2("cgi/recorder")
    b_2 getRecorderState();

    @f_2("admin-cgi/retrieveThumbnail")
    b_2 retrieveThumbnail();
}
