/*
 * Binds camera rows for a list: each row gets the camera's name, its DVR's name, a type label and
 * colour, and a thumbnail loaded in the background. getView resets the reused row and tags its
 * status image with the camera it now shows. It then hands off to bindEvveLorCamera for
 * VEDVRCamera entries or to bindDvrCamera for the rest. Thumbnail loads run on a three-thread
 * pool, and pendingTasks maps each image view to its newest load, so a recycled row cancels the
 * load started for its previous camera. For DVR cameras the load is posted with a short delay and
 * goes through loadThumbnail, which drops it if the row has since moved to another camera.
 */
package com.Sydelin.TorvetorGo.Video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.video.search.CameraRowViewHolder;
import app.video.search.CameraThumbnailDelegate;
import app.video.search.ThumbnailLoadTask;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.DVRCamera;
import com.Sydelin.TorvetorGo.objects.KTCamera;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.objects.VEDVRCamera;
import com.Sydelin.TorvetorGo.tasks.evvelor.LoadEvveLorCameraThumbnailTask;
import com.Sydelin.TorvetorGo.evvelor.network.EvveLorApiCamera;

import common.DelayedThumbnailRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Adapter that shows a list of cameras with their name, DVR, type and status.
 */
public class CamerasAdapter extends BaseAdapter {
    public final ArrayList<DVRCamera> cameras;
    public final Activity activity;

    /**
     * Keyed by the row's status image, not by camera, so there is one entry per row, replaced or
     * cancelled whenever that row is bound again.
     */
    public final HashMap<ImageView, AsyncTask> pendingTasks = new HashMap<ImageView, AsyncTask>();
    public final ExecutorService requestPool;
    public final ExecutorService thumbnailExecutor;
    public final OkHttpClient httpClient;

    public CamerasAdapter(ArrayList<DVRCamera> cameras, FragmentActivity activity2) {
        this.cameras = cameras;
        this.activity = activity2;
        requestPool = Executors.newFixedThreadPool(3);
        // At most three thumbnail loads run at once; further loads queue until a thread is free.
        thumbnailExecutor = Executors.newFixedThreadPool(3);
       httpClient = new OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build();    }

