/*
 * Checks the home screen every 500 ms and shows or hides a button, an image and a label according
 * to StaticDatas.homeControlsDisabled. Each run looks the views up again in the fragment's
 * rootView. It skips the update while rootView is missing or the fragment is detached. It posts
 * itself again on HomeFragment.mainHandler only while isAdded() is true, so the loop ends once the
 * fragment is removed and does not start again by itself.
 */
package com.Sydelin.TorvetorGo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class HomeButtonVisibilityUpdater implements Runnable {

    public final HomeFragment fragment;

    public HomeButtonVisibilityUpdater(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (this.fragment.rootView != null && this.fragment.isAdded()) {
            Button button = (Button)this.fragment.rootView.findViewById(2131296477);
            ImageView image = (ImageView)this.fragment.rootView.findViewById(2131296943);
            // The image and label ids are the same ones HomeTouchListener fades to 0 on a tap.
            TextView label = (TextView)this.fragment.rootView.findViewById(2131297607);
            if (StaticDatas.homeControlsDisabled) {
                if (button != null) {
                    // Hidden views skip layout.
                    button.setVisibility(View.GONE);
                }

                if (image != null) {
                    image.setVisibility(View.GONE);
                }

                if (label != null) {
                    label.setVisibility(View.GONE);
                }
            } else {
                if (button != null) {
                    // The alpha is reset because tap handlers fade these views to 0.
                    button.setVisibility(View.VISIBLE);
                    button.setAlpha(1.0F);
                }

                if (image != null) {
                    image.setVisibility(View.VISIBLE);
                    image.setAlpha(1.0F);
                }

                if (label != null) {
                    label.setVisibility(View.VISIBLE);
                    // Unlike the other two views, the label goes back to 0.9 opacity, not 1.
                    label.setAlpha(0.9F);
                }
            }
        }

        // Re-check every half second while the fragment is attached
        if (this.fragment.isAdded()) {
            HomeFragment.mainHandler.postDelayed(this, 500L);
        }

    }

}
