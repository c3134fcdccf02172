/*
 * Defers VideoFragment.login to the first pre-draw pass of the fragment's videoPanel.
 */
package listeners;

import android.view.ViewTreeObserver;

import com.Sydelin.TorvetorGo.Video.VideoFragment;

/**
 * Logs the video fragment in once its panel is about to be drawn (so it has its size), then
 * stops listening.
 */
public final class FragmentPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final VideoFragment fragment;
    public final int kind;

    public FragmentPreDrawListener(VideoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final boolean onPreDraw() {
        // The listener removes itself first so the login runs once, not on every frame.
        fragment.videoPanel.getViewTreeObserver().removeOnPreDrawListener(this);
        VideoFragment.login(fragment);
        // Returning true lets that frame go on and draw.
        return true;
    }
}
