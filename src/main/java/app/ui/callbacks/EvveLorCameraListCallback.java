package app.ui.callbacks;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.CameraOpenTask;
import com.Sydelin.TorvetorGo.HomeFragment;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.tasks.evvelor.GetEvveLorCameraListDelegate;

import java.util.List;

/**
 * EvveLor cihazından kamera listesinin alınması işleminin sonucunu ele alır.
 * Başarısız olması durumunda bir işlem yapılmaz. Kamera listesi boş değilse
 * işlem kullanıcı arayüzü iş parçacığında yürütülür.
 *
 */
public final class EvveLorCameraListCallback implements GetEvveLorCameraListDelegate {

	public final HomeFragment fragment;

	public EvveLorCameraListCallback(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * A failure leaves the screen unchanged, and nothing is retried from here.
	 */
	@Override
	public void onFetchFailed(KTDVR dvr) {

	}

	@Override
	public void onCamerasLoaded(List cameraList) {
		Fragment fragment = this.fragment;
		// getActivity() is null once the fragment is detached, so the result is dropped instead of
		// being posted to a missing activity.
		if (fragment.getActivity() != null && !cameraList.isEmpty()) {
			fragment.getActivity().runOnUiThread(new CameraOpenTask(this, cameraList));
		}
	}
}
