/*
 * Performs a confirmation dialog's action for one of several screens, chosen by kind and applied
 * to target, whose class must match that kind or the cast throws ClassCastException. Kinds 0, 1
 * and 5 delete an access level, schedule or card, or return to the list screen for a record not
 * yet saved. Kind 2 opens the logout screen, kind 3 closes the unlock activity, kind 4 resets
 * gesture entry, and any other kind cancels the target dialog. The which argument is never read.
 */
package app.torvetor.handlers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.Cards.CardListFragment;
import com.Sydelin.TorvetorGo.LeftMenuLogoutClickListener;
import com.Sydelin.TorvetorGo.Logout.LogoutFragment;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.UnlockerGestureFragment;
import com.Sydelin.TorvetorGo.GesturePassageCheckListener;
import com.Sydelin.TorvetorGo.settings.AccessLevelDetailFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;

public final class DialogClickListener
        implements DialogInterface.OnClickListener {
    // Selects which dialog action onClick performs.
    public final int kind;
    /**
     * Owner the action applies to; its expected class depends on kind, for example kind 3 needs an
     * UnlockerFragmentActivity.
     */
    public final Object target;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                try {
                    AccessLevelDetailFragment.deleteAccessLevel((AccessLevelDetailFragment) this.target);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            case 1:
                ScheduleDetailFragment scheduleDetailFragment = (ScheduleDetailFragment) this.target;
                try {
                    // A schedule never saved has nothing to delete, so the user is sent back to
                    // the schedule list instead.
                    if (!scheduleDetailFragment.isNewSchedule) {
                        ScheduleDetailFragment.deleteSchedule(scheduleDetailFragment);
                    } else {
                        MainActivity mainActivity = (MainActivity) scheduleDetailFragment.getActivity();
                        ScheduleListFragment scheduleListFragment = new ScheduleListFragment();
                        mainActivity.replaceCenterFragment(scheduleListFragment);
                    }
                } catch (IllegalStateException illegalStateException) {
                    illegalStateException.printStackTrace();
                }
                break;
            case 2:
                try {
                    // The menu view's context is cast to MainActivity, so this works only when the
                    // menu lives in that activity; a failed cast is printed by the catch.
                    Context context = ((LeftMenuLogoutClickListener) this.target).menu.getContext();
                    ((MainActivity) context).navigateTo(new LogoutFragment());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            case 3:
                ((UnlockerFragmentActivity) this.target).finish();
                break;
            case 4:
                GesturePassageCheckListener gesturePassageCheckListener = (GesturePassageCheckListener) this.target;
                UnlockerGestureFragment.resetGestureState(gesturePassageCheckListener.fragment);
                // The entry buffer is emptied after resetGestureState so the next attempt starts
                // from nothing.
                gesturePassageCheckListener.fragment.inputBuffer = "";
                break;
            case 5:
                CardDetailFragment cardDetailFragment = (CardDetailFragment) this.target;
                try {
                    // Mirrors kind 1 with the branches swapped: a new card returns to the card
                    // list, an existing one is deleted.
                    if (cardDetailFragment.isNew) {
                        MainActivity mainActivity = (MainActivity) cardDetailFragment.getActivity();
                        CardListFragment cardListFragment = new CardListFragment();
                        mainActivity.replaceCenterFragment(cardListFragment);
                    } else {
                        CardDetailFragment.deleteCard(cardDetailFragment);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            default:
                AlertDialog alertDialog = (AlertDialog) this.target;
                alertDialog.cancel();
        }
    }
}
