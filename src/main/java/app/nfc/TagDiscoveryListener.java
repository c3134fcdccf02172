/*
 * Adapts NFC reader-mode callbacks to the app's result callback: each discovered tag is wrapped in
 * an NfcDevice carrying the DelayConfig timeout and the executor taken from the listener, then
 * passed to its invoke method.
 */
package app.nfc;

import app.ui.RemoteConfigFetchListener;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

import callbacks.ResultCallback;

import java.util.concurrent.ExecutorService;

public final class TagDiscoveryListener implements NfcAdapter.ReaderCallback {
    public final RemoteConfigFetchListener callback;

    public TagDiscoveryListener(RemoteConfigFetchListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onTagDiscovered(Tag tag) {
        ((ResultCallback) this.callback.manager).invoke(new NfcDevice(tag, ((DelayConfig) this.callback.prefs).timeoutMillis, (ExecutorService) this.callback.callback));
    }
}
