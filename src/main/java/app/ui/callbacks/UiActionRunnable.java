/*
 * Single Runnable that performs one of many small UI steps, chosen by the action number given to
 * the constructor, against a target object whose real type depends on that number. Callers such as
 * ScrollTouchListener and SessionTimerTask create it with themselves or a fragment as the target
 * and post it to a Handler or the UI thread. Each case casts target, so a mismatched action and
 * target throws ClassCastException out of run; most cases do not catch it.
 */
package app.ui.callbacks;

import app.torvetor.handlers.ActionClickListener;
import app.ui2.LayoutPagerAdapter;
import app.video.search.DvrLoginCallback;
import app.video.search.LoginResponseCallback;
import app.video.search.ThumbnailLoadTask;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;

import app.card.listeners.AddRowClickListener;
import app.dispatch.ScrollStateListener;

import com.Sydelin.TorvetorGo.LeftMenuDoorsClickListener;
import com.Sydelin.TorvetorGo.LeftMenuRelaysClickListener;
import com.Sydelin.TorvetorGo.LeftMenuInputsClickListener;
import com.Sydelin.TorvetorGo.Cards.CardListFragment;
import com.Sydelin.TorvetorGo.Events.EventListFragment;
import com.Sydelin.TorvetorGo.HomeFragment;
import com.Sydelin.TorvetorGo.InitEmptyFragment;
import com.Sydelin.TorvetorGo.LeftMenuFragment;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.Operations.IntrusionListFragment;
import com.Sydelin.TorvetorGo.Operations.QuickInputsListFragment;
import com.Sydelin.TorvetorGo.Operations.QuickRelayListFragment;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.Video.CameraListFragment;
import com.Sydelin.TorvetorGo.Video.CamerasAdapter;
import com.Sydelin.TorvetorGo.Video.FigureFastestExacqCameras;
import com.Sydelin.TorvetorGo.Video.LoginToExacqDVRAndGetCameras;
import com.Sydelin.TorvetorGo.Video.VideoFragment;
import com.Sydelin.TorvetorGo.login.LoginMessageViewPagerFragment;

public final class UiActionRunnable implements Runnable {

	/**
	 * Action 7, negative values and values above 24 have no case of their own and fall to the
	 * keyboard default.
	 */
	public final int action;
	public final Object target;

	public UiActionRunnable(Object target, int action) {
		this.action = action;
		this.target = target;
	}

