/*
 * Each message is formatted on the caller's thread, and only the file write is handed to the
 * logger pool. Both the line's timestamp and the day's file name are taken from the same instant,
 * so they describe when the message was logged, not when it reaches disk.
 */
package com.garteria.logger;

import android.content.Context;

import com.garteria.StorageToolKit;
import com.garteria.ThreadToolKit;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends every message as one line "time,level,tag,message" to a file per day in the app's
 * "logger" storage directory, which the log upload collects. Writes run on the logger pool.
 */
public class DiskLogAdapter implements LogAdapter {
    /**
     * Indexed by the Android priority constants, VERBOSE 2 through ASSERT 7. Indexes 0 and 1 are
     * blank, and a priority outside the array is written as its number.
     */
    private static final String[] LEVELS = {"", "", "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT"};

    private final File logDir;

    public DiskLogAdapter(Context context) {
        logDir = new File(StorageToolKit.GetStoragePath(Utils.checkNotNull(context), "logger"));
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        Date now = new Date();
        // Newlines in the message become spaces, so one message stays one line. A null message is
        // written as "null" and a null tag as an empty field.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + ","
                + (priority >= 0 && priority < LEVELS.length ? LEVELS[priority] : priority) + ","
                + (tag == null ? "" : tag) + "," + String.valueOf(message).replace('\n', ' ') + "\n";
        String fileName = "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".csv";
        ThreadToolKit.postIntoLoggerPool(() -> {
            // If the directory cannot be created, the line is dropped without any report.
            if (!logDir.exists() && !logDir.mkdirs()) {
                return;
            }
            // Append mode keeps the lines already written to that day's file.
            try (FileWriter writer = new FileWriter(new File(logDir, fileName), true)) {
                writer.write(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }
}
