/*
 * Runs when the user confirms the dialog shown after three failed gesture attempts. It resets the
 * gesture drawing, blanks the password of every Servers row, deletes the stored gesture passage
 * and shows a fresh UnlockerGestureFragment. Each SQL statement has its own try, so one failing
 * still lets the other statement and the screen swap run.
 */
package com.Sydelin.TorvetorGo;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.Sydelin.TorvetorGo.utils.DBAdapter;

public final class ClearPassageDialogListener implements DialogInterface.OnClickListener {
    public final GesturePassageCheckListener owner;

    public ClearPassageDialogListener(GesturePassageCheckListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UnlockerGestureFragment gestureFragment = this.owner.fragment;
        UnlockerGestureFragment.resetGestureState(gestureFragment);
        gestureFragment.inputBuffer = "";

        DBAdapter adapter = StaticDatas.dbAdapter;
        try {
            adapter.execSql("UPDATE Servers set password=''");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DBAdapter passageAdapter = StaticDatas.dbAdapter;
        try {
            passageAdapter.execSql("DELETE FROM GesturePassage");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The new fragment starts over, and with the passage deleted, its next confirm takes the
        // branch that saves a new gesture.
        UnlockerGestureFragment next = new UnlockerGestureFragment();
        FragmentManager fm = gestureFragment.getFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.replace(android.R.id.content, next, "unlockerFragment");
        tx.commit();
    }
}
