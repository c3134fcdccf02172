/*
 * Builds the nine-ball screen, hands the ball views to UnlockerGestureView and wires the check and
 * redraw buttons to GesturePassageCheckListener and PulseButtonListener. Those listeners work on
 * this fragment's inputBuffer and count. While the fragment is resumed it also runs a fingerprint
 * authentication, which onPause cancels. resetGestureState is the shared way to wipe a drawn path.
 */
package com.Sydelin.TorvetorGo;

import android.content.Context;
import android.graphics.PorterDuff;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.utils.DBAdapter;

import java.util.ArrayList;

/**
 * The gesture unlock: the user draws a path over nine balls (UnlockerGestureView). With no
 * passage saved yet, the drawn one is saved; otherwise it must match the saved one, with three
 * tries before the passage and the saved passwords are cleared (GesturePassageCheckListener).
 * Once a passage is saved, an enrolled fingerprint unlocks too (UnlockerFingerprintCallback).
 * Both open LoginFragment.
 */
public class UnlockerGestureFragment extends Fragment {

	/**
	 * This order sets each ball's position in balls, from 0 to 8.
	 */
	public static final int[] BALL_IDS = {R.id.gestureBall0, R.id.gestureBall1, R.id.gestureBall2,
			R.id.gestureBall3, R.id.gestureBall4, R.id.gestureBall5, R.id.gestureBall6, R.id.gestureBall7,
			R.id.gestureBall8};

	public View rootView;
	public UnlockerGestureView gestureView;
	public ArrayList<ImageView> balls = new ArrayList<>();
	/** The passage being checked or saved. */
	public String inputBuffer = "";
	/** Wrong passages drawn so far; the third clears the passage. */
	public int count = 0;
	public CancellationSignal fingerprintSignal;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.unlocker_gesture_fragment, container, false);
		gestureView = rootView.findViewById(R.id.gestureView);
		for (int id : BALL_IDS) {
			balls.add((ImageView) rootView.findViewById(id));
		}
		// The list is filled before it is handed over, so the view gets all nine balls at once.
		gestureView.setArrBalls(balls);

		DBAdapter adapter = StaticDatas.dbAdapter;
		TextView message = rootView.findViewById(R.id.gestureMessage);
		// The message is chosen once, when the view is created; saving a passage later does not
		// change it here.
		message.setText(adapter.hasGesturePassage() ? R.string.passage_unlock_message : R.string.passage_new_message);

		rootView.findViewById(R.id.toggleSwitchButton).setOnClickListener(new GesturePassageCheckListener(this));
		rootView.findViewById(R.id.toggleRedrawButton).setOnClickListener(new PulseButtonListener(this));
		return rootView;
	}

	/** With a passage saved, listens for an enrolled fingerprint while the screen is shown. */
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Any failure here, such as a missing permission, is printed and leaves the gesture as
			// the only way in.
			FingerprintManager fingerprints = (FingerprintManager) requireContext().getSystemService(Context.FINGERPRINT_SERVICE);
			if (StaticDatas.dbAdapter.hasGesturePassage() && fingerprints != null
					&& fingerprints.isHardwareDetected() && fingerprints.hasEnrolledFingerprints()) {
				fingerprintSignal = new CancellationSignal();
				// No crypto object, no flags and no handler are given, so the callback runs on the
				// main thread.
				fingerprints.authenticate(null, fingerprintSignal, 0, new UnlockerFingerprintCallback(this), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		// Cancelling stops the scanner while the screen is not shown. Clearing the field keeps a
		// second pause from cancelling again, and onResume makes a fresh signal.
		if (fingerprintSignal != null) {
			fingerprintSignal.cancel();
			fingerprintSignal = null;
		}
		super.onPause();
	}

	/** Clears the drawn path: no passage, the balls back to empty, the trail erased. */
	public static void resetGestureState(UnlockerGestureFragment fragment) {
		UnlockerGestureView view = fragment.gestureView;
		view.passage = "";
		for (ImageView ball : fragment.balls) {
			ball.setImageResource(R.drawable.gesture_ball_empty);
		}
		// Drawing with CLEAR makes the trail bitmap transparent; this is skipped when the view has
		// no canvas.
		if (view.canvas != null) {
			view.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		}
		// invalidate makes the view redraw, so the emptied balls and erased trail show at once.
		view.invalidate();
	}
}
