package app.tasks;

import android.content.Intent;
import android.util.SparseArray;

import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;
import com.yubico.yubikit.android.ui.OtpActivity;

import otpinput.KeystrokeCollector;
import otpresult.OtpResultReceiver;

/**
 * Runs one posted action, chosen by kind. The target must be of the type that case casts to, or
 * run() throws ClassCastException.
 */
public final class ActionRunnable implements Runnable {
    // Selects which of the posted actions run() performs.
    public final int kind;
    public final Object target;
    public final int position;

    public ActionRunnable(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((PositionReceiver) this.target).receivePosition(this.position);
                return;
            case 1:
                KeystrokeCollector collector = (KeystrokeCollector) this.target;
                int key = this.position;
                SparseArray buffers = (SparseArray) collector.buffers;
                // The new StringBuilder is only a fallback for a missing key and is never stored.
                // An absent buffer therefore counts as empty, and nothing happens.
                StringBuilder buffer = (StringBuilder) buffers.get(key, new StringBuilder());
                if (buffer.length() > 0) {
                    OtpResultReceiver receiver = (OtpResultReceiver) collector.resultReceiver;
                    String otp = buffer.toString();
                    Intent intent = new Intent();
                    intent.putExtra("otp", otp);
                    OtpActivity otpActivity = (OtpActivity) receiver.activity;
                    // -1 is Activity.RESULT_OK. The OTP is returned under the "otp" extra before
                    // the activity finishes.
                    otpActivity.setResult(-1, intent);
                    otpActivity.finish();
                    // The buffer is removed only after a non-empty result has been delivered.
                    buffers.delete(key);
                    return;
                }
                return;
            default:
                RecordedFragment recordedFragment = (RecordedFragment) this.target;
                int progress = this.position;
                // Progress is applied only when the bar exists and no seek, scrub or pending seek
                // is active, so this update never overrides one of those states.
                if (recordedFragment.seekBar != null &&
                        !recordedFragment.seeking &&
                        !recordedFragment.scrubbing &&
                        !recordedFragment.seekPending) {
                    recordedFragment.seekBar.setProgress(progress);
                    return;
                }
                return;
        }
    }
}
