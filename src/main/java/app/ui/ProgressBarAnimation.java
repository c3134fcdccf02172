/*
 * Animation that fills a progress bar from 0 to 100 as it runs, driven by the interpolated time
 * rather than by real progress.
 */
package app.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public final class ProgressBarAnimation extends Animation {
    public final ProgressBar progressBar;

    public ProgressBarAnimation(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // The cast truncates: 0.375 becomes 37.
        this.progressBar.setProgress((int) (interpolatedTime * 100.0f));
    }
}
