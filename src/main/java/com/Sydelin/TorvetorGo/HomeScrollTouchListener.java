/*
 * Handles drag scrolling and taps for the home fragment's scrollView, in the same way as
 * HomeFadeTouchListener. It uses a different icon view and image, and posts ActionRunnable with
 * code 28 after the 500 ms fade. A down event resets scrolling and stores startY, and each move
 * scrolls by the distance from that start. A release counts as a tap only if no move went more
 * than 10 pixels from the start.
 */
package com.Sydelin.TorvetorGo;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import compat.DrawableLoader;
import app.dispatch.ActionRunnable;

public final class HomeScrollTouchListener implements View.OnTouchListener {

    public final HomeFragment homeFragment;
    public float startY = 0.0F;
    public boolean scrolling = false;

    public HomeScrollTouchListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        try {

                switch (event.getAction() & 255) {
                    case 0:
                        this.scrolling = false;
                        this.startY = event.getY();
                        break;
                    case 1:

                        try {
                            // The scrolling flag is checked before this release's own delta is
                            // applied. Only the moves before the release decide whether it was a
                            // tap.
                            if (!this.scrolling) {

                                homeFragment.scrollView.animate().alpha(0.0F).setDuration(500L);
                                Handler handler = new Handler();

                                ImageView icon = (ImageView)homeFragment.rootView.findViewById(2131296903);
                                icon.setImageDrawable(DrawableLoader.getDrawable(homeFragment.getActivity(), 2131231262));
                                handler.postDelayed(new ActionRunnable(this, 28), 500L);


                            }
                        } catch (Exception ex) {

                            ex.printStackTrace();
                            return false;
                        }

                        // a release also applies the last scroll delta
                    case 2:
                        int delta = (int)(this.startY - event.getY());
                        if (Math.abs(delta) > 10) {
                            this.scrolling = true;
                        }

                        homeFragment.scrollView.scrollBy(0, delta);
                        break;

                }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
        // Every path returns false, so this listener never consumes the touch.
        return false;
    }

}
