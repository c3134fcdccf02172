/*
 * Collects an unlock delay as hours, minutes and seconds in three number pickers inside a
 * titleless dialog. The pickers are pre-filled from the last values stored for DOORS. The submit
 * and cancel buttons pass control to click listeners built with this dialog. One static helper
 * opens a floor-group selector carrying the dialog's floor lists, site, elevator and delay;
 * another sends the unlock as a PUT request for one floor id and delay. The pickers are restyled
 * through reflection on NumberPicker's private divider and paint fields.
 */
package com.Sydelin.TorvetorGo.Operations;

import app.dispatch.MultiActionClickListener;

import app.torvetor.handlers.ActionClickListener;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.tasks.OperationDoorTempoUnlockPutRequestTask;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DoorsTemporaryUnlockDialog extends DialogFragment {

	public ArrayList floorGroupList = null;
	public ArrayList individualFloorList = null;
	public String siteID = "";
	/**
	 * Passed to the floor selector as a decimal string. It starts at 0.
	 */
	public int unlockDelay = 0;
	public String elevatorID;
	public Boolean confirmed;

	public QuickMenuViewHolder quickMenuHolder;


	public NumberPicker hourPicker;
	public NumberPicker minutePicker;
	public NumberPicker secondPicker;
	/** Shown by the submit listener while the request is sent; it goes with the dialog. */
	public ContentLoadingProgressBar progressIndicator;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		try {
			GlobalApplication.logEvent("TemporaryUnlock","TemporaryUnlock");
		}
		catch (Exception e) {
		 	e.printStackTrace();
		}
	}

	@Override public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		try {

			final Window window = dialog.getWindow();
			if (window == null)
			{
				return dialog;
			}
			// Keeps the soft keyboard hidden when the window takes focus, even though the pickers
			// contain text fields.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			setStyle(STYLE_NO_TITLE, 0); // NO FULLSCREEN
		}
		catch (Exception e) {
		 	e.printStackTrace();
		}
		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		try {
			rootView = inflater.inflate(R.layout.doors_temporary_unlock_dialog, container, false);
			progressIndicator = rootView.findViewById(R.id.progressIndicator);

			TextView tv = (TextView) rootView.findViewById(R.id.tvOptions);
			tv.setText(getResources().getString(R.string.configure_delay_and_select_floor));

			hourPicker = (NumberPicker) rootView.findViewById(R.id.hourPicker);
			hourPicker.setMinValue(0);
			// Hours run from 0 to 18; minutes and seconds run from 0 to 59.
			hourPicker.setMaxValue(18);
			minutePicker = (NumberPicker) rootView.findViewById(R.id.minutePicker);
			minutePicker.setMinValue(0);
			minutePicker.setMaxValue(59);
			secondPicker = (NumberPicker) rootView.findViewById(R.id.secondPicker);
			secondPicker.setMinValue(0);
			secondPicker.setMaxValue(59);

			// Loaded before the pickers read StaticDatas.doorsLastTimeUsed below.
			StaticDatas.dbAdapter.loadLastTimeUsed("DOORS");

			// The stored last-used values are read as hours, minutes and seconds from the fields
			// timestamp, deviceId and userId. A non-numeric value throws here, and the catch then
			// skips every later step, including wiring the submit and cancel buttons.
			hourPicker.setValue(Integer.parseInt(StaticDatas.doorsLastTimeUsed.timestamp));
			hideSelectionDivider(hourPicker);
			setPickerTextColor(hourPicker);

			minutePicker.setValue(Integer.parseInt(StaticDatas.doorsLastTimeUsed.deviceId));
			hideSelectionDivider(minutePicker);
			setPickerTextColor(minutePicker);

			secondPicker.setValue(Integer.parseInt(StaticDatas.doorsLastTimeUsed.userId));
			hideSelectionDivider(secondPicker);
			setPickerTextColor(secondPicker);

			ImageButton submit = (ImageButton) rootView.findViewById(R.id.submit);
			submit.setOnClickListener(new MultiActionClickListener(2, this, this));

			ImageButton cancel = (ImageButton) rootView.findViewById(R.id.cancel);
			cancel.setOnClickListener(new ActionClickListener(this, 14));
		}
		catch (Exception e) {
		 	e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Opens the selector through the dialog's fragment manager with a back-stack entry, so going
	 * back pops it. The command "TempoUnlockPutTaskInit" is passed along with the floor lists,
	 * which may still be null.
	 */
	public static void showFloorSelector(DoorsTemporaryUnlockDialog dialog) {
		try {
			FragmentManager fm = dialog.getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.addToBackStack(null);

			DialogFragment elevatorsSelectFloorGroup = new ElevatorsSelectFloorGroup();
			Bundle args = new Bundle();
			args.putString("command", "TempoUnlockPutTaskInit");
			args.putSerializable("floorGroupList", dialog.floorGroupList);
			args.putSerializable("individualFloorList", dialog.individualFloorList);
			args.putString("siteID", dialog.siteID);
			args.putString("elevatorID", dialog.elevatorID);
			args.putString("unlockDelay", Integer.toString(dialog.unlockDelay));
			elevatorsSelectFloorGroup.setArguments(args);
			elevatorsSelectFloorGroup.show(transaction, "dialog");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendTempUnlock(DoorsTemporaryUnlockDialog dialog, int unlockDelay, String floorID) {
		try {
			String serverURL = StaticDatas.baseUrl + "TemporarilyUnlockDoor";
			// The floor id and delay are appended to the query string as given. The task receives
			// the full URL, an empty body and "PUT".
			String sdKey = "?sdKey=" + StaticDatas.sdKey + "&id=" + floorID + "&delay=" + unlockDelay;

			new OperationDoorTempoUnlockPutRequestTask(dialog, new DisabledProgressDialogXmlHandler()).execute(new String[]{serverURL + sdKey, "", "PUT"});
		}
		catch (Exception e) {
		 	e.printStackTrace();
		}
	}

	/**
	 * Finds the private field by name among NumberPicker's declared fields and replaces the
	 * divider with a semi-transparent white ColorDrawable. If the field is absent, the picker is
	 * left as it is. Only IllegalAccessException is caught here.
	 */
	public static void hideSelectionDivider(NumberPicker picker) {
		try {
			Field[] pickerFields = NumberPicker.class.getDeclaredFields();
			for (Field pf : pickerFields) {
				if (pf.getName().equals("mSelectionDivider")) {
					pf.setAccessible(true);
					pf.set(picker, new ColorDrawable(0xAAFFFFFF));
					return;
				}
			}
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the private paint that draws the wheel's other values, and the EditText showing the
	 * current value, to opaque white, then invalidates the picker so it redraws. getDeclaredField
	 * on the runtime class finds the field only when the picker is exactly a NumberPicker;
	 * otherwise the catch swallows the failure.
	 */
	public static void setPickerTextColor(NumberPicker picker) {
		try {
			int count = picker.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = picker.getChildAt(i);
				if (child instanceof EditText) {
					Field selectorwheelpaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
					selectorwheelpaintField.setAccessible(true);
					((Paint) selectorwheelpaintField.get(picker)).setColor(0xffffffff);
					((EditText) child).setTextColor(0xffffffff);
					picker.invalidate();
				}
			}
		}
		catch (Exception e) {
		 	e.printStackTrace();
		}
	}
}
