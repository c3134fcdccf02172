/*
 * UI steps on a YubiKeyPromptActivity, picked by action. Action 0 lowers field d by one and, when
 * it reaches zero, posts action 2 to the UI thread; 1 sets text view g to a fixed string; any
 * other action sets g to one of two strings chosen by flag c. YubiKeyResultHandler raises d once
 * per USB device and uses action 0 as that device's close handler, so each close undoes one raise.
 */
package app.yubikey;

import android.widget.TextView;

import com.yubico.yubikit.android.ui.YubiKeyPromptActivity;

public final class YubiKeyPromptRunnable implements Runnable {
    public final int action;
    public final YubiKeyPromptActivity activity;

    public YubiKeyPromptRunnable(YubiKeyPromptActivity yubiKeyPromptActivity, int action) {
        this.action = action;
        this.activity = yubiKeyPromptActivity;
    }

    @Override
    public final void run() {
        int textId;
        int action = this.action;
        YubiKeyPromptActivity yubiKeyPromptActivity = this.activity;
        switch (action) {
            case 0:
                // once the last open session is done, refresh the help text
                int remaining = yubiKeyPromptActivity.d - 1;
                yubiKeyPromptActivity.d = remaining;
                if (remaining == 0) {
                    yubiKeyPromptActivity.runOnUiThread(new YubiKeyPromptRunnable(yubiKeyPromptActivity, 2));
                    return;
                }
                return;
            case 1:
                // This is posted by YubiKeyResultHandler when a USB device arrives.
                yubiKeyPromptActivity.g.setText(2131755523);
                return;
            default:
                TextView textView = yubiKeyPromptActivity.g;
                if (yubiKeyPromptActivity.c) {
                    textId = 2131755520;
                } else {
                    textId = 2131755519;
                }
                textView.setText(textId);
                return;
        }
    }
}
