/*
 * Handles an uncaught exception by logging it, appending a timestamped report with the stack trace
 * to a crash file on external storage, setting that file's permissions, and then handing the same
 * thread and exception to the handler it wraps. Each step that writes the report is caught so that
 * a write failure does not stop the handover.
 */
package cn.sytarex.support;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 * 异常处理类
 */
public class SytarexUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String CRASH_LOG = "/sdcard/sytarex/crash.txt";
    /**
     * May be null, in which case no handler is called after the report is written.
     */
    private final Thread.UncaughtExceptionHandler defHandler;
    private static final String CRASH_DIR = "/sdcard/sytarex";
    private static final String LOG_TAG = "SytarexUncaughtExceptionHandler";

    public SytarexUncaughtExceptionHandler(Thread.UncaughtExceptionHandler defHandler) {
        this.defHandler = defHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("UncaughtException-" + thread.getName(), ex.getMessage(), ex);

        PrintStream ps = null;
        try {
        	File dirFile = new File(CRASH_DIR);
        	if(!dirFile.exists()){
        		dirFile.mkdirs();
        	}
        	
            File logFile = new File(CRASH_LOG);
            // A directory at the log path would block file creation, so it is deleted first.
            if(logFile.exists() && logFile.isDirectory()){
            	logFile.delete();
            }
            if(!logFile.exists()){
            	logFile.createNewFile();
            }
            // Opened in append mode, so reports from earlier crashes stay in the file.
            final FileOutputStream outStream = new FileOutputStream(CRASH_LOG, true);
            
            ps = new PrintStream(outStream, false);
            ps.print("#====== ");
            ps.print(new Date().toGMTString());
            ps.println(" ======");
            ps.print("UncaughtException:");
            if (thread != null) {
            	ps.print(thread.getName());
            	ps.print("(" + thread.getId() + ")");
            }
            ps.println();
            if (ex != null) {
                ex.printStackTrace(ps);
                Throwable cause = ex.getCause();
                if (cause != null) {
                    // The cause's trace is written again after the main trace under its own
                    // heading.
                    ps.println("Case trace:");
                    cause.printStackTrace(ps);
                }
            }
            outStream.close();
        } catch (Throwable t) {
            // Writing the crash log is best effort
        } finally {
            // Runs even when the write failed, so the print stream is always released.
            MoreCloseables.closeQuietly(LOG_TAG, ps);
        }
        
        // Integer.valueOf("775", 8) parses the octal string into 509. This line runs after the try
        // block, whether or not the report was written.
        FileUtils.setPermissions(CRASH_LOG, Integer.valueOf("775", 8), 0, 0);
        
        // Runs last, so the crash file is already written and closed before the wrapped handler
        // receives control.
        if (defHandler != null) {
            defHandler.uncaughtException(thread, ex);
        }
    }

}
