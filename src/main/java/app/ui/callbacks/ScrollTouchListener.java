/*
 * Turns raw touches on a HomeFragment view into manual scrolling of the fragment's scrollView, and
 * treats a touch that never moved more than 10 pixels as a tap. The constructor's mode picks what
 * a tap does: modes 0 to 3 fade the scroll view and post an ActionRunnable, modes 4 and 5 fade it
 * and post a UiActionRunnable that opens the intrusion list or the card list, and any other mode
 * toggles the height of camerasContainer. lastY and dragged carry state from each down event to
 * the move and up events that follow it.
 */
package app.ui.callbacks;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.dispatch.ActionRunnable;

import com.Sydelin.TorvetorGo.HomeFragment;
import com.Sydelin.TorvetorGo.utils.AnimUtilsHeight;

/**
 * Scroll View içinde dokunmatik olarak kaydırma işlemi yapan sınıf.
 *
 */
public final class ScrollTouchListener implements View.OnTouchListener {

	/**
	 * Fixed at construction; selects only the tap behaviour in onTouch.
	 */
	public final int mode;
	public final HomeFragment fragment;
	/**
	 * Y of the last ACTION_DOWN; it is not updated on moves, so every scroll delta is measured
	 * from where the finger first touched.
	 */
	public float lastY;
	/**
	 * Set once a move or up event lands more than 10 pixels from the down position; cleared on
	 * each new down.
	 */
	public boolean dragged;

