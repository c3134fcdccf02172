/*
 * Handles the confirm button on the gesture unlock screen. With no stored gesture, it saves the
 * one drawn and opens login. With a stored gesture, it compares the drawing against the decrypted
 * stored value and opens login on a match. Each miss raises the fragment's count, and the third
 * miss shows a dialog whose ClearPassageDialogListener wipes the stored gesture and saved
 * passwords. StaticDatas.gestureUnlocked is cleared at the start of every check and set true only
 * just before login is shown.
 */
package com.Sydelin.TorvetorGo;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.dispatch.CancelDialogClickListener;
import app.torvetor.handlers.DialogClickListener;

import com.Sydelin.TorvetorGo.login.LoginFragment;
import com.Sydelin.TorvetorGo.utils.DBAdapter;

public final class GesturePassageCheckListener implements View.OnClickListener {
    public final UnlockerGestureFragment fragment;

    public GesturePassageCheckListener(UnlockerGestureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        UnlockerGestureFragment gestureFragment = this.fragment;
        try {
            FrameLayout container = (FrameLayout) gestureFragment.rootView.findViewById(R.id.toggleSwitchButton);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.1f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(container, scaleX, scaleY);
            animator.setDuration(410);
            // One reverse repeat makes the button grow to 1.1 and shrink back, in two 410 ms
            // halves.
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
            StaticDatas.gestureUnlocked = false;
            if (!StaticDatas.dbAdapter.hasGesturePassage()) {
                gestureFragment.inputBuffer = gestureFragment.gestureView.getPassage();
                // An empty passage means nothing was drawn, so the user is asked to draw instead
                // of an empty gesture being saved.
                if (!gestureFragment.inputBuffer.equals("")) {
                    if (StaticDatas.dbAdapter.saveGesturePassage(gestureFragment.inputBuffer)) {
                        Toast.makeText(gestureFragment.getContext(),
                            R.string.toast_passage_saved,
                            Toast.LENGTH_SHORT).show();
                        LoginFragment login = new LoginFragment();
                        StaticDatas.gestureUnlocked = true;
                        FragmentManager fm = gestureFragment.getFragmentManager();
                        FragmentTransaction tx = fm.beginTransaction();
                        tx.replace(android.R.id.content, login, "unlockerFragment");
                        tx.commit();
                    } else {
                        DBAdapter adapter = StaticDatas.dbAdapter;
                        try {
                            // A failed save removes any leftover row, so hasGesturePassage stays
                            // false and the next confirm tries to save again.
                            adapter.execSql("DELETE FROM GesturePassage");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    AlertDialog.Builder ab = new AlertDialog.Builder(gestureFragment.getActivity());
                    ab.setTitle("")
                        .setMessage(gestureFragment.getResources().getString(R.string.passage_draw_message))
                        .setCancelable(false)
                        .setNegativeButton(gestureFragment.getResources().getString(R.string.ui_button_ok),
                            new CancelDialogClickListener(15));
                    AlertDialog alert = ab.create();
                    alert.show();
                }
            } else {
                String input = gestureFragment.gestureView.getPassage();
                DBAdapter adapter = StaticDatas.dbAdapter;
                String stored = null;
                Cursor cursor = null;
                try {
                    cursor = adapter.rawQuery2("SELECT passage FROM GesturePassage", null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // If no row exists or decryption throws, stored stays null and the attempt
                        // counts as a miss.
                        stored = KeyStoreHelper.decrypt(cursor.getString(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (stored != null && stored.equals(input)) {
                    LoginFragment login = new LoginFragment();
                    StaticDatas.gestureUnlocked = true;
                    FragmentManager fm = gestureFragment.getFragmentManager();
                    FragmentTransaction tx = fm.beginTransaction();
                    tx.replace(android.R.id.content, login, "unlockerFragment");
                    tx.commit();
                } else {
                    // count lives on the fragment, so it carries over between clicks for as long
                    // as that fragment exists.
                    gestureFragment.count++;
                    // The count shown is the number of tries left: the first miss shows "(2/3)",
                    // the second "(1/3)", and the third replaces the retry dialog with the clear
                    // dialog.
                    if (gestureFragment.count == 3) {
                        AlertDialog.Builder ab = new AlertDialog.Builder(gestureFragment.getActivity());
                        ab.setTitle("")
                            .setMessage(gestureFragment.getResources().getString(R.string.passage_cleared_message))
                            .setCancelable(false)
                            .setNegativeButton(gestureFragment.getResources().getString(R.string.ui_button_ok),
                                new ClearPassageDialogListener(this));
                        AlertDialog alert = ab.create();
                        alert.show();
                    } else {
                        AlertDialog.Builder ab = new AlertDialog.Builder(gestureFragment.getActivity());
                        ab.setTitle("")
                            .setMessage(gestureFragment.getResources().getString(R.string.passage_draw_message)
                                + " (" + (3 - gestureFragment.count) + "/3)")
                            .setCancelable(false)
                            .setNegativeButton(gestureFragment.getResources().getString(R.string.ui_button_ok),
                                new DialogClickListener(this, 4));
                        AlertDialog alert = ab.create();
                        alert.show();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
