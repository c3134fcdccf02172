/*
 * A fragment with no view of its own that, on attach, resets StaticDatas, calls
 * setCurrentScreen(2) and prepares a Handler and a UiActionRunnable. Each start shows a
 * non-cancelable please-wait dialog on the main activity, if one is referenced, and schedules the
 * runnable one second later.
 */
package com.Sydelin.TorvetorGo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import activity.LogoutCallback;
import app.ui.callbacks.UiActionRunnable;

public class InitEmptyFragment extends Fragment {
    public ProgressDialog progressDialog;
    public Handler handler;
    public UiActionRunnable retryRunnable;
    public int attempts;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try
        {
            StaticDatas.resetState();
            StaticDatas.setCurrentScreen(2);
            // Reset on every attach, so a reattached fragment starts counting from zero.
            attempts = 0;
            handler = new Handler();
            retryRunnable = new UiActionRunnable(this, 2);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        LogoutCallback mainActivity = (LogoutCallback) StaticDatas.mainActivityRef.get();
        // If the reference yields null, no dialog is shown and progressDialog keeps whatever it
        // held before.
        if (mainActivity != null) {
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setMessage(mainActivity.getString(R.string.pleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // handler is set before retryRunnable in onAttach, so it is non-null whenever this test
        // passes.
        if (retryRunnable != null) {
            // Removing first leaves only the new post pending from here, so repeated starts do not
            // stack runs.
            handler.removeCallbacks(retryRunnable);
            handler.postDelayed(retryRunnable, 1000);
        }
    }
}
