/*
 * Puts owner.pictures[position] into the pictureImageView of the adapter's view for that position
 * and fades it in over 1100 ms. It uses the position, convertView and parent held by a
 * PictureLoadTask.
 */
package app.card.listeners;

import android.view.View;
import android.widget.ImageView;

import com.Sydelin.TorvetorGo.R;

public final class LoadImageRunnable
implements Runnable {

  public final PictureLoadTask holder;

  public LoadImageRunnable(final PictureLoadTask h) {
    holder = h;
  }

  @Override
  public void run() {
    final PictureLoadTask h = holder;
    try {
      // A null row or a missing image view is skipped without error.
      final View row = h.adapter.getView(h.position, h.convertView, h.parent);
      if (row != null) {
        final ImageView photo = row.findViewById(R.id.pictureImageView);
        if (photo != null) {
          photo.setImageBitmap(h.owner.pictures[h.position]);
          photo.animate().alpha(1f).setDuration(1100);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
