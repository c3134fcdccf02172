/*
 * Handles touches on the home screen while StaticDatas.homeControlsDisabled is false, and ignores
 * every event while it is true. Drags scroll the scroll view, and a release without a drag counts
 * as a tap. A tap fades retryButton, an image and a label to 0 over 500 ms and swaps an icon. It
 * then posts HomeNavigateTask for 500 ms later to open the home content.
 * HomeButtonVisibilityUpdater restores the image and label alpha on its next pass while controls
 * are enabled.
 */
package com.Sydelin.TorvetorGo;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import compat.DrawableLoader;

public final class HomeTouchListener implements View.OnTouchListener {

    public final HomeFragment homeFragment;
    public float startY;
    public boolean scrolling;

    public HomeTouchListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
        this.startY = 0.0F;
        this.scrolling = false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        try {
            if (!StaticDatas.homeControlsDisabled) {
                // performClick runs for every event, down and moves included. Any click listener
                // on the view therefore fires once per event, not once per tap.
                view.performClick();
                switch (event.getAction() & 255) {
                    case 0:
                        this.scrolling = false;
                        this.startY = event.getY();
                        break;
                    case 1:
                        try {
                            if (!this.scrolling) {
                                this.homeFragment.retryButton.animate().alpha(0.0F).setDuration(500L);
                                ImageView icon = (ImageView) this.homeFragment.rootView.findViewById(2131296942);
                                icon.setImageDrawable(DrawableLoader.getDrawable(this.homeFragment.getActivity(), 2131231316));
                                ((ImageView) this.homeFragment.rootView.findViewById(2131296943)).animate().alpha(0.0F).setDuration(500L);
                                ((TextView) this.homeFragment.rootView.findViewById(2131297607)).animate().alpha(0.0F).setDuration(500L);
                                (new Handler()).postDelayed(new HomeNavigateTask(this), 500L);

                            }
                        } catch (Exception ex) {

                            ex.printStackTrace();
                            return false;
                        }

                        // a release also applies the last scroll delta
                    case 2:
                        // Measured from the down point: with startY at 400, a move to 385 gives 15
                        // and marks a drag, while a move to 392 gives 8 and does not.
                        int delta = (int) (this.startY - event.getY());
                        if (Math.abs(delta) > 10) {
                            this.scrolling = true;

                        }

                        this.homeFragment.scrollView.scrollBy(0, delta);
                        break;

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return false;
    }

}
