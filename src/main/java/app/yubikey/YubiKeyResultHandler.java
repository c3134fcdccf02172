/*
 * Callback handed a connected key device. Action 0 takes a UsbKeyDevice and any other action an
 * NfcKeyDevice; both read the prompt activity's intent extras.
 */
package app.yubikey;

import app.callback.ResultCallback;
import app.lookup.LookupResult;
import app.nfc.NfcKeyDevice;
import app.usb.UsbKeyDevice;

import com.yubico.yubikit.android.ui.YubiKeyPromptActivity;

public final class YubiKeyResultHandler implements ResultCallback {
    public final int action;
    public final YubiKeyPromptActivity activity;

    public YubiKeyResultHandler(YubiKeyPromptActivity yubiKeyPromptActivity, int action) {
        this.action = action;
        this.activity = yubiKeyPromptActivity;
    }

    @Override
    public final void invoke(Object obj) {
        int action = this.action;
        YubiKeyPromptActivity yubiKeyPromptActivity = this.activity;
        switch (action) {
            case 0:
                UsbKeyDevice device = (UsbKeyDevice) obj;
                // d is raised here and lowered by YubiKeyPromptRunnable action 0 when this device
                // closes, so it counts USB devices not yet closed.
                yubiKeyPromptActivity.d++;
                YubiKeyPromptRunnable yubiKeyPromptRunnable = new YubiKeyPromptRunnable(yubiKeyPromptActivity, 0);
                // run the close handler now if the device is already shut down, else when it closes
                if (device.executor.isTerminated()) {
                    yubiKeyPromptRunnable.run();
                } else {
                    device.onClosed = yubiKeyPromptRunnable;
                }
                // This is posted to the UI thread because it changes a view.
                yubiKeyPromptActivity.runOnUiThread(new YubiKeyPromptRunnable(yubiKeyPromptActivity, 1));
                yubiKeyPromptActivity.getIntent().getExtras();
                throw null;
            default:
                // The NFC branch neither counts the device nor sets a close handler.
                NfcKeyDevice nfcDevice = (NfcKeyDevice) obj;
                LookupResult lookupResult = YubiKeyPromptActivity.j;
                yubiKeyPromptActivity.getIntent().getExtras();
                throw null;
        }
    }
}
