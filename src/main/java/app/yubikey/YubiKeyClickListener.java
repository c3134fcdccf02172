/*
 * Click handler for a YubiKeyPromptActivity. Action 0 closes the prompt with result code 0, which
 * is Activity.RESULT_CANCELED, and any other action opens the system NFC settings screen.
 */
package app.yubikey;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.lookup.LookupResult;

import com.yubico.yubikit.android.ui.YubiKeyPromptActivity;

public final class YubiKeyClickListener implements View.OnClickListener {
    public final int action;
    public final YubiKeyPromptActivity activity;

    public YubiKeyClickListener(YubiKeyPromptActivity yubiKeyPromptActivity, int action) {
        this.action = action;
        this.activity = yubiKeyPromptActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                YubiKeyPromptActivity yubiKeyPromptActivity = this.activity;
                // waits until no other thread holds the activity's lock
                synchronized (yubiKeyPromptActivity.a) {
                }
                // The result is set before finish so that the caller receives it.
                yubiKeyPromptActivity.setResult(0);
                yubiKeyPromptActivity.finish();
                return;
            default:
                Context context = this.activity;
                LookupResult lookupResult = YubiKeyPromptActivity.j;
                // The action string matches Settings.ACTION_NFC_SETTINGS; startActivity throws if
                // no activity handles it.
                context.startActivity(new Intent("android.settings.NFC_SETTINGS"));
                return;
        }
    }
}
