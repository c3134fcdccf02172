/*
 * Each click makes a new Handler on the calling thread's looper, which for a view click is the
 * main thread. The delay lets the new tile3Icon be drawn before UiActionRunnable runs, and the
 * runnable receives this listener itself.
 */
package com.Sydelin.TorvetorGo;

import android.os.Handler;
import android.view.View;

import app.ui.callbacks.UiActionRunnable;
import compat.DrawableLoader;

/**
 * Swaps the third tile's icon, then posts UiActionRunnable with code 5 after 500 ms. Failures are
 * printed only.
 */
public final class LeftMenuInputsClickListener implements View.OnClickListener {

    public final LeftMenuFragment menu;

    public LeftMenuInputsClickListener(LeftMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        try {
            Handler handler = new Handler();
            // getActivity returns null once the fragment is detached; any exception that causes is
            // caught below.
            this.menu.tile3Icon.setImageDrawable(DrawableLoader.getDrawable(this.menu.getActivity(), 2131231284));
            handler.postDelayed(new UiActionRunnable(this, 5), 500L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
