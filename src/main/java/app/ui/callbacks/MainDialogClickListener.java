/*
 * Dialog button handler for MainActivity whose constructor index chooses the action; the pressed
 * button is ignored.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {

	public final int index;
	public final MainActivity activity;

	public MainDialogClickListener(MainActivity activity, int index) {
		this.index = index;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (index) {
			case 0: {
				// Index 0 closes the popover first, then finds the center fragment by tag and
				// refreshes its menu; that fragment must be a CardDetailFragment or the cast
				// throws.
				activity.removePopOverFragment();
				((CardDetailFragment) (activity.getSupportFragmentManager().findFragmentByTag("centerFragment"))).updateMenu();
				return;
			}
			default: {
				try {
					// Any other index clears the stored alert builder and opens the unlocker;
					// launch failures are printed.
					activity.alertBuilder = null;
					Intent unLockerIntent = new Intent(activity, UnlockerFragmentActivity.class);
					unLockerIntent.putExtra("isStart", false);
					activity.startActivity(unLockerIntent);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
