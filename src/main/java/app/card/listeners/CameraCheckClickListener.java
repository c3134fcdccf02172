/*
 * Shows a short toast when the device reports no camera feature at all, and otherwise asks the
 * hosting activity to take a photo. Everything goes through the fragment's activity, so the
 * fragment must be attached and its activity must be a MainActivity. A null activity or a failed
 * cast throws, and every exception is only printed.
 */
package app.card.listeners;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;

public final class CameraCheckClickListener implements View.OnClickListener {

    public final CardDetailFragment fragment;

    public CameraCheckClickListener(final CardDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            // The toast appears only when all three camera features are missing. Any one of
            // FEATURE_CAMERA_ANY, FEATURE_CAMERA or FEATURE_CAMERA_FRONT is enough to reach
            // takePhoto.
            if (!this.fragment.getActivity().getApplicationContext().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) && !this.fragment.getActivity().getApplicationContext().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA) && !this.fragment.getActivity().getApplicationContext().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                Toast.makeText(this.fragment.getActivity().getApplicationContext(),
                        R.string.toastNoCamera, Toast.LENGTH_SHORT).show();
            } else {
                ((MainActivity) this.fragment.getActivity()).takePhoto();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
