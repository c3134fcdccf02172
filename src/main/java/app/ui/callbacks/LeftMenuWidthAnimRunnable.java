/*
 * Runnable that animates the width of one LeftMenuFragment panel, chosen by the index given at
 * construction; indices 0 to 13 each name a panel, and every other value animates tile3Panel. Each
 * run builds a new AnimUtilsWidth for the call.
 */
package app.ui.callbacks;

import com.Sydelin.TorvetorGo.LeftMenuFragment;
import com.Sydelin.TorvetorGo.utils.AnimUtilsWidth;

public final class LeftMenuWidthAnimRunnable implements Runnable {

	/**
	 * The panel field is read when run executes, not when the runnable is created, so the fragment
	 * must have that panel set by then.
	 */
	public final int index;
	public final LeftMenuFragment fragment;

	public LeftMenuWidthAnimRunnable(LeftMenuFragment fragment, int index) {
		this.index = index;
		this.fragment = fragment;
	}

	@Override
	public void run() {
		switch (index) {
			case 0: {
				new AnimUtilsWidth().animateWidth(fragment.audioVideoPanel);
				return;
			}
			case 1: {
				new AnimUtilsWidth().animateWidth(fragment.arrivalsDeparturesPanel);
				return;
			}
			case 2: {
				new AnimUtilsWidth().animateWidth(fragment.cloudManagementPanel);
				return;
			}
			case 3: {
				new AnimUtilsWidth().animateWidth(fragment.doorOperationsPanel);
				return;
			}
			case 4: {
				new AnimUtilsWidth().animateWidth(fragment.elevatorOperationsPanel);
				return;
			}
			case 5: {
				new AnimUtilsWidth().animateWidth(fragment.lightingPanel);
				return;
			}
			case 6: {
				new AnimUtilsWidth().animateWidth(fragment.headerPanel);
				return;
			}
			case 7: {
				new AnimUtilsWidth().animateWidth(fragment.tilePanel);
				return;
			}
			case 8: {
				new AnimUtilsWidth().animateWidth(fragment.tile4Panel);
				return;
			}
			case 9: {
				new AnimUtilsWidth().animateWidth(fragment.bluetoothPanel);
				return;
			}
			case 10: {
				new AnimUtilsWidth().animateWidth(fragment.brcomViewerPanel);
				return;
			}
			case 11: {
				new AnimUtilsWidth().animateWidth(fragment.versionsPanel);
				return;
			}
			case 12: {
				new AnimUtilsWidth().animateWidth(fragment.airConditionerPanel);
				return;
			}
			case 13: {
				new AnimUtilsWidth().animateWidth(fragment.tile2Panel);
				return;
			}
			default: {
				new AnimUtilsWidth().animateWidth(fragment.tile3Panel);
				return;
			}
		}
	}
}
