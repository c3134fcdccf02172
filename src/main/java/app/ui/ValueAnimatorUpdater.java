package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

import app.input.AutoCompleteHolder;
import app.internal.FastScrollBar;
import app.shape.ShapeData;
import app.shape.ShapeState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

/**
 * One update listener shared by several animations; action fixes how target is cast. 0
 * ViewExpandRunnable, 1 MultiActionRunnable, 2 DeferredActionRunnable, 3 TabLayout, 4
 * AutoCompleteHolder, 5 TextInputLayout, 6 FastScrollBar, else BottomSheetBehavior. Actions 0 to 3
 * need an Integer animator value, the rest a Float.
 */
public final class ValueAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int action;
    public final Object target;

    public ValueAnimatorUpdater(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.action) {
            case 0:
                ViewExpandRunnable viewExpandRunnable = (ViewExpandRunnable) this.target;
                viewExpandRunnable.view.getLayoutParams().height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                viewExpandRunnable.view.requestLayout();
                return;
            case 1:
                // Height shrinks as the animator climbs. With value 300 and an animated value
                // going 0 to 300, the height goes 300 to 0.
                MultiActionRunnable multiActionRunnable = (MultiActionRunnable) this.target;
                ((View) multiActionRunnable.target).getLayoutParams().height = multiActionRunnable.value - ((Integer) valueAnimator.getAnimatedValue()).intValue();
                ((View) multiActionRunnable.target).requestLayout();
                return;
            case 2:
                DeferredActionRunnable deferredActionRunnable = (DeferredActionRunnable) this.target;
                ((View) deferredActionRunnable.target).getLayoutParams().width = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                ((View) deferredActionRunnable.target).requestLayout();
                return;
            case 3:
                ((TabLayout) this.target).scrollTo(((Integer) valueAnimator.getAnimatedValue()).intValue(), 0);
                return;
            case 4:
                ((AutoCompleteHolder) this.target).button.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 5:
                ((TextInputLayout) this.target).C0.l(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 6:
                FastScrollBar scrollBar = (FastScrollBar) this.target;
                // Maps a 0..1 fraction to 0..255 alpha; 0.5 gives 127 because the cast truncates
                // 127.5.
                int alpha = (int) (((Float) valueAnimator.getAnimatedValue()).floatValue() * 255.0f);
                scrollBar.thumbDrawable.setAlpha(alpha);
                scrollBar.trackDrawable.setAlpha(alpha);
                scrollBar.hostView.invalidate();
                return;
            default:
                float animatedValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                ShapeData shapeData = ((BottomSheetBehavior) this.target).h;
                // When h is null the update is ignored.
                if (shapeData != null) {
                    ShapeState state = shapeData.state;
                    // Unchanged values skip the redraw. Otherwise dirty is set before
                    // invalidateSelf so it is already set when the redraw is requested.
                    if (state.interpolation != animatedValue) {
                        state.interpolation = animatedValue;
                        shapeData.dirty = true;
                        shapeData.invalidateSelf();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
