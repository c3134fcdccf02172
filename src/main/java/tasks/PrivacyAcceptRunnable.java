/*
 * activity starts the next screen and supplies the launch data, and finished is the screen that
 * gets closed. Which screen comes next depends only on the stored privacy flag.
 */
package tasks;

import android.app.Activity;
import android.content.Intent;

import com.Sydelin.TorvetorGo.PrivacyNoticeActivity;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;

/**
 * Goes on from an accepted onboarding screen. Kind PRIVACY stores the privacy acceptance first.
 * The next screen is the privacy notice while it is not accepted, else the unlocker (with the
 * given isStart extra); the launch data is forwarded and the finished screen closed.
 */
public final class PrivacyAcceptRunnable implements Runnable {
    public static final int TERMS = 7;
    public static final int PRIVACY = 8;

    public final Activity activity;
    public final Activity finished;
    public final int kind;
    public final boolean isStart;

    public PrivacyAcceptRunnable(Activity activity, Activity finished, int kind, boolean isStart) {
        this.activity = activity;
        this.finished = finished;
        this.kind = kind;
        this.isStart = isStart;
    }

    @Override
    public void run() {
        try {
            if (kind == PRIVACY) {
                // Saved before the check below, so the same run already sees privacy as accepted
                // and goes on to the unlocker.
                StaticDatas.dbAdapter.setOnboardingAccepted("privacy_accepted");
            }
            Intent next;
            // For TERMS nothing is stored here, so the route depends on what was saved earlier.
            // With no privacy acceptance yet, the notice comes next.
            if (StaticDatas.dbAdapter.isPrivacyAccepted()) {
                next = new Intent(activity, UnlockerFragmentActivity.class);
                next.putExtra("isStart", isStart);
            } else {
                next = new Intent(activity, PrivacyNoticeActivity.class);
            }
            // The incoming link data is copied onto the next screen's intent. Null data stays
            // null.
            next.setData(activity.getIntent().getData());
            activity.startActivity(next);
            // finish comes after startActivity, so the next screen has already been launched when
            // this one closes.
            finished.finish();
        } catch (Exception e) {
            // Any failure, such as a null dbAdapter, is printed and leaves the user on the current
            // screen.
            e.printStackTrace();
        }
    }
}
