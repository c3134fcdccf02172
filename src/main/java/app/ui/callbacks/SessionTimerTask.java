/*
 * Timer job whose run only posts work to the activity's UI thread: mode 0 treats the fragment as a
 * HomeFragment and posts ActionRunnable action 27, and any other mode treats it as a
 * LeftMenuFragment and posts UiActionRunnable action 6. If posting throws, the catch blocks
 * restore the screen directly.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.dispatch.ActionRunnable;

import com.Sydelin.TorvetorGo.HomeFragment;
import com.Sydelin.TorvetorGo.LeftMenuFragment;

import java.util.TimerTask;

public final class SessionTimerTask extends TimerTask {

	public final int mode;
	public final Fragment fragment;
	public final Activity activity;

	public SessionTimerTask(Fragment fragment, Activity activity, int mode) {
		this.mode = mode;
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void run() {
		switch (mode) {
			case 0: {
				final HomeFragment fragment = (HomeFragment) (this.fragment);
				try {
					activity.runOnUiThread(new ActionRunnable(this, 27));
				}
				catch (Exception e) {
					// Undoes the busy state: re-enables both buttons, stops the spinner, cancels
					// and purges the timer, and unhooks the poll runnable when both static handler
					// fields are set.
					fragment.cameraButton.setEnabled(true);
					fragment.retryButton.setEnabled(true);
					fragment.spinAnimation.cancel();
					fragment.spinnerImage.setVisibility(View.INVISIBLE);
					fragment.timer.cancel();
					fragment.timer.purge();
					if (HomeFragment.mainHandler != null && HomeFragment.pollRunnable != null) {
						HomeFragment.mainHandler.removeCallbacks(HomeFragment.pollRunnable);
					}
					e.printStackTrace();
				}
				return;
			}
			default: {
				try {
					activity.runOnUiThread(new UiActionRunnable(this, 6));
				}
				catch (Exception e) {
					((LeftMenuFragment) fragment).actionButton.setEnabled(true);
					e.printStackTrace();
				}
			}
		}
	}
}
