/*
 * Runs one of several small UI jobs picked by action, reusing two Object fields and one int for
 * each. Action 0 shrinks a view's height to zero and then hides it, 3 writes a log line and a
 * record, 4 sets a typeface, and any other action sets a bottom sheet state. The collapse hands
 * its frames to ValueAnimatorUpdater action 1 and its end to AnimatorEndListener action 0, and
 * both of these read this runnable's target and value back.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import logging.AppLogger;
import app.records.LogRecord;

import com.Sydelin.TorvetorGo.utils.AnimUtilsHeight;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Date;

/**
 * Runnable whose fields are reinterpreted per action. 0 collapses a view, 3 logs a message, 4 sets
 * a typeface, else sets a bottom sheet state.
 */
public final class MultiActionRunnable implements Runnable {
    /**
     * value is the start height for 0, the log level for 3, the typeface style for 4 and the sheet
     * state otherwise; target is the view, message or TextView, and host is the AnimUtilsHeight,
     * AppLogger, Typeface or BottomSheetBehavior.
     */
    public final int action;
    public final int value;
    public final Object target;
    public final Object host;

    /**
     * The parameter order differs from the field order: host, value, target, then action.
     */
    public MultiActionRunnable(Object host, int value, Object target, int action) {
        this.action = action;
        this.host = host;
        this.value = value;
        this.target = target;
    }

    public MultiActionRunnable(TextView textView, Typeface typeface, int style) {
        this.action = 4;
        this.target = textView;
        this.host = typeface;
        this.value = style;
    }

    /**
     * Action 5 is handled by run's default branch.
     */
    public MultiActionRunnable(BottomSheetBehavior bottomSheetBehavior, View view, int state) {
        this.action = 5;
        this.host = bottomSheetBehavior;
        this.target = view;
        this.value = state;
    }

    @Override
    public final void run() {
        int action = this.action;
        Object target = this.target;
        int value = this.value;
        Object host = this.host;
        switch (action) {
            case 0:
                // The animator counts up from 0 while the updater writes value minus the frame as
                // the height: with value 300, a frame of 120 gives height 180, and the last frame,
                // 300, gives 0.
                ValueAnimator ofInt = ValueAnimator.ofInt(0, value);
                ofInt.setInterpolator(new DecelerateInterpolator());
                ofInt.addUpdateListener(new ValueAnimatorUpdater(this, 1));
                ofInt.addListener(new AnimatorEndListener(this, 0));
                ofInt.setInterpolator(new DecelerateInterpolator());
                // The length in milliseconds comes from the AnimUtilsHeight host's collapsedHeight
                // field, not from value.
                ofInt.setDuration(((AnimUtilsHeight) host).collapsedHeight);
                ofInt.start();
                return;
            case 3:
                // writes the message to logcat and stores it as a record with the matching level
                String message = (String) target;
                AppLogger logger = (AppLogger) host;
                // value is the level: 1 logs at DEBUG, 2 at ERROR, 3 at INFO and 4 at WARN. The
                // record keeps the level, not the Log priority, and any other level writes
                // nothing.
                switch (value) {
                    case 1: {
                        Log.println(Log.DEBUG, "Logger", message);
                        AppLogger current = AppLogger.instance;
                        LogRecord record = new LogRecord();
                        record.date = new Date(System.currentTimeMillis());
                        record.level = 1;
                        record.message = message;
                        logger.write(record);
                        break;
                    }
                    case 2: {
                        Log.println(Log.ERROR, "Logger", message);
                        AppLogger current = AppLogger.instance;
                        LogRecord record = new LogRecord();
                        record.date = new Date(System.currentTimeMillis());
                        record.level = 2;
                        record.message = message;
                        logger.write(record);
                        break;
                    }
                    case 3: {
                        Log.println(Log.INFO, "Logger", message);
                        AppLogger current = AppLogger.instance;
                        LogRecord record = new LogRecord();
                        record.date = new Date(System.currentTimeMillis());
                        record.level = 3;
                        record.message = message;
                        logger.write(record);
                        break;
                    }
                    case 4: {
                        Log.println(Log.WARN, "Logger", message);
                        AppLogger current = AppLogger.instance;
                        LogRecord record = new LogRecord();
                        record.date = new Date(System.currentTimeMillis());
                        record.level = 4;
                        record.message = message;
                        logger.write(record);
                        break;
                    }
                    default:
                        break;
                }
                return;
            // value is the style flag passed along with the typeface.
            case 4:
                ((TextView) target).setTypeface((Typeface) host, value);
                return;
            // Actions other than 0, 3 and 4 arrive here, so host must then be a
            // BottomSheetBehavior and value a state it accepts.
            default:
                ((BottomSheetBehavior) host).setState(value);
                return;
        }
    }
}
