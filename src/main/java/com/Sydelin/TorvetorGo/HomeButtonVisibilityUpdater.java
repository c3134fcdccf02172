package com.Sydelin.TorvetorGo;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Polls StaticDatas.homeControlsDisabled and hides or shows the home button, image and label to
 * match.
 */
public final class HomeButtonVisibilityUpdater implements Runnable {

    public final HomeFragment fragment;

    public HomeButtonVisibilityUpdater(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Views are touched only while the layout exists and the fragment is attached. Any of the
        // three may be absent.
        if (this.fragment.rootView != null && this.fragment.isAdded()) {
            Button button = (Button)this.fragment.rootView.findViewById(2131296477);
            ImageView image = (ImageView)this.fragment.rootView.findViewById(2131296943);
            TextView label = (TextView)this.fragment.rootView.findViewById(2131297607);
            if (StaticDatas.homeControlsDisabled) {
                if (button != null) {
                    // 8 is View.GONE. Hidden views skip layout.
                    button.setVisibility(8);
                }

                if (image != null) {
                    image.setVisibility(8);
                }

                if (label != null) {
                    label.setVisibility(8);
                }
            } else {
                if (button != null) {
                    // 0 is View.VISIBLE. The alpha is reset because tap handlers fade these views
                    // to 0.
                    button.setVisibility(0);
                    button.setAlpha(1.0F);
                }

                if (image != null) {
                    image.setVisibility(0);
                    image.setAlpha(1.0F);
                }

                if (label != null) {
                    label.setVisibility(0);
                    // The label comes back slightly translucent, not fully opaque.
                    label.setAlpha(0.9F);
                }
            }
        }

        // Re-check every half second while the fragment is attached
        if (this.fragment.isAdded()) {
            // The loop stops for good once the fragment detaches. It keeps polling while attached
            // even if rootView is null.
            HomeFragment.mainHandler.postDelayed(this, 500L);
        }

    }

}
