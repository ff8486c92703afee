/*
 * Static helpers for choosing storage directories and measuring free space. Directory helpers
 * prefer app-specific external storage and fall back to the internal files or cache directory when
 * external storage is not mounted. The volume helpers call StorageManager's getVolumePaths through
 * reflection and read free space with StatFs. Most failures are caught and reported as an empty
 * string, null, 0 or false rather than thrown. The file also has a non-empty-file check and a
 * duration formatter.
 */
package com.garteria;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;

public class StorageToolKit {
    private static final String TAG = "StorageToolKit";
    public static String getAppCachePath(Context application) {
        return application.getCacheDir().getPath();
    }
    /**
     * In the fallback branches, pathCate is appended to the internal files directory, e.g. "log"
     * gives filesDir/log. That directory is not created here.
     */
    public static String GetStoragePath(Context application, String pathCate) {
        String path = "";
        //外部存储未挂载且可移除时，使用应用内部文件目录
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            path = application.getFilesDir().getPath() + File.separator + pathCate;
        } else {
            //优先使用外部文件目录，不可用时退回内部文件目录
            if(application!=null) {
                File file = application.getExternalFilesDir(pathCate);
                if (file != null){
                    path = file.getPath();
                }else{
                    path = application.getFilesDir().getPath() + File.separator + pathCate;
                }
            }
        }
        PLog.debug(TAG, "Get StoragePath " + path);
        return path;
    }

    public static String getPrimaryStoragePath(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String[] paths = null;
        String res = "";
        try {
            // getVolumePaths is looked up reflectively. If the lookup or the call fails, the
            // exception is printed and the result stays "".
            Method method = storageManager.getClass().getMethod("getVolumePaths");
            paths = (String[]) method.invoke(storageManager);
            for (String path : paths) {
                // Only paths containing "emulated" are kept, and the loop never breaks, so the
                // last match wins. For example, [/storage/emulated/0, /storage/sdcard1] gives
                // /storage/emulated/0.
                if (!path.contains("emulated")){
                    continue;
                }
                res = path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public static String getBiggestFreeStorage(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String[] paths = null;
        String res = "";
        int max = 0;
        try {
            Method method = storageManager.getClass().getMethod("getVolumePaths");
            paths = (String[]) method.invoke(storageManager);
            for (String path : paths) {
                // Volumes are compared by count of free blocks. A strict greater-than keeps the
                // earlier path on ties, so "" is returned if no volume has a free block. An
                // exception on one path ends the loop and keeps the best path found so far.
                StatFs statFs = new StatFs(path);
                int availableBlocks = statFs.getAvailableBlocks();
                if (availableBlocks > max) {
                    max = availableBlocks;
                    res = path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public static String[] getAllStorage(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String[] paths = null;
        try {
            Method method = storageManager.getClass().getMethod("getVolumePaths");
            paths = (String[]) method.invoke(storageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the reflective call fails.
        return paths;
    }

    /**
     * 获取外部内存
     * @return 外部内存字节数
     */
    public static long getAvailableExternalMemorySize() {
        long availableBytes = 0;
        try {
            // get external memory located directory
            File path = Environment.getExternalStorageDirectory();
            // get relevant parameters of external memory
            // path need to be string
            StatFs stat = new StatFs(path.getPath());
            availableBytes = stat.getAvailableBytes();
            PLog.d(TAG, "getAvailableExternalMemorySize = " + availableBytes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return availableBytes;
    }

    /**
     * 获取内存
     * @return 内存字节数
     */
    public static long getAvailableDataMemorySize() {
        long availableBytes = 0;
        try {
            // get data memory located directory
            File path = Environment.getDataDirectory();
            // get relevant parameters of data memory
            // path need to be string
            StatFs stat = new StatFs(path.getPath());
            availableBytes = stat.getAvailableBytes();
            PLog.d(TAG, "getAvailableDataMemorySize = " + availableBytes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return availableBytes;
    }

    public static long getAvailableMemorySize(String path) {
        // path need to be string
        long availableBytes = 0;
        try {
            // An invalid path makes StatFs throw. The throw is caught, so the result is 0.
            StatFs stat = new StatFs(path);
            availableBytes = stat.getAvailableBytes();
            PLog.d(TAG, "getAvailableDataMemorySize = " + availableBytes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return availableBytes;
    }

    /**
     * 可以有多余的限定字节数的外部内存用来写入文件
     * @param bytes 限定字节数
     * @return 大于限定字节数返回true，否则false
     */
    public static boolean canWriteToExternalMemory(long bytes) {
        // The comparison is strict: free space exactly equal to bytes returns false, and an
        // unreadable volume (0 bytes) returns false for any bytes of 0 or more.
        return getAvailableExternalMemorySize() > bytes;
    }
    /**
     * 可以有多余的限定字节数的内存用来写入文件
     * @param bytes 限定字节数
     * @return 大于限定字节数返回true，否则false
     */
    public static boolean canWriteToInternalMemory(long bytes) {
        return getAvailableDataMemorySize() > bytes;
    }
    /**
     * 获取合适的缓存文件夹
     * @param context 上下文参数
     * @return 文件夹路径
     */
    public static File getAvailableCacheDir(Context context) {
        File cacheDir;
        if (isExternalStorageWritable()) {
            // getExternalCacheDir can still return null even when storage is reported mounted, so
            // callers must handle a null File.
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }
    /**
     * 获取合适的文件存储文件夹
     * @param context 上下文参数
     * @return 文件夹路径
     */
    public static File getAvailableFilesDir(Context context, String pathCate) {
        File cacheDir;
        if (isExternalStorageWritable()) {
            cacheDir = context.getExternalFilesDir(pathCate);
        } else {
            String path = context.getFilesDir().getPath() + File.separator + pathCate;
            // In this branch the File only names filesDir/pathCate. Unlike getExternalFilesDir,
            // nothing creates the directory.
            cacheDir = new File(path);
        }
        return cacheDir;
    }

    /**
     * 判断外部内存是否可写
     * @return 可写返回true，否则false
     */
    private static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean fileIsExits(String path){
        boolean flag = false;
        try{
            File f=new File(path);
            // Returns true only when the path exists and has a non-zero length, so an empty file
            // counts as absent. A null path throws inside the try and yields false.
            if((f.exists())&&(f.length()>0)){
                flag = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, leaving out zero units and
     * dropping the leftover milliseconds. For example, 90061000 ms is 1 day (86400000) with
     * 3661000 remaining, giving "1天1时1分1秒". 3600000 gives "1时". Anything under 1000 ms, or any
     * negative value, gives "".
     */
    public static String formatTimeSlap(long timeSlapInMs){
        StringBuilder res = new StringBuilder();

        long day = timeSlapInMs/(1000*60*60*24);
        if (day > 0){
            res.append(day).append("天");
        }

        long daySlap = timeSlapInMs%(1000*60*60*24);
        long hour = daySlap/(1000*60*60);
        if (hour > 0){
            res.append(hour).append("时");
        }

        long hourSlap = daySlap%(1000*60*60);
        long minute = hourSlap/(1000*60);
        if (minute > 0){
            res.append(minute).append("分");
        }

        long minuteSlap = hourSlap%(1000*60);
        long second = minuteSlap/(1000);
        if (second > 0){
            res.append(second).append("秒");
        }

        return res.toString();
    }
}
