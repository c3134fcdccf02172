/*
 * Static helpers for a version check, error logging, an alert with only a cancel button, and
 * splitting a delimited server URL string.
 */
package com.Sydelin.TorvetorGo.utils;

import app.dispatch.CancelDialogClickListener;

import android.app.AlertDialog;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.Sydelin.TorvetorGo.R;

public class Utils {

    public static boolean isSupportedVersion(String version)
    {
        boolean supported =false;
        int []majorminor = {-1,-1};
        final String[] tokens = version.split("\\.");
        // With fewer than two dot-separated parts both values stay -1, so the check fails; a
        // non-numeric part throws NumberFormatException.
        if (tokens.length >= 2) {
             majorminor[0] = Integer.parseInt(tokens[0]);
             majorminor[1] = Integer.parseInt(tokens[1]);
        }
        int major = majorminor[0];
        int minor = majorminor[1];

        logError(version);
        // Only major 9 with a minor above 9 passes: 9.10 is supported, while 9.9 and 10.0 are not.
        if(major==9&&minor>9)
            supported = true;
        return supported;
    }

    public static void logError(String t) {
        Log.e("qwerty", t);
    }


    public static void showAlert(FragmentActivity mContext, String title, String body) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The dialog is not cancelable, so the negative button is the only way to close it.
        AlertDialog alert = builder.setTitle(title).setMessage(body).setCancelable(false).setNegativeButton(mContext.getApplicationContext().getString(R.string.cancel), new CancelDialogClickListener(6)).create();
        alert.show();
    }


    public static String[] parseServerUrls(String urls) {
        String tmp ;
        if(urls.contains("http://:")) {
             tmp = urls.replace("http://:", "http://");

        } else if(urls.contains("https://:")) {
            tmp = urls.replace("https://:", "https://");

        }
        else
            tmp = urls;
        // Splits on the literal |||; for example, a|||b gives a and b.
        return tmp.split("\\|\\|\\|");
    }
}
