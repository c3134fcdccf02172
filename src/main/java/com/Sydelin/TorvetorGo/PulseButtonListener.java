/*
 * Handles the redraw button on the gesture unlock screen. It resets the fragment's gesture state
 * through UnlockerGestureFragment.resetGestureState, then pulses the button's container to 1.1
 * scale and back. One reverse repeat makes the pulse two 410 ms halves.
 */
package com.Sydelin.TorvetorGo;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

public final class PulseButtonListener implements View.OnClickListener {
    public final UnlockerGestureFragment fragment;

    public PulseButtonListener(UnlockerGestureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The reset runs first and nothing here catches exceptions, so the drawing is cleared even
        // if the view lookup or animation below throws.
        UnlockerGestureFragment.resetGestureState(this.fragment);
        FrameLayout container = this.fragment.rootView.findViewById(R.id.toggleRedrawButton);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(container, scaleX, scaleY);
        animator.setDuration(410);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }
}
