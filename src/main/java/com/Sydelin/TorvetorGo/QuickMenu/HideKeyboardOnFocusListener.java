/*
 * Closes the soft keyboard whenever the view it is attached to gains focus, using the activity's
 * input method service and the view's window token. Losing focus does nothing.
 */
package com.Sydelin.TorvetorGo.QuickMenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides keyboard when view gains focus
 */
public final class HideKeyboardOnFocusListener implements View.OnFocusChangeListener {
    public final Activity activity;

    public HideKeyboardOnFocusListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus acts, and flags value 0 asks for an unconditional hide.
        if (hasFocus) {
            InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, and in that case the call is skipped.
            if (inputMgr != null) {
                inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
