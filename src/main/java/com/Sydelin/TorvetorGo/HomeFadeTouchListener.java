/*
 * Lets a finger drag scroll the home fragment's scrollView and treats a release with no drag as a
 * tap. A tap fades the scroll view out over 500 ms and swaps an icon. After the same 500 ms it
 * posts ActionRunnable with code 29, so that step starts as the fade ends. startY and scrolling
 * carry state from the down event to the moves and the release.
 */
package com.Sydelin.TorvetorGo;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import compat.DrawableLoader;
import app.dispatch.ActionRunnable;

public final class HomeFadeTouchListener implements View.OnTouchListener {

    public final HomeFragment homeFragment;
    public float startY;
    public boolean scrolling;

    public HomeFadeTouchListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
        this.startY = 0.0F;
        this.scrolling = false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        try {
            // Masking with 255 removes the pointer index bits, leaving 0 for down, 1 for up and 2
            // for move.
            switch (event.getAction() & 255) {
                case 0:
                    this.scrolling = false;
                    this.startY = event.getY();
                    break;
                case 1:

                    try {
                        if (!this.scrolling) {

                            this.homeFragment.scrollView.animate().alpha(0.0F).setDuration(500L);
                            Handler handler = new Handler();
                            ImageView icon = (ImageView)this.homeFragment.rootView.findViewById(2131296942);
                            icon.setImageDrawable(DrawableLoader.getDrawable(this.homeFragment.getActivity(), 2131231316));
                            handler.postDelayed((Runnable)(new ActionRunnable(this, 29)), 500L);

                        }
                    } catch (Exception ex) {

                        ex.printStackTrace();
                        return false;
                    }

                    // a release also applies the last scroll delta
                case 2:
                    // The delta is measured from the down position, not from the previous move.
                    // With down at y=300, moves to 290 and 280 give 10 and 20, and only the second
                    // is over 10 and marks a drag.
                    int delta = (int)(this.startY - event.getY());
                    if (Math.abs(delta) > 10) {
                        this.scrolling = true;
                    }

                    this.homeFragment.scrollView.scrollBy(0, delta);
                    break;

            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
        // Returning false lets the view's own touch handling see the event too.
        return false;
    }

}