    @Override
    public final int getCount() {
        return this.cameras.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.cameras.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parentView) {
        View v = convertView;
        CameraRowViewHolder holder;

        try {

            // avoid calls to findViewById if the view has already been created
            if (v == null) {
                v = LayoutInflater.from(this.activity).inflate(R.layout.camerarow, parentView, false);
                holder = new CameraRowViewHolder();
                holder.previewIcon = (ImageView) v.findViewById(R.id.row_preview_icon);
                holder.statusIcon = (ImageView) v.findViewById(R.id.row_status_icon);
                holder.nameText = (TextView) v.findViewById(R.id.row_camera_name);
                holder.modelText = (TextView) v.findViewById(R.id.row_camera_model);
                holder.addressText = (TextView) v.findViewById(R.id.row_camera_address);
                holder.typeIcon = (ImageView) v.findViewById(R.id.row_type_icon);
                v.setTag(holder);
            } else {
                holder = (CameraRowViewHolder) v.getTag();
            }
            // Rows start clickable, and each bind path below clears that for the types it
            // recognises, so only a DVR camera with an unrecognised port stays clickable.
            v.setClickable(true);
            DVRCamera cam = this.cameras.get(position);
            holder.nameText.setText(cam.getName());
            holder.modelText.setText(cam.getDvrName());
            // The status image starts empty and fully transparent, and a thumbnail load fades it
            // back in, so a recycled row doesn't keep the previous camera's picture.
            holder.statusIcon.setImageDrawable(null);
            // The camera the row shows now: a thumbnail load still due for an earlier one is dropped.
            holder.statusIcon.setTag(R.id.row_status_icon, cam);
            holder.statusIcon.animate().alpha(0f).setDuration(0);
            holder.previewIcon.setImageResource(R.drawable.ic_baseline_photo_camera_24);

            if (cam instanceof VEDVRCamera){
                bindEvveLorCamera(v, holder, (VEDVRCamera) cam);
            } else {
                bindDvrCamera(v, holder, cam);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    public final void bindDvrCamera(@NonNull View view, @NonNull CameraRowViewHolder holder, @NonNull DVRCamera cam) {
        // Assumes a non-EvveLor DVRCamera wraps a KTCamera; any other type throws
        // ClassCastException, which getView catches and logs, leaving the row half bound.
        KTCamera camera = (KTCamera) cam.getCamera();
        // Black text and a hidden type icon stay for every case except a usable camera on port 0.
        int colorId = R.color.black;

        Context context = this.activity;
        String type = context.getString(R.string.VIDEO_CAMERA_TYPE_UNKNOWN);

        String camName = cam.getName();
        String address = camera.address;
        String host = cam.getDvr().hostUrl;
        String session = cam.getDvr().sessionId;
        int imageVisibility = View.GONE;

        // other port values keep the unknown type
        switch (camera.port) {
            case 2:
                type = context.getString(R.string.VIDEO_CAMERA_TYPE_SWITCHER);
                view.setClickable(false);

                break;

            case 1:
                type = context.getString(R.string.VIDEO_CAMERA_TYPE_PTZ);
                view.setClickable(false);

                // Port 0 counts as a camera only with an assigned channel (not -1) and a DVR host;
                // for example, channel 3 with an empty hostUrl shows as unassigned in black.
                break; case 0:
                if (camera.channel != -1 && !TextUtils.isEmpty(cam.getDvr().hostUrl)) {
                    type = context.getString(R.string.VIDEO_CAMERA_TYPE_CAMERA);
                    holder.previewIcon.setImageResource(R.drawable.ic_baseline_videocam_offline_24);
                    view.setClickable(false);
                    imageVisibility = View.VISIBLE;
                    colorId = R.color.green;

                    // A thumbnail is scheduled only when the DVR has a session and the camera an
                    // address, with attempt 1. If the row is rebound to another camera within the
                    // 100 ms delay, loadThumbnail finds a different tag and drops the load.
                    if (!TextUtils.isEmpty(cam.getDvr().sessionId) && !TextUtils.isEmpty(((KTCamera) cam.getCamera()).address)) {
                        holder.statusIcon.postDelayed(new DelayedThumbnailRunnable(this, cam, camera, holder, 1), 100);
                    }
                } else {
                    type = context.getString(R.string.VIDEO_CAMERA_TYPE_UNASSIGNED);
                }
                break;
        }

        String display_type = type;
        holder.addressText.setText(display_type);
        holder.addressText.setTextColor(context.getResources().getColor(colorId));
        holder.typeIcon.setVisibility(imageVisibility);
    }

    /**
     * Always shows the camera type in green with the type icon. It then fills the status image
     * either from image bytes the API camera already holds or by starting a
     * LoadEvveLorCameraThumbnailTask.
     */
    public final void bindEvveLorCamera(@NonNull View view, @NonNull CameraRowViewHolder holder, @NonNull VEDVRCamera cam) {
        int colorId = R.color.green;

        holder.addressText.setText(R.string.VIDEO_CAMERA_TYPE_CAMERA);
        holder.addressText.setTextColor(this.activity.getResources().getColor(colorId));
        view.setClickable(false);
        holder.previewIcon.setImageResource(R.drawable.ic_baseline_videocam_offline_24);
        holder.typeIcon.setVisibility(View.VISIBLE);

        // get the image
        ImageView imageView = holder.statusIcon;
        // Cancels the load still running for this image view from its previous bind; a cancelled
        // AsyncTask skips onPostExecute, so that result for another camera doesn't land in this
        // row.
        AsyncTask pendingTask = this.pendingTasks.get(imageView);
        if (pendingTask != null && !pendingTask.isCancelled()) {
            pendingTask.cancel(true);
            this.pendingTasks.remove(imageView);
        }

        EvveLorApiCamera api = cam.apiCamera;
        // With no API camera nothing is loaded, and the status image stays empty and transparent
        // from getView.
        if (api != null) {

            byte[] data = api.imageData;

            if (data != null) {
                // Held bytes that fail to decode give a null bitmap, so the code falls through to
                // a fresh network load instead of returning.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.animate().alpha(1.0F).setDuration(1100);
                    return;
                }
            }

            KTDVR dvr = cam.dvr;
            LoadEvveLorCameraThumbnailTask task = new LoadEvveLorCameraThumbnailTask();
            task.dvr = dvr;
            CameraThumbnailDelegate delegate = new CameraThumbnailDelegate(this, imageView, task);
            task.delegateRef = new WeakReference(delegate);
            // The task holds its delegate weakly: the row's image keeps it until the thumbnail is in.
            imageView.setTag(delegate);
            // Recorded before execution so that the next bind of this row can find the task and
            // cancel it.
            pendingTasks.put(imageView, task);
            // Runs on the adapter's shared three-thread pool, with the API camera as its single
            // parameter.
            task.executeOnExecutor(this.thumbnailExecutor, new EvveLorApiCamera[]{api});

        }
    }

    /**
     * Static entry point for DVR thumbnails, reached through the delayed runnable posted in
     * bindDvrCamera. It starts a ThumbnailLoadTask only if the row's status image is still tagged
     * with this same DVRCamera object (compared by identity) and the DVR has both a session and a
     * host; otherwise it does nothing. attempt is passed to the task unchanged.
     */
    public static void loadThumbnail(CamerasAdapter adapter, DVRCamera dvrCamera, final KTCamera camera,
                                      final ImageView previewImage, int attempt) {
        // get the image

        final HashMap<ImageView, AsyncTask> pendingTasks = adapter.pendingTasks;
        String address = camera.address;

        if (previewImage.getTag(R.id.row_status_icon) == dvrCamera && !TextUtils.isEmpty(dvrCamera.getDvr().sessionId) &&
                !TextUtils.isEmpty(dvrCamera.getDvr().hostUrl)){

            AsyncTask pendingTask;

            pendingTask = pendingTasks.get(previewImage);
            // The older task is cancelled, but its map entry is simply overwritten by the put
            // below.
            if (pendingTask != null && !pendingTask.isCancelled()) {
                pendingTask.cancel(true);
            }

            // For example, host H, session S and address A give
            // H/video.web/thumbnail?s=S&camera=A&size=0; the parts are joined as they are, without
            // URL encoding.
            String[] params = new String[]{dvrCamera.getDvr().hostUrl
                    + "/video.web/thumbnail?s="
                    + dvrCamera.getDvr().sessionId
                    + "&camera="
                    + address
                    + "&size=0"
            };
            ThumbnailLoadTask task = new ThumbnailLoadTask(adapter,attempt,address,previewImage,dvrCamera,camera);
            pendingTasks.put(previewImage, task);
            task.executeOnExecutor(adapter.thumbnailExecutor, params);
        }
    }

}
