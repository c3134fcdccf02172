/*
 * A lazily created singleton shared by every caller. log wraps each message in a
 * MultiActionRunnable and queues it on one single-thread executor, so the queued tasks run in the
 * order they were submitted. write appends one line per LogRecord in the form date, bracketed
 * level, message.
 */
package logging;

import android.content.Context;

import app.records.LogRecord;
import app.ui.MultiActionRunnable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's log: each message goes to logcat and is appended to "epgo-Android-logs.txt" in the
 * external files folder, the file ShareLogFileLongClickListener shares. Levels: 1 debug, 2 error,
 * 3 info, 4 warn. Writes run one after another off the calling thread.
 */
public class AppLogger {

    public static AppLogger instance;

    public final File file;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AppLogger(File file) {
        this.file = file;
    }

    public static synchronized AppLogger getInstance(Context context) {
        if (instance == null) {
            File dir = context.getExternalFilesDir(null);
            // Falls back to the internal files folder when getExternalFilesDir returns null, which
            // happens when external storage is unavailable.
            instance = new AppLogger(new File(dir != null ? dir : context.getFilesDir(), "epgo-Android-logs.txt"));
        }
        return instance;
    }

    /** The same logger as getInstance. */
    public static AppLogger get(Context context) {
        return getInstance(context);
    }

    public void log(int level, String message) {
        executor.execute(new MultiActionRunnable(this, level, message, 3));
    }

    /**
     * synchronized, so two calls can never interleave their lines in the file.
     */
    public synchronized void write(LogRecord record) {
        // A new SimpleDateFormat is made on every call because that class is not thread-safe.
        // Locale.US keeps the digits ASCII.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(record.date);
        // The file is opened in append mode on every call, so earlier lines are kept. It is
        // created if it is missing, and nothing here trims it.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(date + " [" + record.level + "] " + record.message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
