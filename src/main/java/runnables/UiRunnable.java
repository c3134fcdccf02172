/*
 * run puts the given list into activity.adapter.accounts by reference, so the adapter and the
 * caller share one list. Any later change to it shows on the next redraw.
 */
package runnables;

import com.Sydelin.TorvetorGo.login.AccountActivity;

import java.util.ArrayList;

/**
 * Shows a list on the account screen, on the main thread: the adapter takes the list and the
 * rows are redrawn. kind is the screen's list (15 = the accounts); flag is passed on as given.
 */
public final class UiRunnable implements Runnable {
    public final AccountActivity activity;
    public final ArrayList list;
    public final int kind;
    public final boolean flag;

    public UiRunnable(AccountActivity activity, ArrayList list, int kind, boolean flag) {
        this.activity = activity;
        this.list = list;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        try {
            activity.adapter.accounts = list;
            activity.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
