/*
 * Three UI steps on an OtpActivity, picked by action. Action 0 lowers field l by one and posts
 * action 2 to the UI thread once l reaches zero; 1 sets text view g to one fixed string; any other
 * action sets g to one of two strings chosen by flag c.
 */
package app.yubikey;

import android.widget.TextView;

import com.yubico.yubikit.android.ui.OtpActivity;

public final class OtpActivityRunnable implements Runnable {
    public final int action;
    public final OtpActivity activity;

    public OtpActivityRunnable(OtpActivity otpActivity, int action) {
        this.action = action;
        this.activity = otpActivity;
    }

    @Override
    public final void run() {
        int textId;
        int action = this.action;
        OtpActivity otpActivity = this.activity;
        switch (action) {
            case 0:
                // once the last pending operation is done, refresh the help text
                int remaining = otpActivity.l - 1;
                otpActivity.l = remaining;
                if (remaining == 0) {
                    // The text change is posted to the UI thread, so this step can be called from
                    // any thread.
                    otpActivity.runOnUiThread(new OtpActivityRunnable(otpActivity, 2));
                    return;
                }
                return;
            case 1:
                int mode = OtpActivity.m;
                otpActivity.g.setText(2131755515);
                return;
            default:
                int modeValue = OtpActivity.m;
                TextView textView = otpActivity.g;
                if (otpActivity.c) {
                    textId = 2131755520;
                } else {
                    textId = 2131755519;
                }
                textView.setText(textId);
                return;
        }
    }
}