	// the action number picks the work to run and the type of the target
	@Override
	public void run() {
		switch (action) {
			// Actions 0 and 1 come from ScrollTouchListener modes 4 and 5 and navigate from the
			// touched fragment's activity.
			case 0: {
				((MainActivity) ((ScrollTouchListener) target).fragment.getActivity()).navigateTo(new IntrusionListFragment());
				return;
			}
			case 1: {
				((MainActivity) ((ScrollTouchListener) target).fragment.getActivity()).navigateTo(new CardListFragment());
				return;
			}
			case 2: {
				final InitEmptyFragment target = (InitEmptyFragment) (this.target);
				// Stops if the fragment has left its activity, since the later steps need the
				// activity and the fragment manager.
				if (!target.isAdded() || target.getActivity() == null) {
					return;
				}
				try {
					// attempts counts every run; while the progress dialog is not showing, retries
					// repeat every 1000 ms. Example: runs 1 to 5 repost retryRunnable, and the
					// sixth run (attempts 6) finishes instead, while a dialog that is showing
					// finishes at once.
					target.attempts++;
					// Removing first keeps at most one retryRunnable pending on this handler.
					target.handler.removeCallbacks(target.retryRunnable);
					if (!target.progressDialog.isShowing() && target.attempts <= 5) {
						target.handler.postDelayed(target.retryRunnable, 1000);
					}
					else {
						target.progressDialog.setCancelable(true);
						// The dialog is stored in StaticDatas so that the delayed dismiss can
						// reach it; it is dismissed 1000 ms later rather than at once.
						StaticDatas.progressDialog = target.progressDialog;
						try {
							StaticDatas.delayHandler = new Handler();
							StaticDatas.delayedTask = StaticDatas.progressDialog::dismiss;
							StaticDatas.delayHandler.removeCallbacks(StaticDatas.delayedTask);
							StaticDatas.delayHandler.postDelayed(StaticDatas.delayedTask, 1000);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						// Only a MainActivity host navigates home; the login messages below are
						// checked either way.
						if (target.getActivity() instanceof MainActivity) {
							((MainActivity) target.getActivity()).navigateTo(new HomeFragment());
						}
						// The message dialog appears if any of the four static messages is
						// non-empty, and setCancelable(false) keeps back presses and outside
						// touches from closing it.
						if (!StaticDatas.operatorLoginMessage.equals("") || !StaticDatas.accountLoginMessage.equals("") || !StaticDatas.tab3Message.equals("") || !StaticDatas.tab4Message.equals("")) {
							DialogFragment loginMessageFragment = new LoginMessageViewPagerFragment();
							loginMessageFragment.setCancelable(false);
							loginMessageFragment.show(target.getFragmentManager(), "dialog");
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			case 3: {
				((MainActivity) ((LeftMenuDoorsClickListener) target).menu.getContext()).navigateTo(new DoorsListFragment());
				return;
			}
			case 4: {
				((MainActivity) ((LeftMenuRelaysClickListener) target).menu.getContext()).navigateTo(new QuickRelayListFragment());
				return;
			}
			case 5: {
				((MainActivity) ((LeftMenuInputsClickListener) target).menu.getContext()).navigateTo(new QuickInputsListFragment());
				return;
			}
			case 6: {
				final SessionTimerTask target = (SessionTimerTask) (this.target);
				// Reached from SessionTimerTask's non-zero mode; only while HomeFragment.reloading
				// is set does it re-enable the menu action button and stop the menu's timer.
				if (HomeFragment.reloading) {
					((LeftMenuFragment) target.fragment).actionButton.setEnabled(true);
					((LeftMenuFragment) target.fragment).timer.cancel();
					((LeftMenuFragment) target.fragment).timer.purge();
				}
				return;
			}
			// Scrolls to the bottom.
			case 8: {
				((AddRowClickListener) this.target).fragment.scrollView.fullScroll(View.FOCUS_DOWN);
				return;
			}
			case 9: {
				final EventListFragment target = (EventListFragment) (this.target);
				// The refresh is skipped until listLoaded is set.
				if (target.listLoaded) {
					target.requestEvents();
				}
				return;
			}
			case 10: {
				// Actions 10, 13 and 15 gate a state request on a static loaded flag of the
				// fragment class and take the fragment itself as the target.
				if (DoorsListFragment.loaded) {
					((DoorsListFragment) target).requestComponentStates();
				}
				return;
			}
			case 11: {
				// Actions 11, 12, 14 and 16 reach the fragment through a ScrollStateListener and
				// scroll only when the stored position differs from the current one, then store
				// it, so repeats do nothing. Example: lastIndex 3 with counter 7 scrolls to 7 and
				// sets lastIndex to 7, and a second run with counter 7 does nothing.
				final DoorsListFragment target = (DoorsListFragment) (((ScrollStateListener) this.target).target);
				int r = target.lastIndex;
				int p = target.counter;
				if (r != p) {
					target.lastIndex = p;
					target.listView.smoothScrollToPosition(p);
				}
				return;
			}
			case 12: {
				final IntrusionListFragment target = (IntrusionListFragment) (((ScrollStateListener) this.target).target);
				int swm = target.lastStatusFilter;
				int p = target.scrollState;
				if (swm != p) {
					target.lastStatusFilter = p;
					target.listView.smoothScrollToPosition(p);
				}
				return;
			}
			case 13: {
				if (QuickInputsListFragment.listLoaded) {
					((QuickInputsListFragment) target).requestInputStates();
				}
				return;
			}
			case 14: {
				final QuickInputsListFragment target = (QuickInputsListFragment) (((ScrollStateListener) this.target).target);
				int r = target.pendingSelection;
				int p = target.scrollState;
				if (r != p) {
					target.pendingSelection = p;
					target.listView.smoothScrollToPosition(p);
				}
				return;
			}
			case 15: {
				if (QuickRelayListFragment.loaded) {
					((QuickRelayListFragment) target).requestStates();
				}
				return;
			}
			case 16: {
				final QuickRelayListFragment target = (QuickRelayListFragment) (((ScrollStateListener) this.target).target);
				int r = target.pendingIndex;
				int p = target.counter;
				if (r != p) {
					target.pendingIndex = p;
					target.listView.smoothScrollToPosition(p);
				}
				return;
			}
			case 17: {
				ActionClickListener target = (ActionClickListener) this.target;
				try {
					// Toggles between pages 0 and 1: page 0 goes to 1, and any other page goes
					// back to 0.
					if (((LayoutPagerAdapter)target.target).viewPager.getCurrentItem() == 0) {
						((LayoutPagerAdapter)target.target).viewPager.setCurrentItem(1);
					}
					else {
						((LayoutPagerAdapter)target.target).viewPager.setCurrentItem(0);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			case 18: {
				final CameraListFragment target = (CameraListFragment) (this.target);
				// A null adapter skips the refresh.
				if (target.adapter != null) {
					target.adapter.notifyDataSetChanged();
				}
				return;
			}
			case 19: {
				ThumbnailLoadTask target = (ThumbnailLoadTask) (this.target);
				// Retries the thumbnail load with a retry count one higher than the failed
				// attempt's.
				CamerasAdapter.loadThumbnail(target.adapter, target.dvrCamera, target.ktCamera, target.imageView, target.retryCount + 1);
				return;
			}
			case 20: {
				// Actions 20 to 22 raise the static retry count, call resetRetryState, then ask
				// the screen to show a certificate warning for the request and URL; action 20
				// reaches the screen directly, and 21 and 22 go through the callback's owner.
				FigureFastestExacqCameras.retryCount++;
				final DvrLoginCallback target = (DvrLoginCallback) (this.target);
				FigureFastestExacqCameras.resetRetryState();
				target.screen.showCertificateWarning(target.request, target.url);
				return;
			}
			case 21:
			case 22: {
				FigureFastestExacqCameras.retryCount++;
				final LoginResponseCallback target = (LoginResponseCallback) (this.target);
				FigureFastestExacqCameras.resetRetryState();
				target.owner.screen.showCertificateWarning(target.request, target.url);
				return;
			}
			case 23: {
				final LoginToExacqDVRAndGetCameras target = (LoginToExacqDVRAndGetCameras) (this.target);
				target.cameraListFragment.adapter.notifyDataSetChanged();
				return;
			}
			case 24: {
				VideoFragment target = (VideoFragment) (this.target);
				target.videoPanel.ready = true;
				target.videoPanel.requestNewImage();
				return;
			}
			// Any other action treats target as a View and asks the input method manager to show
			// the soft keyboard for it with SHOW_IMPLICIT.
			default: {
				((InputMethodManager) ((View) target).getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput((View) target, InputMethodManager.SHOW_IMPLICIT);
				return;
			}
		}
	}
}
