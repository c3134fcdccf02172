/*
 * Dialog button handler that swaps MainActivity's center fragment for the fragment given at
 * construction.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.MainActivity;

public final class FragmentSwitchDialogListener implements DialogInterface.OnClickListener {

	public final int index;
	public final MainActivity activity;
	public final Fragment fragment;

	public FragmentSwitchDialogListener(MainActivity activity, Fragment fragment, int index) {
		this.index = index;
		this.activity = activity;
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every index, including values outside 0 to 2, runs the same replacement, and the pressed
		// button (which) is never consulted.
		switch (index) {
			case 0: {
				activity.replaceCenterFragment(fragment);
				return;
			}
			case 1: {
				activity.replaceCenterFragment(fragment);
				return;
			}
			case 2: {
				activity.replaceCenterFragment(fragment);
				return;
			}
			default: {
				activity.replaceCenterFragment(fragment);
			}
		}
	}
}
