/*
 * Dialog that lets the user choose an hour, minute and second duration (0–18, 0–59, 0–59) for
 * activating a relay temporarily. The pickers are prefilled from the last used values loaded from
 * the database and restyled through reflection on private NumberPicker fields. activateTemporarily
 * sends a PUT carrying the relay id and delay. The activate button is wired to
 * MultiActionClickListener with this dialog, and cancel goes through ActionClickListener.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.DialogFragment;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.tasks.OperationRelayTempoActivatePutRequestTask;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import java.lang.reflect.Field;

public class RelaysTemporaryDialog extends DialogFragment {
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    public NumberPicker secondPicker;
    /** Shown by the submit listener while the request is sent; it goes with the dialog. */
    public ContentLoadingProgressBar progressIndicator;
    public int delay = 0;
    public QuickMenuViewHolder holder;
    public String relayId;

    public RelaysTemporaryDialog() {
    }

    /**
     * Builds the TemporarilyActivateRelay URL from the session key, relay id and delay, then sends
     * it as a PUT with an empty body; the task receives the dialog.
     */
    public static void activateTemporarily(RelaysTemporaryDialog atDialog, int delay, String relayId) {
        try {
            String url = StaticDatas.baseUrl + "TemporarilyActivateRelay?sdKey=" + StaticDatas.sdKey + "&id=" + relayId + "&delay=" + delay;

            String[] params = new String[]{url, "", "PUT"};
            OperationRelayTempoActivatePutRequestTask task = new OperationRelayTempoActivatePutRequestTask(atDialog, new DisabledProgressDialogXmlHandler());
            task.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Recolors the picker's selection divider through reflection
    public static void removeDivider(NumberPicker np) {
        try {
            // Finds the private field by name among NumberPicker's declared fields and replaces it
            // with a translucent white drawable; if no field has that name the loop ends and the
            // picker is left unchanged.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    ColorDrawable d = new ColorDrawable(0xAAFFFFFF);
                    pf.set(np, d);
                    break;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void styleNumberPicker(NumberPicker numberPicker) {
        try {
            final int count = numberPicker.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = numberPicker.getChildAt(i);
                if (child instanceof EditText) {
                    // Sets the private paint used to draw the wheel values and the inner EditText
                    // to white so shown and scrolled values match; a missing field throws and is
                    // caught below before either colour is changed.
                    Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(Color.WHITE);
                    ((EditText) child).setTextColor(Color.WHITE);
                    // Redraws so the new paint colour is used at once.
                    numberPicker.invalidate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            GlobalApplication.logEvent("Relays_TemporaryActivate", "Relays - TemporaryActivate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        try {
            Window window = dialog.getWindow();

            if (window != null) {
                window.setSoftInputMode(3);
                setStyle(STYLE_NO_TITLE, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = null;

        try {
            rootView = inflater.inflate(R.layout.relay_temporary_activate_dialog, container, false);
            progressIndicator = rootView.findViewById(R.id.progressIndicator);
            final TextView titleText = (TextView) rootView.findViewById(R.id.relayTemporarilyTitle);
            titleText.setText(getResources().getString(R.string.action_file_manage_activate_relay_temporarily));

            hourPicker = (NumberPicker) rootView.findViewById(R.id.hourPicker);
            hourPicker.setMinValue(0);
            // Hours range 0–18, while minutes and seconds below range 0–59.
            hourPicker.setMaxValue(18);

            minutePicker = (NumberPicker) rootView.findViewById(R.id.minutePicker);
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(59);

            secondPicker = (NumberPicker) rootView.findViewById(R.id.SecondPicker);
            secondPicker.setMinValue(0);
            secondPicker.setMaxValue(59);

            // Must run before the setValue calls below, which read StaticDatas.relaysLastTimeUsed.
            StaticDatas.dbAdapter.loadLastTimeUsed("RELAYS");
            // The stored last-used values are strings parsed as ints: timestamp holds hours,
            // deviceId minutes and userId seconds. A non-numeric value throws, and the catch below
            // then skips the remaining setup, including the button listeners.
            hourPicker.setValue(Integer.parseInt(StaticDatas.relaysLastTimeUsed.timestamp));
            removeDivider(hourPicker);
            styleNumberPicker(hourPicker);

            minutePicker.setValue(Integer.parseInt(StaticDatas.relaysLastTimeUsed.deviceId));
            removeDivider(minutePicker);
            styleNumberPicker(minutePicker);

            secondPicker.setValue(Integer.parseInt(StaticDatas.relaysLastTimeUsed.userId));
            removeDivider(secondPicker);
            styleNumberPicker(secondPicker);

            final ImageButton activateBtn = (ImageButton) rootView.findViewById(R.id.activateBTN);
            activateBtn.setImageResource(R.drawable.activate);
            // The activate click is routed through MultiActionClickListener with action 4, which
            // receives this dialog.
            activateBtn.setOnClickListener(new MultiActionClickListener(4, this, this));

            final ImageButton cancelBtn = (ImageButton) rootView.findViewById(R.id.cancelBTN);
            // Cancel goes through ActionClickListener with action 18.
            cancelBtn.setOnClickListener(new ActionClickListener(this, 18));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }
}
