/*
 * Presents a dialog of hour, minute and second pickers for choosing how long an input stays
 * temporarily without supervision. activateTemporarily sends the chosen delay and input id as a
 * PUT request through a task tied to the dialog. onCreateView sets the picker ranges and restores
 * the last used values from the local store. It also restyles the pickers to white through
 * reflection and wires the clock and cancel buttons. The button listeners receive this dialog and
 * read its public pickers and input id.
 */
package com.Sydelin.TorvetorGo.Operations;

import app.dispatch.MultiActionClickListener;

import app.torvetor.handlers.ActionClickListener;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.tasks.OperationInputTempoActivatePutRequestTask;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import java.lang.reflect.Field;

public class InputsTemporaryDialog extends DialogFragment {
    
	public NumberPicker hourPicker;
	public NumberPicker minutePicker;
	public NumberPicker secondPicker;
	/** Shown by the submit listener while the request is sent; it goes with the dialog. */
	public ContentLoadingProgressBar progressIndicator;
	public String inputId;
	/**
	 * Starts at 0 and is not assigned in this class.
	 */
	public int pickerDelay = 0;
	public QuickMenuViewHolder quickMenuHolder;

	/**
	 * The id and delay go into the query string as given, and the body element is empty. For id
	 * "12" and delay 90, the URL ends in "&id=12&delay=90", and the method is PUT.
	 */
	public static void activateTemporarily(InputsTemporaryDialog inputsTemporaryDialog, final int delayTime, final String inputID) {
		try {
			String[] params = {StaticDatas.baseUrl + "InputNoSupervisionTemporarily?sdKey=" + StaticDatas.sdKey + "&id=" + inputID
					+ "&delay=" + delayTime, "", "PUT"};

			new OperationInputTempoActivatePutRequestTask(inputsTemporaryDialog, new DisabledProgressDialogXmlHandler()).execute(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);

		try {
			// A logging failure is caught so the attach still completes.
			GlobalApplication.logEvent("Inputs_TemporaryActivate", "Inputs - TemporaryActivate");
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		try {
			Window window = dialog.getWindow();
			if (window != null) {

				// Keeps the soft keyboard hidden when the window gains focus, even though each
				// picker holds an editable text field.
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				setStyle(STYLE_NO_TITLE, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		try {
			rootView = inflater.inflate(R.layout.inputs_temporary_reactivate, container, false);
			progressIndicator = rootView.findViewById(R.id.progressIndicator);
			TextView dialogTitle = rootView.findViewById(R.id.temporaryDialogTitle);
			dialogTitle.setText(getResources().getString(R.string.message_365));
			hourPicker = rootView.findViewById(R.id.hourPicker);
			// The pickers allow at most 18:59:59 in total.
			hourPicker.setMinValue(0);
			hourPicker.setMaxValue(18);
			minutePicker = rootView.findViewById(R.id.minutePicker);
			minutePicker.setMinValue(0);
			minutePicker.setMaxValue(59);
			secondPicker = rootView.findViewById(R.id.secondPicker);
			secondPicker.setMinValue(0);
			secondPicker.setMaxValue(59);

			// This runs before the reads below, which take their values from
			// StaticDatas.inputsLastTimeUsed. A non-numeric saved value makes parseInt throw, and the
			// view is then returned with the later pickers and the buttons left unset.
			StaticDatas.dbAdapter.loadLastTimeUsed("INPUTS");
			hourPicker.setValue(Integer.parseInt(StaticDatas.inputsLastTimeUsed.timestamp));
			setDividerColor(hourPicker);
			setPickerTextWhite(hourPicker);
			minutePicker.setValue(Integer.parseInt(StaticDatas.inputsLastTimeUsed.deviceId));
			setDividerColor(minutePicker);
			setPickerTextWhite(minutePicker);
			secondPicker.setValue(Integer.parseInt(StaticDatas.inputsLastTimeUsed.userId));
			setDividerColor(secondPicker);
			setPickerTextWhite(secondPicker);
			ImageButton clockImageButton = rootView.findViewById(R.id.clockButton);
			clockImageButton.setImageResource(R.drawable.clock);
			// The same dialog is passed twice with action 3.
			clockImageButton.setOnClickListener(new MultiActionClickListener(3, this, this));

			ImageButton cancelButton = rootView.findViewById(2131296417);
			// Action 15 of the shared listener handles cancel.
			cancelButton.setOnClickListener(new ActionClickListener(this, 15));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	/**
	 * Finds the private divider field by name on NumberPicker and replaces it with white at alpha
	 * 0xAA, about two thirds opaque. If the field is absent, nothing changes. Only
	 * IllegalAccessException is caught here; other failures reach onCreateView's catch.
	 */
	public static void setDividerColor(NumberPicker picker) {
		try {
			// The divider drawable is only reachable through reflection
			Field[] pickerFields = NumberPicker.class.getDeclaredFields();
			for (Field field : pickerFields) {
				if (field.getName().equals("mSelectionDivider")) {
					field.setAccessible(true);
					field.set(picker, new ColorDrawable(0xAAFFFFFF));
					break;
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paints the selector wheel values and the picker's EditText white, then invalidates to
	 * redraw. The field is looked up on the runtime class, so a subclass of NumberPicker throws
	 * NoSuchFieldException, which is caught and printed.
	 */
	public static void setPickerTextWhite(NumberPicker numberPicker) {
		try {
			final int count = numberPicker.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = numberPicker.getChildAt(i);
				if (child instanceof EditText) {
					Field mSelectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
					mSelectorWheelPaintField.setAccessible(true);
					Paint mSelectorWheelPaint = ((Paint) mSelectorWheelPaintField.get(numberPicker));
					mSelectorWheelPaint.setColor(Color.WHITE);
					((EditText) child).setTextColor(Color.WHITE);
					numberPicker.invalidate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
