/*
 * Chooses the first screen from StaticDatas.gestureUnlocked and keeps any launch URI in
 * StaticDatas. A login leads to MainActivity and finishes this activity. Back opens a confirm
 * dialog whose buttons are handled by DialogClickListener and CancelDialogClickListener.
 */
package com.Sydelin.TorvetorGo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.login.LoginFragment;
import com.Sydelin.TorvetorGo.utils.DBAdapter;

import app.dispatch.CancelDialogClickListener;
import app.torvetor.handlers.DialogClickListener;

/**
 * Hosts the unlock and login screens in android.R.id.content under the tag "unlockerFragment":
 * first the gesture (or fingerprint) unlock, then LoginFragment, which goes on to the server
 * screens. A successful login starts MainActivity. The launch data (an activation link) is kept
 * in StaticDatas.launchLink for LoginFragment.
 */
public class UnlockerFragmentActivity extends activity.LogoutCallback {

	/** False when opened from the running app (splash, session time-out, menu): the app locks again. */
	public boolean isStart;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra counts as true, so a plain launch leaves StaticDatas.gestureUnlocked as
		// it was.
		isStart = getIntent().getBooleanExtra("isStart", true);

		if (StaticDatas.dbAdapter == null) {
			StaticDatas.dbAdapter = new DBAdapter(this.getApplicationContext());
		}
		if (getIntent().getData() != null) {
			// The URI is kept as text and is only overwritten when a later intent also carries
			// data.
			StaticDatas.launchLink = getIntent().getData().toString();
		}

		// This runs only on first creation: after a recreation the fragment manager restores the
		// tagged fragment, and adding another would stack two screens.
		if (savedInstanceState == null) {
			if (!isStart) {
				// Forces the gesture screen again even if it was passed earlier in this process.
				StaticDatas.gestureUnlocked = false;
			}
			Fragment first = StaticDatas.gestureUnlocked
					? new LoginFragment() : new UnlockerGestureFragment();
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, first, "unlockerFragment").commit();
		}
	}

	public void onLoginSucceeded() {
		startMainActivity();
	}

	public void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing takes this screen off the back stack, so back from MainActivity does not
		// return to the unlock.
		finish();
	}

	/** Back asks whether to leave the app. */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.unlocker_quit_message))
				.setPositiveButton(getResources().getString(R.string.ui_button_ok), new DialogClickListener(this, 3))
				.setNegativeButton(getResources().getString(R.string.unlocker_quit_cancel), new CancelDialogClickListener(15))
				.show();
	}
}
