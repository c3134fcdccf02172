/*
 * On a long press, offers the app's log file to other apps through the system share chooser. The
 * file in the app's external files directory is exposed as a content URI through a FileProvider,
 * then an ACTION_SEND intent is built with the calling package and activity, subject, body text
 * and the URI as its stream, with read permission granted to the receiver. Any exception is logged
 * and the press is reported as not consumed.
 */
package app.auth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;

import app.support.ShareIntentHelper;
import logging.AppLogger;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class ShareLogFileLongClickListener implements View.OnLongClickListener {
    public final LoginSelectServerFragment fragment;

    public ShareLogFileLongClickListener(LoginSelectServerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            Activity callingActivity = null;
            // getExternalFilesDir can return null when external storage is unavailable; the
            // resulting exception lands in the catch below.
            File myFile = new File(fragment.getActivity().getExternalFilesDir(null).getAbsolutePath(), "epgo-Android-logs.txt");

            // The authority is the package name plus .provider, which must match a FileProvider
            // declared for this app; getUriForFile throws if the file lies outside its configured
            // paths.
            Uri attachmentUri = FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() + ".provider", myFile);

            if (attachmentUri != null) {

                Context context = fragment.getActivity();
                Intent intent = new Intent().setAction("android.intent.action.SEND");
                intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", context.getPackageName());
                intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                // Find the activity behind any context wrappers
                for (; context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
                    if (context instanceof Activity) {
                        callingActivity = (Activity) context;
                        break;
                    }
                }
                if (callingActivity != null) {
                    ComponentName componentName = callingActivity.getComponentName();
                    intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
                    intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
                }

                // MIME type, subject, body text and chooser title all come from string resources.
                intent.setType(fragment.getActivity().getString(R.string.apk_mime_type));
                ArrayList<Uri> streams = new ArrayList<>();
                streams.add(attachmentUri);
                intent.putExtra("android.intent.extra.SUBJECT", fragment.getActivity().getString(R.string.apk_email_subject));
                intent.putExtra("android.intent.extra.TEXT", (CharSequence) fragment.getActivity().getString(R.string.apk_email_text));

                if (streams.size() > 1) {
                    intent.setAction("android.intent.action.SEND_MULTIPLE");
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", streams);
                    ShareIntentHelper.attachStreams(intent, streams);
                } else {
                    intent.setAction("android.intent.action.SEND");
                    if (!streams.isEmpty()) {
                        intent.putExtra("android.intent.extra.STREAM", streams.get(0));
                        ShareIntentHelper.attachStreams(intent, streams);
                    } else {
                        intent.removeExtra("android.intent.extra.STREAM");
                        ShareIntentHelper.clearStreams(intent);
                    }
                }

                // Setting the data together with FLAG_GRANT_READ_URI_PERMISSION lets the chosen
                // app open the content URI, which it could not read otherwise.
                intent.setData(attachmentUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                fragment.getActivity().startActivity(Intent.createChooser(intent, fragment.getActivity().getString(R.string.apk_email_title)));
                // False on every path, so the long click is never reported as consumed.
                return false;
            }
        } catch (
                Exception e) {
            AppLogger.getInstance(fragment.getActivity()).log(2,
                    "Exception in Sharing Log File: " + e.getMessage() + " StackTrace: " + Arrays.toString(e.getStackTrace()) + "\n");
        }
        return false;
    }
}