	public ScrollTouchListener(HomeFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
		lastY = 0;
		dragged = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// All modes share the same down, move and up handling and differ only in the ACTION_UP tap
		// branch.
		switch (mode) {
			case 0: {
				try {
					final int action = event.getAction();

					// Masking strips the pointer index bits, so multi-touch variants still match
					// the plain action constants.
					final int maskedAction = action & MotionEvent.ACTION_MASK;
					switch (maskedAction) {

						case MotionEvent.ACTION_DOWN: {
							dragged = false;
							lastY = event.getY();
							// Returns before the delta step, so a down event never scrolls.
							return false;
						}

						case MotionEvent.ACTION_MOVE: {
							break;
						}

						case MotionEvent.ACTION_UP: {
							// dragged is checked before this up event's own delta is measured, so
							// a finger that only jumped on release still counts as a tap.
							if (!dragged) {
								// Fades the scroll view out over 500 ms; the follow-up is posted
								// with the same 500 ms delay, so it runs about when the fade ends,
								// and new Handler() binds to the looper of the thread delivering
								// the touch.
								fragment.scrollView.animate().alpha(0).setDuration(500);
								new Handler().postDelayed(new ActionRunnable(this, 23), 500);
							}
							break;
						}

						default:
							// Other actions, such as cancel or secondary pointer events, return
							// without scrolling.
							return false;
					}
					// Example: down at y=200 and move to y=185 gives 15, which exceeds 10, marks a
					// drag and calls scrollBy(0, 15); a move to y=195 gives 5, scrolls 5 and
					// leaves dragged false. The int cast truncates, so a delta of 10.7 becomes 10
					// and is not a drag.
					int y = (int) (lastY - event.getY());
					if (Math.abs(y) > 10) {
						dragged = true;
					}
					fragment.scrollView.scrollBy(0, y);
				}
				catch (Exception ignored) {
					// A failure, for instance a null scrollView, is printed, and the event still
					// goes unconsumed.
					ignored.printStackTrace();
				}
				// Every path returns false, so this listener never consumes a touch.
				return false;
			}
			case 1: {
				try {
					final int action = event.getAction();

					final int maskedAction = action & MotionEvent.ACTION_MASK;
					switch (maskedAction) {

						case MotionEvent.ACTION_DOWN: {
							dragged = false;
							lastY = event.getY();
							return false;
						}

						case MotionEvent.ACTION_MOVE: {
							break;
						}

						case MotionEvent.ACTION_UP: {
							if (!dragged) {
								fragment.scrollView.animate().alpha(0).setDuration(500);
								new Handler().postDelayed(new ActionRunnable(this, 24), 500);
							}
							break;
						}

						default:
							return false;
					}
					int y = (int) (lastY - event.getY());
					if (Math.abs(y) > 10) {
						dragged = true;
					}
					fragment.scrollView.scrollBy(0, y);
				}
				catch (Exception ignored) {
					ignored.printStackTrace();
				}
				return false;
			}
			case 2: {
				try {
					final int action = event.getAction();

					final int maskedAction = action & MotionEvent.ACTION_MASK;
					switch (maskedAction) {

						case MotionEvent.ACTION_DOWN: {
							dragged = false;
							lastY = event.getY();
							return false;
						}

						case MotionEvent.ACTION_MOVE: {
							break;
						}

						case MotionEvent.ACTION_UP: {
							if (!dragged) {
								fragment.scrollView.animate().alpha(0).setDuration(500);
								new Handler().postDelayed(new ActionRunnable(this, 25), 500);
							}
							break;
						}

						default:
							return false;
					}
					int y = (int) (lastY - event.getY());
					if (Math.abs(y) > 10) {
						dragged = true;
					}
					fragment.scrollView.scrollBy(0, y);
				}
				catch (Exception ignored) {
					ignored.printStackTrace();
				}
				return false;
			}
			case 3: {
				try {
					final int action = event.getAction();

					final int maskedAction = action & MotionEvent.ACTION_MASK;
					switch (maskedAction) {

						case MotionEvent.ACTION_DOWN: {
							dragged = false;
							lastY = event.getY();
							return false;
						}

						case MotionEvent.ACTION_MOVE: {
							break;
						}

						case MotionEvent.ACTION_UP: {
							if (!dragged) {
								fragment.scrollView.animate().alpha(0).setDuration(500);
								new Handler().postDelayed(new ActionRunnable(this, 26), 500);
							}
							break;
						}

						default:
							return false;
					}
					int y = (int) (lastY - event.getY());
					if (Math.abs(y) > 10) {
						dragged = true;
					}
					fragment.scrollView.scrollBy(0, y);
				}
				catch (Exception ignored) {
					ignored.printStackTrace();
				}
				return false;
			}
			case 4: {
				try {
					final int action = event.getAction();

					final int maskedAction = action & MotionEvent.ACTION_MASK;
					switch (maskedAction) {

						case MotionEvent.ACTION_DOWN: {
							dragged = false;
							lastY = event.getY();
							return false;
						}

						case MotionEvent.ACTION_MOVE: {
							break;
						}

						case MotionEvent.ACTION_UP: {
							if (!dragged) {
								fragment.scrollView.animate().alpha(0).setDuration(500);
								// A tap in this mode opens the intrusion list through
								// UiActionRunnable action 0.
								new Handler().postDelayed(new UiActionRunnable(this, 0), 500);
							}
							break;
						}

						default:
							return false;
					}
					int y = (int) (lastY - event.getY());
					if (Math.abs(y) > 10) {
						dragged = true;
					}
					fragment.scrollView.scrollBy(0, y);
				}
				catch (Exception ignored) {
					ignored.printStackTrace();
				}
				return false;
			}
			case 5: {
				try {
					final int action = event.getAction();

					final int maskedAction = action & MotionEvent.ACTION_MASK;
					switch (maskedAction) {

						case MotionEvent.ACTION_DOWN: {
							dragged = false;
							lastY = event.getY();
							return false;
						}

						case MotionEvent.ACTION_MOVE: {
							break;
						}

						case MotionEvent.ACTION_UP: {
							if (!dragged) {
								fragment.scrollView.animate().alpha(0).setDuration(500);
								// A tap in this mode opens the card list through UiActionRunnable
								// action 1.
								new Handler().postDelayed(new UiActionRunnable(this, 1), 500);
							}
							break;
						}

						default:
							return false;
					}
					int y = (int) (lastY - event.getY());
					if (Math.abs(y) > 10) {
						dragged = true;
					}
					fragment.scrollView.scrollBy(0, y);
				}
				catch (Exception ignored) {
					ignored.printStackTrace();
				}
				return false;
			}
			default: {
				try {
					final int action = event.getAction();

					switch (action & MotionEvent.ACTION_MASK) {

						case MotionEvent.ACTION_DOWN: {
							dragged = false;
							lastY = event.getY();
							return false;
						}

						case MotionEvent.ACTION_MOVE: {
							break;
						}

						case MotionEvent.ACTION_UP: {
							if (!dragged) {
								try {
									// paused flips on each tap: the first tap collapses
									// camerasContainer through resetAndAnimateHeight with 54, and
									// the next restores it with animateMeasuredHeight. An
									// animation failure is printed and leaves paused unchanged.
									if (!fragment.paused) {
										new AnimUtilsHeight(400).resetAndAnimateHeight(fragment.camerasContainer, 54);
										fragment.paused = true;
									}
									else {
										new AnimUtilsHeight(400).animateMeasuredHeight(fragment.camerasContainer);
										fragment.paused = false;
									}
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
						}

						default:
							return false;
					}
					int y = (int) (lastY - event.getY());
					if (Math.abs(y) > 10) {
						dragged = true;
					}
					fragment.scrollView.scrollBy(0, y);
				}
				catch (Exception ignored) {
					ignored.printStackTrace();
				}
				return false;
			}
		}
	}
}
