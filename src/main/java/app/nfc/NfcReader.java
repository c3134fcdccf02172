package app.nfc;

import app.ui.RemoteConfigFetchListener;

import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import actions.AdapterAction;
import callbacks.ResultCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * NFC reader.
 */
final public class NfcReader {
    /**
     * Never null: the constructor throws first.
     */
    public final NfcAdapter adapter;
    public final AdapterAction readerController;

    public ExecutorService executor = null;


    /**
     * Create new NfcReader.
     *
     * @param context Context used to get the NFC adapter
     */
    public NfcReader(Context context) throws NfcException {
        this.adapter = NfcAdapter.getDefaultAdapter(context);

        if (this.adapter == null) {
            // activationRequired is false because NFC cannot be enabled without an adapter.
            throw new NfcException("NFC unavailable on this device", false);
        }

        this.readerController = new AdapterAction(this.adapter, 1);
    }

    /**
     * Start background scanner for NFC.
     *
     * @param activity Foreground activity
     * @param prefs    Reader configuration
     * @param callback Called when this class finds a device
     * @throws NfcException If NFC is not enabled
     */
    public final void startReading(Activity activity, DelayConfig prefs, ResultCallback callback) throws NfcException {


        boolean nfcActive = this.adapter.isEnabled();


        // Checked before any reader state changes, so a disabled adapter leaves the reader
        // untouched.
        if (!nfcActive)
            throw new NfcException("Please activate NFC_TRANSPORT", true);

        // Each call creates a new single-thread executor, handed to the tag listener for
        // discovered devices.
        ExecutorService newExecutor = Executors.newSingleThreadExecutor();
        RemoteConfigFetchListener tagListen = new RemoteConfigFetchListener(callback, prefs, newExecutor, 2);

        ((NfcAdapter) this.readerController.target).disableReaderMode(activity);

        Bundle bundle = new Bundle();
        // Presence-check delay of 50 ms, passed to the reader-mode extras.
        bundle.putInt("presence", 50);

        ((NfcAdapter) this.readerController.target).enableReaderMode(activity, new TagDiscoveryListener(tagListen), 3, bundle);

        // Published only after reader mode is enabled.
        if (this.executor != null)
            this.executor.shutdown();
        this.executor = newExecutor;
    }
}
