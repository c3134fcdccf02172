/*
 * Sets an image view's alpha when run. Mode 0 hides it at once through a zero-length animation,
 * and any other mode fades it in to full opacity over 1100 ms.
 */
package app.card.listeners;

import android.widget.ImageView;

public final class FadeRunnable
implements Runnable {

  public final int mode;
  public final ImageView view;

  public FadeRunnable(final ImageView view, final int mode) {
    this.mode = mode;
    this.view = view;
  }

  @Override
  public void run() {
    switch (this.mode) {
      case 0: try {
        view.animate().alpha(0f).setDuration(0);
      } catch (Exception e) {
        e.printStackTrace();
      } return;
      default: try {
        view.animate().alpha(1f).setDuration(1100);
      } catch (Exception e) {
        e.printStackTrace();
      } return;
    }
  }
}
