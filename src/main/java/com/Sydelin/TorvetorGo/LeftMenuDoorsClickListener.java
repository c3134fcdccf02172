/*
 * Each click makes a new Handler on the calling thread's looper, which for a view click is the
 * main thread, and passes this listener itself to UiActionRunnable. An exception from the icon
 * lookup or from the post is printed, and the click then has no other effect.
 */
package com.Sydelin.TorvetorGo;

import android.os.Handler;
import android.view.View;

import app.ui.callbacks.UiActionRunnable;
import compat.DrawableLoader;

/**
 * Swaps the first tile's icon at once, then posts UiActionRunnable with code 3 after 500 ms so the
 * new icon shows first.
 */
public final class LeftMenuDoorsClickListener implements View.OnClickListener {

    public final LeftMenuFragment menu;

    public LeftMenuDoorsClickListener(LeftMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        try {
            Handler handler = new Handler();
            this.menu.tileIcon.setImageDrawable(DrawableLoader.getDrawable(this.menu.getActivity(), 2131231262));
            handler.postDelayed(new UiActionRunnable(this, 3), 500L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
