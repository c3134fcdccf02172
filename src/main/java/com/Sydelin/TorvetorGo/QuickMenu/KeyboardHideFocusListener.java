/*
 * Hides the soft keyboard when the attached view gains focus, through the activity's input method
 * service. Its behaviour is identical to HideKeyboardOnFocusListener.
 */
package com.Sydelin.TorvetorGo.QuickMenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard hide on focus for a view
 */
public final class KeyboardHideFocusListener implements View.OnFocusChangeListener {
    public final Activity activity;

    public KeyboardHideFocusListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing, and flags value 0 requests an unconditional hide.
        if (hasFocus) {
            InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null service from getSystemService skips the hide.
            if (inputMgr != null) {
                inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
