/*
 * Packs one deferred UI action into a Runnable, picked by taskType, so callers can post it to a
 * Handler or executor. The actions deliver a loaded font, show streaming errors, decode a still
 * video frame from bytes, show that frame, pass thumbnail results or failures on, and route the
 * splash screen to the next screen from stored flags. Cases 6 and 7 work in sequence: case 6
 * decodes off the main thread and posts a new TaskRunner of type 7 to the fragment's mainHandler,
 * which shows the bitmap there.
 */
package app.nfc;


import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.nfc.tech.IsoDep;
import android.view.View;
import android.widget.ImageView;

import app.player.StreamingStatusCallback;
import app.player.VideoTask;
import androidx.core.content.res.ResourcesCompat;
import app.evvelor.VideoThumbnailCallback;

import com.Sydelin.TorvetorGo.PrivacyNoticeActivity;
import com.Sydelin.TorvetorGo.SplashScreenActivity;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.TermsAndConditionsActivity;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.Sydelin.TorvetorGo.evvelor.BaseVideoStreamingFragment;
import com.Sydelin.TorvetorGo.evvelor.EvveLorFrameExtractor;
import com.Sydelin.TorvetorGo.evvelor.controls.PtzControlsManager;


import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;

public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run(); any value other than 2 or 5 to 11 falls through to the
     * splash-screen routing in the default branch.
     */
    public final int taskType;
    /**
     * Each branch casts target and argument to its own types, so a pair that does not match the
     * chosen taskType throws ClassCastException when run.
     */
    public final Object target;
    public final Object argument;

    public TaskRunner(int taskType, Object target, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (taskType) {
            // Passes the loaded Typeface to the font callback.
            case 2 -> ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) argument);

            case 5 -> {
                BaseVideoStreamingFragment fragment = (BaseVideoStreamingFragment) target;
                Exception error = (Exception) argument;

                // Prefixes the exception message so the fragment shows it as an RTSP failure.
                fragment.showError("RTSP error: " + error.getMessage());
            }

            case 6 -> {
                BaseVideoStreamingFragment fragment = (BaseVideoStreamingFragment) target;
                byte[] data = (byte[]) argument;

                Bitmap bitmap = null;

                // A null data array throws inside this try, so it ends as a failed decode and the
                // failure task is posted, rather than the exception escaping run.
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 is tried first because it uses half the memory per pixel of
                    // ARGB_8888.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // Turning off density scaling keeps the bitmap at its encoded pixel size, so
                    // applyVideoSize later receives the frame's real dimensions.
                    options.inScaled = false;

                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    // decodeByteArray returns null when it cannot decode, so the same bytes are
                    // retried with ARGB_8888.
                    if (bitmap == null) {
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    }

                    if (bitmap == null) {
                        // Last fallback decodes the same bytes through a stream.
                        ByteArrayInputStream stream = new ByteArrayInputStream(data);
                        BitmapFactory.Options streamOptions = new BitmapFactory.Options();
                        streamOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bitmap = BitmapFactory.decodeStream(stream, null, streamOptions);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

                // On success the frame is kept in lastFrame before display is posted; on failure
                // VideoTask type 4 is posted instead.
                if (bitmap != null) {
                    fragment.lastFrame = bitmap;
                    fragment.mainHandler.post(new TaskRunner(7, fragment, bitmap));
                } else {
                    fragment.mainHandler.post(new VideoTask(fragment, 4));
                }
            }

            case 7 -> {
                BaseVideoStreamingFragment fragment = (BaseVideoStreamingFragment) target;
                Bitmap bitmap = (Bitmap) argument;
                // This runs later on the main thread, so the fragment may have been detached since
                // decoding; in that case the frame is dropped silently.
                if (fragment.isAdded() && fragment.getContext() != null) {
                    if (fragment.imageView != null && fragment.textureView != null) {
                        fragment.applyVideoSize(bitmap.getWidth(), bitmap.getHeight());
                        fragment.imageView.setVisibility(View.VISIBLE);
                        // The still image replaces the live texture view, so the two views are
                        // shown one at a time.
                        fragment.textureView.setVisibility(View.GONE);
                        fragment.imageView.setImageBitmap(bitmap);
                        fragment.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        fragment.showStatus("JPEG frame");
                    }
                }

            }

            case 8 -> {
                StreamingStatusCallback statusCallback = (StreamingStatusCallback) target;
                String message = (String) argument;
                // Forwards the message to the fragment held by the status callback.
                statusCallback.fragment.showError(message);
            }

            case 9 -> {
                VideoThumbnailCallback thumbnailCallback = (VideoThumbnailCallback) target;
                Bitmap frame = (Bitmap) argument;
                HashMap frameCache = EvveLorFrameExtractor.frameCache;

                // Passes the extracted frame to the thumbnail callback.
                thumbnailCallback.onFrameExtracted(frame);
            }

            case 10 -> {
                VideoThumbnailCallback thumbnailCallback = (VideoThumbnailCallback) target;
                Exception error = (Exception) argument;
                HashMap frameCache = EvveLorFrameExtractor.frameCache;

                error.getMessage();
                // Reports the extraction error to the thumbnail callback as a failure.
                thumbnailCallback.onFailure();
            }

            case 11 -> {
                PtzControlsManager manager = (PtzControlsManager) target;
                Exception error = (Exception) argument;
                PtzControlsManager.PtzCommandCallback ptzCallback = manager.callback;

                error.getMessage();
            }

            default -> {
                SplashScreenActivity mSplashScreenActivity = (SplashScreenActivity) target;
                Activity finish = (SplashScreenActivity) argument;
                int requestCode = SplashScreenActivity.requestCode;
                try {
                    // Creates a new DBAdapter on every run and publishes it through the static
                    // StaticDatas.dbAdapter, where other screens read it.
                    StaticDatas.dbAdapter = new DBAdapter(mSplashScreenActivity.getApplicationContext());
                    // A stored gesture passage takes precedence over the terms and privacy flags.
                    if (StaticDatas.dbAdapter.hasGesturePassage()) {
                        Intent mainActivityI = new Intent(mSplashScreenActivity, UnlockerFragmentActivity.class);
                        mainActivityI.putExtra("isStart", false);
                        mainActivityI.setData(mSplashScreenActivity.getIntent().getData());

                        mSplashScreenActivity.startActivity(mainActivityI);
                    } else {
                        Intent intent;

                        // Example: terms accepted and privacy not leads to PrivacyNoticeActivity;
                        // both accepted leads to UnlockerFragmentActivity with isStart false;
                        // terms not accepted leads to TermsAndConditionsActivity whatever the
                        // privacy flag is.
                        if (StaticDatas.dbAdapter.isTermsAccepted() && !StaticDatas.dbAdapter.isPrivacyAccepted()) {
                            intent = new Intent(mSplashScreenActivity, PrivacyNoticeActivity.class);
                        } else if (StaticDatas.dbAdapter.isTermsAccepted() && StaticDatas.dbAdapter.isPrivacyAccepted()) {
                            intent = new Intent(mSplashScreenActivity, UnlockerFragmentActivity.class);
                            intent.putExtra("isStart", false);
                        } else {
                            intent = new Intent(mSplashScreenActivity, TermsAndConditionsActivity.class);
                        }
                        // Passes on the data URI the splash screen was started with, so the next
                        // screen receives it.
                        intent.setData(mSplashScreenActivity.getIntent().getData());

                        mSplashScreenActivity.startActivity(intent);

                    }
                    // The argument activity is finished only after startActivity returned; an
                    // exception earlier skips this and leaves it open.
                    finish.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
