/*
 * Routes app logging two ways: v, i, d, w and e hand each message to
 * ThreadToolKit.postIntoLoggerPool for LogUtil, while debug and time write straight to Log.d when
 * enabled. recordLog, showLog and readLog run on one single-thread executor, so they touch the log
 * file in the order they were called. They share static state: LOG_DIR picks the folder, VISIBLE
 * picks the hidden or plain file name, and READABLE picks the read permission left on the file
 * after each write. showLog has to run before readLog, which does nothing but show a toast until
 * VISIBLE is set.
 */
package com.garteria;

import android.text.TextUtils;
import android.util.Log;

import com.garteria.logger.LogUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PLog {
    /**
     * Read by recordLog on every write to choose LOG_REAL_NAME over LOG_NAME; showLog sets it to
     * true.
     */
    public static boolean VISIBLE = false;
    /**
     * Read by recordLog after each write: false makes it call setReadable(false), true leaves the
     * file readable; only readLog sets it to true.
     */
    public static boolean READABLE = false;
    private static boolean RECORD_LOG = false;
    private static boolean DEBUG =true;

    private static boolean INFO = true;

    private static boolean VERBOSE = true;

    private static boolean ERROR = true;

    private static boolean ON = true;

    public static String LOG_NAME = ".Log.txt";
    public static String LOG_REAL_NAME = "Log.txt";
    public static String LOG_DIR = "log";
    public static String CODE = "UTF-8";
    private static int maxLogSize = 2000;
    /**
     * Only debug and time check this flag; the pool-based v, d, i, w and e calls ignore it.
     */
    public static boolean needLog = true;
    /**
     * A single-thread executor runs one task at a time in submission order, so two writes never
     * interleave or trim the file at once, and a showLog queued before a recordLog renames the
     * file before that write.
     */
    public static Executor executors = Executors.newSingleThreadExecutor();

    public static void debugAble(boolean need){
        needLog = need;
    }

    /**
     * The tag and message are joined as "TAG : msg" inside the lambda, so the string is built when
     * the pool runs the task.
     */
    public static void    v(String TAG, String  msg){
        ThreadToolKit.postIntoLoggerPool(() -> com.garteria.logger.LogUtil.v(TAG + " : " + msg));
    }

    /**
     * Delegates to {@link #d(String, String)}.
     */
    public static void  i(String TAG, String  msg){
        d(TAG,msg);
    }

    /**
     * Unlike v, w and e, the tag goes to LogUtil.d as its own argument instead of being joined
     * into the message.
     */
    public static void d(String TAG, String  msg){
        ThreadToolKit.postIntoLoggerPool(() -> com.garteria.logger.LogUtil.d(TAG, msg));
    }

    public static void  w(String TAG, String  msg){
        ThreadToolKit.postIntoLoggerPool(() -> com.garteria.logger.LogUtil.w(TAG + " : " + msg));
    }

    public static void   e(String  msg){
        ThreadToolKit.postIntoLoggerPool(() -> com.garteria.logger.LogUtil.e(msg));
    }

    public static void  e(String TAG, String  msg){
        ThreadToolKit.postIntoLoggerPool(() -> com.garteria.logger.LogUtil.e(TAG + " : " + msg));
    }

    /**
     * The throwable is joined through its toString, so only its class and message reach the log,
     * not its stack trace.
     */
    public static void  e(String TAG, String  msg , Throwable throwable){
        ThreadToolKit.postIntoLoggerPool(() -> com.garteria.logger.LogUtil.e(TAG + " : " + msg + " : " + throwable));
    }

    /**
     * Logs directly through Log.d when logging is enabled.
     *
     * @param msg the message to be logged out.
     */
    public static void debug(String TAG, String msg){
        // ON and VERBOSE are private and never reassigned in this class, so needLog, set through
        // debugAble, is what switches this output.
        if (ON && VERBOSE&&needLog) {
            Log.d(TAG,msg);
        }
    }
    public static void time(String msg){
        if (ON&& VERBOSE&&needLog){
            // Appends " : " and the current epoch milliseconds, so subtracting two TIME_DELAY
            // values gives the time between them.
            Log.d("TIME_DELAY",msg+ " : "+System.currentTimeMillis());
        }
    }

    /**
     * The queued tasks read LOG_DIR when they run, not when they are queued; the default "log" is
     * a relative path.
     */
    public static void initLog(String dir){
        LOG_DIR=dir;
    }

    /**
     * record log to dir
     * @param log text appended to the log file
     */
    public static void recordLog(String log) {
        // Each call queues one task: ensure folder and file exist, trim the file once it reaches
        // MAX_LOG_SIZE, append one dated entry, then set read permission from READABLE. Any
        // Throwable is printed and dropped, so the caller never sees a failed write.
        executors.execute(() -> {
            Log.e("recordLog","write start "+ Thread.currentThread().getName());
            PrintWriter out = null;
            String name = LOG_NAME;
            if (VISIBLE){
                name = LOG_REAL_NAME;
            }
            try {
                File dir = new File(LOG_DIR);
                if (!dir.exists()) dir.mkdirs();
                File f = new File(dir, name);

                if (!f.exists()&&f.createNewFile()){
                    Log.e("recordLog","create a new log file "+ Thread.currentThread().getName());
                }

                // Both the trim and the write happen only if setWritable(true) reports success;
                // otherwise this entry is dropped.
                if (f.setWritable(true)){
                    Log.e("recordLog","log now can write!");

                    // log too large: keep only the part after SKIP_SIZE
                    if (f.length() >= MAX_LOG_SIZE) {
                        File tempFile = new File(LOG_DIR);
                        if (!tempFile.exists()) tempFile.mkdirs();
                        tempFile = new File(tempFile, TEMP_LOG_NAME);
                        if (!tempFile.exists()){
                            if (tempFile.createNewFile()){
                                Log.e("recordLog","====================create temp file!!!");
                            }
                        }else {
                            Log.e("recordLog","====================temp file exist!!!");
                        }
                        // An earlier write may have left the file unreadable while READABLE was
                        // false, so read permission is restored before the trim reads it.
                        f.setReadable(true);
                        BufferedReader reader = new BufferedReader(new FileReader(f));
                        // FileWriter without append truncates any leftover temp file, so old temp
                        // content never reaches the new log.
                        BufferedWriter tempBw = new BufferedWriter(new FileWriter(tempFile));
                        // skip counts characters, not bytes: at 33,554,432 bytes the first
                        // 4,194,304 characters go, about 4 MiB of ASCII text, leaving roughly 28
                        // MiB; the first kept line can start partway through an entry.
                        long skipL = SKIP_SIZE;
                        Log.e("recordLog","====================skip length: "+reader.skip(skipL));

                        String input = "";
                        // Each kept line is trimmed and blank ones are dropped, so the trimmed log
                        // also loses indentation and empty lines.
                        while ((input = reader.readLine()) != null) {
                            String temp = input.trim();
                            if (!TextUtils.isEmpty(temp)) {
                                tempBw.write(temp);
                                tempBw.newLine();
                            }
                        }
                        // Closing flushes the buffered writer; renaming before this would leave
                        // the tail of the copied text out of the new log.
                        tempBw.close();
                        reader.close();

                        // If renameTo fails, the untrimmed log stays in place and the entry below
                        // is still appended to it.
                        if (tempFile.renameTo(f)){
                            Log.e("recordLog","======================temp file rename to new logfile");
                        }
                    }

                    // Append mode; an entry is a separator line with Date.toString(), the raw log
                    // text, then a line break from println, since write adds none.
                    out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(f, true)));
                    out.println("==================" + new Date() + "==============");
                    out.write(log);

                    out.println();
                }else {
                    Log.e("recordLog","log now can not write!");
                }

                // setReadable runs on every call whatever READABLE is; the && only decides which
                // message is logged.
                if (f.setReadable(READABLE)&&READABLE){
                    Log.e("recordLog","log now can read!");
                }else {
                    Log.e("recordLog","set readable false");
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (out != null) out.close();
            }
            Log.e("recordLog","write finish "+ Thread.currentThread().getName());
        });
    }

    public static final long MAX_LOG_SIZE = 32 * 1024 * 1024; // 32M
    public static final long SKIP_SIZE = 4 * 1024 * 1024;// 4M
    public static String TEMP_LOG_NAME = ".temp_Log.txt";

    public static void showLog() {
        executors.execute(() -> {
            try {

                // VISIBLE is set before the file is checked, so later writes use LOG_REAL_NAME
                // even when the rename fails or no hidden file exists.
                VISIBLE = true;

                File dir = new File(LOG_DIR);
                if (!dir.exists()) dir.mkdirs();
                File f = new File(dir, LOG_NAME);
                if (f.exists()) {
                    File desFile = new File(dir,LOG_REAL_NAME);
                    if (f.renameTo(desFile)){
                        ToastToolKit.showShort("log now can see!");
                    }else {
                        ToastToolKit.showShort("log still can not see!");
                    }

                }else {
                    ToastToolKit.showShort("log does not exist!");
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public static void readLog() {
        executors.execute(() -> {
            try {
                // Acts only after showLog has set VISIBLE, since only then does recordLog write to
                // LOG_REAL_NAME.
                if (VISIBLE){
                    // Setting READABLE first makes every later recordLog leave the file readable,
                    // even if setReadable below fails.
                    READABLE = true;

                    File dir = new File(LOG_DIR);
                    if (!dir.exists()) dir.mkdirs();
                    File f = new File(dir, LOG_REAL_NAME);
                    if (f.exists()) {
                        if (f.setReadable(true)){
                            ToastToolKit.showShort("log now can read!");
                        }

                    }else {
                        ToastToolKit.showShort("log does not exist!");
                    }
                }else {
                    ToastToolKit.showShort("please make log visible first!");
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }

}
