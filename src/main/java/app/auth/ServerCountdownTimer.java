/*
 * Runs an 11-second countdown with one-second ticks on one of two login screens, chosen by action:
 * 0 means a LoginCreateServerFragment and any other value a LoginSelectServerFragment. Each tick
 * shows the overlay when the fragment's countdownSeconds is 9, writes the number while it is below
 * 10, then decrements it. onFinish fades the overlay out and the content back in, and for 0 it
 * also re-enables the login and demo buttons. The counter lives in the fragment, so whoever starts
 * the timer must set it first.
 */
package app.auth;

import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.login.LoginCreateServerFragment;
import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;

import java.util.Locale;

public final class ServerCountdownTimer extends CountDownTimer {
    public final int action;
    public final Fragment fragment;

    public ServerCountdownTimer(Fragment fragment, int action) {
        // Total length 11000 ms with a tick every 1000 ms.
        super(11000L, 1000L);
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        switch (action) {
            case 0:
                // The cast assumes action matches the fragment type; a LoginSelectServerFragment
                // passed with action 0 throws ClassCastException here.
                LoginCreateServerFragment loginCreateServerFragment = (LoginCreateServerFragment) this.fragment;
                loginCreateServerFragment.layoutProgress.animate()
                        .alpha(0.0F)
                        .setDuration(500L);
                loginCreateServerFragment.tl.animate()
                        .alpha(1.0F)
                        .setDuration(500L);
                // Both buttons come back only when the timer runs to its end; a cancelled timer
                // leaves them as they were.
                loginCreateServerFragment.loginBtn.setEnabled(true);
                loginCreateServerFragment.demoBtn.setEnabled(true);
                return;
            default:
                LoginSelectServerFragment loginSelectServerFragment = (LoginSelectServerFragment) this.fragment;
                loginSelectServerFragment.overlayLayout.animate()
                        .alpha(0.0F)
                        .setDuration(500L);
                loginSelectServerFragment.contentLayout.animate()
                        .alpha(1.0F)
                        .setDuration(500L);
                return;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (action) {
            case 0:
                LoginCreateServerFragment loginCreateServerFragment = (LoginCreateServerFragment) this.fragment;
                // Worked example: starting at 10, the first tick shows nothing and moves to 9; the
                // next tick fades the overlay in, shows "9" and moves to 8, and later ticks show
                // 8, 7 and so on.
                if (loginCreateServerFragment.countdownSeconds == 9) {
                    loginCreateServerFragment.layoutProgress.animate()
                            .alpha(1.0F)
                            .setDuration(500L);
                }
                if (loginCreateServerFragment.countdownSeconds < 10) {
                    TextView textView = loginCreateServerFragment.countdownTextView;
                    Locale locale = Locale.ENGLISH;
                    textView.setText("" + loginCreateServerFragment.countdownSeconds);
                }
                // Decremented on every tick with no lower bound, so extra ticks can take it below
                // zero.
                loginCreateServerFragment.countdownSeconds--;


                return;
            default:
                // The same cast rule applies: any non-zero action requires a
                // LoginSelectServerFragment.
                LoginSelectServerFragment loginSelectServerFragment = (LoginSelectServerFragment) this.fragment;
                // Same pattern as above, with countdownSeconds as the counter and messageView as the
                // text.
                if (loginSelectServerFragment.countdownSeconds == 9) {
                    loginSelectServerFragment.overlayLayout.animate()
                            .alpha(1.0F)
                            .setDuration(500L);
                }
                if (loginSelectServerFragment.countdownSeconds < 10) {
                    TextView textView2 = loginSelectServerFragment.messageView;
                    Locale locale2 = Locale.ENGLISH;
                    textView2.setText("" + loginSelectServerFragment.countdownSeconds);
                }
                loginSelectServerFragment.countdownSeconds--;
                return;
        }
    }
}
