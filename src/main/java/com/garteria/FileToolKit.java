/*
 * Static helpers for caching, reading and managing files on Android. Most cache methods name a
 * file by md5 of a URL and place it in a subdirectory returned by StorageToolKit.GetStoragePath. A
 * save and a later load or delete of the same URL therefore meet only when they use the same
 * subdirectory and suffix: extensionless JPEGs in orange_wolf_file or orange_wolf_file_background,
 * .png files in orange_wolf_file, and .mp3 files in music or fm_music. Other helpers copy, rename
 * and delete files recursively, measure and format sizes and times, and copy content URIs into
 * temp_file, which clearTempFileFromCopy removes. Most methods print I/O errors and return null,
 * false or a possibly partial file instead of throwing; copyFile and renameFile throw.
 */
package com.garteria;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.mirezo.ToolKit;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileToolKit {
    private static final String TAG = "FileToolKit";

    /**
     * Suffix that checkAndDeleteTemp compares against the second dot-separated part of a file name
     * to decide whether to delete the file.
     */
    public static final String TEMP_EXTRA=".tempname";

    /**
     * Private so the class is only used through its static methods.
     */
    private FileToolKit() {
    }

    /**
     * Replaces the file's contents with str and returns true once the write call succeeds. Returns
     * false if the file cannot be created or written.
     */
    public static boolean writeStringIntoFile(String path, String filename, String str) {
        // mkdirs runs only when the directory is missing, and its result is not checked, so a
        // directory that cannot be made shows up as a createNewFile failure below.
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // path and filename are joined with no separator, so path must end with one: "/data/x/" +
        // "a.txt" gives /data/x/a.txt, but "/data/x" + "a.txt" gives /data/xa.txt.
        File file = new File(path + filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        BufferedWriter bufferedWriter = null;
        try {
            // FileWriter without an append flag truncates, so any earlier contents are lost.
            bufferedWriter = new BufferedWriter(new FileWriter(file));
            bufferedWriter.write(str);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamToolKit.close(bufferedWriter);
        }

        return false;
    }

    /**
     * Reads the file line by line and returns the concatenation. If the file is missing or
     * unreadable the exception is printed and the text gathered so far is returned, which is "" if
     * nothing was read.
     */
    public static String getStringFromFile(String path, String filename) {
        File file = new File(path + filename);
        StringBuilder sb = new StringBuilder("");
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line terminators and none are added back, so a file holding
                // "a\nb" comes back as "ab".
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamToolKit.close(bufferedReader);
        }

        return sb.toString();
    }

    /**
     * 通过PIC的URL下载 存在本地的pic 文件
     *
     * @param url
     * @return 加载文件的byte数组
     */
    public static byte[] loadFile(String url) {
        // Returns the cached bytes for url, or null when url is null, no cache file exists, or
        // reading fails.
        PLog.d(TAG, "loadFile: " + url);
        byte[] dataByte = null;
        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(),
                "orange_wolf_file");
        // 文件保存
        if (null != url) {
            // The md5 of the URL is the file name with no extension, matching what both saveFile
            // overloads write into the same directory.
            String fileName = md5(url);
            File file = new File(dir, fileName);
            if (file.exists()) {
                FileInputStream stream = null;
                try {
                    stream = new FileInputStream(file);
                    dataByte = StreamToolKit.readStream(stream);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    StreamToolKit.close(stream);
                }
            }
        }
        return dataByte;
    }

    /**
     * MD5加密算法，用来把一个大的URL加密成一个简短的字符串
     *
     * @param url
     * @return md5
     */
    public static String md5(String url) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches getBytes.
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            // getBytes uses the platform default charset, so the same URL text maps to the same
            // name only while that charset stays the same.
            return ToolKit.Encryption(url.getBytes(), "md5");
        }
    }

    /**
     * 把PIC保存为本地的pic 文件
     *
     * @param url
     * @return 保存的文件
     */
    public static File saveFile(String url, Bitmap bitmap) {
        // Stays null when url is empty or bitmap is null, so a null return means nothing was
        // attempted.
        File file = null;

        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(),
                "orange_wolf_file");

        // 文件保存
        if (!TextUtils.isEmpty(url) && null != bitmap) {
            String fileName = md5(url);
            // file is assigned before the write, so the returned File may point to a missing or
            // partial file if compression or I/O fails.
            file = new File(dir, fileName);

            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                // JPEG at quality 80; an existing file under the same name is overwritten because
                // FileOutputStream truncates.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamToolKit.close(stream);
            }
        }

        return file;
    }

    // 把PIC保存为本地的pic 文件
    public static File saveFileBackground(String url, Bitmap bitmap) {
        // Same as saveFile(String, Bitmap), but in a separate directory. getBitmapByUrl and
        // removeBitmapByUrl only look in orange_wolf_file, so they never see these files.
        File file = null;

        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(),
                "orange_wolf_file_background");

        // 文件保存
        if (!TextUtils.isEmpty(url) && null != bitmap) {
            String fileName = md5(url);
            file = new File(dir, fileName);

            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamToolKit.close(stream);
            }
        }

        return file;
    }

    /**
     * 删除bitmap 文件
     */
    public static void removeBitmapByUrl(String url) {
        // Deletes only the extensionless name used by loadFile and saveFile. The .png that savePNG
        // writes for the same URL has a different name and remains.
        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(),
                "orange_wolf_file");

        if (!TextUtils.isEmpty(url)) {
            String fileName = md5(url);
            File file = new File(dir, fileName);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件保存
     *
     * @param url
     * @param bytes
     */
    public static void saveFile(String url, byte[] bytes) {
        // Writes raw bytes to the same extensionless name loadFile reads, so a byte save followed
        // by loadFile returns those bytes. Only null is rejected here; an empty url still goes
        // through md5.
        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(),
                "orange_wolf_file");

        if ((url != null) && (bytes != null)) {
            String fileName = md5(url);
            File file = new File(dir, fileName);
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                stream.write(bytes);
                PLog.d(TAG, "saveFile: " + fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamToolKit.close(stream);
            }
        }
    }

    /**
     * 把图片保存到相册目录，并插入系统媒体库
     *
     * @param url
     * @param bytes
     */
    public static void saveFileToJpg(String url, byte[] bytes) {
        // Target is the Camera folder under DCIM on external storage. This method does not create
        // it, so a missing folder makes the FileOutputStream constructor throw
        // FileNotFoundException, which is printed.
        String DCIM = android.os.Environment.getExternalStorageDirectory() + File.separator
                + android.os.Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        if ((url != null) && (bytes != null)) {
            String fileName = md5(url);
            FileOutputStream stream = null;
            File file;
            try {
                // The md5 name plus .jpg means saving the same URL twice overwrites one photo
                // instead of adding a second.
                file = new File(DCIM, fileName + ".jpg");
                stream = new FileOutputStream(file);
                stream.write(bytes);
                PLog.d(TAG, "saveFile: " + fileName);

                // 其次把文件插入系统媒体库
                String path = MediaStore.Images.Media
                        .insertImage(Environment.GetAppContext().getContentResolver(),
                                file.getAbsolutePath(), file.toString(), null);
                PLog.d(TAG, "path: " + path);
                // The scan broadcast asks the media scanner to index the file path itself,
                // separately from the MediaStore row inserted above.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                Environment.GetAppContext().sendBroadcast(intent);// 这个广播的目的就是更新图库
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamToolKit.close(stream);
            }
        }
    }

    /**
     * mp3自定义下载文件
     *
     * @param url
     * @param bytes
     */
    public static boolean saveToMp3(String url, byte[] bytes) {
        // Writes bytes as md5(url).mp3 in music and returns true only when the write call
        // completes. loadFile2Mp3 and deleteKTVFile read and remove that same name.
        PLog.d(TAG, "saveToMp3: " + url);
        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(),
                "music");
        if ((url != null) && (bytes != null)) {
            String fileName = md5(url);
            File file = new File(dir, fileName + ".mp3");
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                stream.write(bytes);
                PLog.d(TAG, "saveFile: " + file.getAbsolutePath());
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamToolKit.close(stream);
            }
        }
        return false;
    }

    /**
     * mp3自定义下载文件
     *
     * @param url
     */
    public static File loadFile2Mp3(String url) {
        // Looks in music first and falls back to fm_music through loadMp3File. Returns the File
        // when either exists and null otherwise.
        PLog.d(TAG, "loadFile2Mp3: " + url);
        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(),
                "music");
        if ((url != null)) {
            String fileName = md5(url);
            File file = new File(dir, fileName + ".mp3");
            FileInputStream stream = null;
            if (file.exists()) {
                try {
                    // Opening a stream checks that the file can be read before it is returned. If
                    // opening throws, control falls to the return below, which still returns the
                    // same existing file.
                    stream = new FileInputStream(file);
                    PLog.d(TAG, "saveFile: " + file.getAbsolutePath());
                    return file;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    StreamToolKit.close(stream);
                }
            } else {
                // loadMp3File returns null when the file is missing there as well, and that null
                // is returned.
                file = loadMp3File(url, "fm_music");
            }
            return file;
        }
        return null;
    }

    /**
     * 删除FM文件夹
     *
     * @param audioPath
     */
    public static void deleteFMFile(String audioPath) {
        // Removes the fm_music copy written by saveFMToMp3; the music copy of the same URL is left
        // alone.
        PLog.d(TAG, "deleteFMFile: " + audioPath);
        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(),
                "fm_music");

        if (audioPath != null) {
            String fileName = md5(audioPath);
            File file = new File(dir, fileName + ".mp3");
            if (file.exists()) {
                file.delete();
            } else {
                PLog.d(TAG, "deleteFMFile, but not found");
            }
        }
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir
     *         将要删除的文件目录
     * @return boolean Returns "true" if all deletions were successful.
     */
    public static boolean deleteDir(File dir) {
        // A missing or null argument returns false before anything is touched.
        if (dir == null || !dir.exists()) {
            return false;
        }

        try {
            if (dir.isFile()) {
                PLog.d(TAG, "deleteFile:" + dir.getName());
                return dir.delete();
            } else {
                // listFiles can return null for an unreadable directory. The resulting exception
                // is caught below, and the final delete is still tried, which fails while children
                // remain.
                for (File file : dir.listFiles()) {
                    // Child results are ignored; they show up only in the final delete of dir,
                    // which succeeds only if the directory is then empty.
                    deleteDir(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dir.delete();
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件,不包括文件夹自己
     *
     * @param dir
     *         将要删除的文件目录
     * @return boolean Returns "false" if dir is null or doesn't exist; for a file, the result of its
     *         deletion; otherwise "true".
     */
    public static boolean deleteChildFile(File dir) {
        // Same walk as deleteDir, but the directory itself is kept. A directory always returns
        // true, even when some children could not be deleted.
        if (dir == null || !dir.exists()) {
            return false;
        }

        try {
            if (dir.isFile()) {
                PLog.d(TAG, "deleteChildFile:" + dir.getName());
                return dir.delete();
            } else {
                for (File file : dir.listFiles()) {
                    deleteDir(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 获取文件夹的总大小,包括其子目录及文件
     *
     * @param path
     * @return
     */
    public static String getFileOrFilesSize(String path) {
        // A path that is neither an existing directory nor an existing file goes to getFileSize,
        // which creates it as an empty file and reports 0.
        File file = new File(path);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FormatFileSize(blockSize);
    }

    /**
     * 获取文件大小
     *
     * @param file
     *         获取大小的文件
     * @return file的大小(byte)
     * @throws Exception
     */
    private static long getFileSize(File file) throws Exception {
        // Reads the size through FileInputStream.available, which for a freshly opened local file
        // is its length, returned as an int.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                StreamToolKit.close(fis);
            }
        } else {
            // A missing file is created empty as a side effect of asking its size, and the size
            // reported is 0.
            file.createNewFile();
        }
        return size;
    }

    /**
     * 获取目录下所有文件的大小
     *
     * @param file
     *         获取大小的目录
     * @return 目录大小
     * @throws Exception
     */
    private static long getFileSizes(File file) throws Exception {
        // Recursive sum over every file below the directory. A null from listFiles throws
        // NullPointerException here, and getFileOrFilesSize catches it and reports 0.
        long size = 0;
        File flist[] = file.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    public static String FormatFileSize(long fileSize) {
        // Formatter picks units and decimal style from the app context's locale.
        return Formatter.formatFileSize(Environment.GetAppContext(), fileSize);
    }

    /**
     * 格式化时间
     *
     * @param time
     * @return
     */
    public static String FormatTime(int time) {
        // time is in milliseconds, and integer division drops the fractional second. For 125000
        // ms: 125 s, so 2 min and 5 s, giving "02分05秒".
        int scTime = time / 1000;
        int min;
        int sec;
        // Minutes are not wrapped into hours: 3,700,000 ms is 3700 s, giving "61分40秒".
        min = scTime / 60;
        sec = scTime % 60;
        StringBuilder sb = new StringBuilder();
        if (min < 10) {
            sb.append("0");
        }
        sb.append(min).append("分");
        if (sec < 10) {
            sb.append("0");
        }
        sb.append(sec).append("秒");
        return sb.toString();
    }

    /**
     * 把时间格式化为 yyyy-MM-dd HH:mm
     *
     * @return
     */
    public static String FormatTimeYMDHM(long time) {
        // A new SimpleDateFormat each call means no formatter instance is shared between threads.
        // format receives the long boxed as a Number and treats it as epoch milliseconds in the
        // default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());// 设置日期格式
        return df.format(time);
    }

    // FM

    /**
     * mp3自定义下载文件
     *
     * @param url
     * @param bytes
     */
    public static boolean saveFMToMp3(String url, byte[] bytes) {
        // Same as saveToMp3 but writes into fm_music, which loadFMFile2Mp3 checks first and
        // deleteFMFile removes from.
        PLog.d(TAG, "saveToMp3: " + url);
        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(),
                "fm_music");
        if ((url != null) && (bytes != null)) {
            String fileName = md5(url);
            File file = new File(dir, fileName + ".mp3");
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                stream.write(bytes);
                PLog.d(TAG, "saveFile: " + file.getAbsolutePath());
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamToolKit.close(stream);
            }
        }
        return false;
    }

    /**
     * mp3自定义下载文件
     *
     * @param url
     */
    public static File loadFMFile2Mp3(String url) {
        // Mirror of loadFile2Mp3 with the search order reversed: fm_music first, then music.
        PLog.d(TAG, "loadFile2Mp3: " + url);
        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(),
                "fm_music");
        if ((url != null)) {
            String fileName = md5(url);
            File file = new File(dir, fileName + ".mp3");
            FileInputStream stream = null;
            if (file.exists()) {
                try {
                    stream = new FileInputStream(file);
                    PLog.d(TAG, "saveFile: " + file.getAbsolutePath());
                    return file;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    StreamToolKit.close(stream);
                }
            } else {
                file = loadMp3File(url, "music");
            }
            return file;
        }
        return null;
    }

    /**
     * 删除Ktv文件夹
     *
     * @param audioPath
     */
    public static void deleteKTVFile(String audioPath) {
        PLog.d(TAG, "deleteKTVFile: " + audioPath);
        // Removes the music copy written by saveToMp3; any fm_music copy of the same URL remains.
        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(),
                "music");

        if (audioPath != null) {
            String fileName = md5(audioPath);
            File file = new File(dir, fileName + ".mp3");
            if (file.exists()) {
                file.delete();
            } else {
                PLog.d(TAG, "deleteKTVFile, but not found");
            }
        }
    }

    /**
     * Takes a real file path, not a URL, so no md5 naming is applied.
     */
    public static void deleteFile(String audioPath) {
        PLog.d(TAG, "deleteFile: " + audioPath);

        if (audioPath != null) {
            File file = new File(audioPath);
            if (file.exists()) {
                file.delete();
            } else {
                PLog.d(TAG, "deleteFile, but not found");
            }
        }
    }

    /***
     * 压缩图片
     *
     * @param image
     * @return
     */
    public static File saveCompressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 50;
        // Compression starts at quality 50 instead of 100.
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 质量压缩方法，从质量50开始，把压缩后的数据存放到baos中

        // Integer division means the loop continues while the output is at least 101 × 1024 =
        // 103,424 bytes. Quality steps 50, 40, 30, 20, 10, 0; after 0 the loop stops even if the
        // data is still larger.
        while (baos.toByteArray().length / 1024 > 100 && quality > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 每次质量降低10，把压缩后的数据存放到baos中
        }
        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(),
                "werewolf_share");
        // The name is the current millisecond, so two calls in the same millisecond write to the
        // same file. The File is returned whether or not the write succeeded.
        File path = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(path);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamToolKit.close(fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 保存图片，
     *
     * @param url
     * @param bitmap
     * @return
     */
    public static File saveBitmapByUrl(String url, Bitmap bitmap) {
        // Same as saveFile(url, bitmap): a JPEG under orange_wolf_file that getBitmapByUrl can
        // read back.
        return saveFile(url, bitmap);

    }

    /**
     * 保存图片，后台加载用的
     *
     * @param url
     * @param bitmap
     * @return
     */
    public static File saveBitmapByUrlBackground(String url, Bitmap bitmap) {
        // Writes into orange_wolf_file_background, which no reader in this class consults.
        return saveFileBackground(url, bitmap);
    }

    /**
     * 读取本地的图片，通过文件的url
     *
     * @param url
     * @return
     */
    public static Bitmap getBitmapByUrl(String url) {
        // Returns null when nothing is cached for url or the bytes are not a decodable image,
        // since decodeByteArray returns null in that case.
        byte[] file = loadFile(url);
        Bitmap bitmap = null;
        if (file != null && file.length > 0) {
            bitmap = BitmapFactory.decodeByteArray(file, 0, file.length);
        }

        return bitmap;
    }

    /**
     * mp3自定义下载文件
     *
     * @param url
     */
    public static File loadMp3File(String url, String path) {
        // path is a storage subdirectory name such as music or fm_music, not a file path. Returns
        // the existing md5(url).mp3 there, or null if it is absent or url is null.
        PLog.d(TAG, "loadMp3File: " + url);
        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(), path);
        if ((url != null)) {
            String fileName = md5(url);
            File file = new File(dir, fileName + ".mp3");
            FileInputStream stream = null;
            if (file.exists()) {
                try {
                    stream = new FileInputStream(file);
                    PLog.d(TAG, "loadMp3File: " + file.getAbsolutePath());
                    return file;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    StreamToolKit.close(stream);
                }
                return file;
            }
        }
        return null;
    }

    /**
     * 复制文件
     *
     * @param src
     * @param des
     * @return 耗时
     */
    public static long copyFile(File src, File des) throws IOException {
        // Copies src to des through NIO channels and returns the elapsed time in milliseconds. I/O
        // errors propagate to the caller after both streams are closed in finally.
        long startMS = new Date().getTime();
        // Opened before the try, so a missing src throws FileNotFoundException before des is
        // created or truncated.
        FileInputStream oFile_input = new FileInputStream(src);
        FileOutputStream oFile_output = null;
        try {
            oFile_output = new FileOutputStream(des);
            FileChannel oChann_in = oFile_input.getChannel();
            FileChannel oChann_out = oFile_output.getChannel();
            // Chunks are 2 × 1,048,576 = 2,097,152 bytes, and the last one is cut to the
            // remainder. A 5,242,880-byte file copies as 2,097,152 + 2,097,152 + 1,048,576.
            int readsize = 2 * 1048576;
            while (oChann_in.position() != oChann_in.size()) {
                if (oChann_in.size() - oChann_in.position() < readsize) {
                    readsize = (int) (oChann_in.size() - oChann_in.position());
                } else {
                    readsize = 2 * 1048576;
                }
                // A new direct buffer is allocated for each chunk. If read returns fewer bytes
                // than requested, flip writes only those, and the next pass sizes itself from the
                // updated position.
                ByteBuffer oByteBuf_a = ByteBuffer.allocateDirect(readsize);
                oChann_in.read(oByteBuf_a);
                oByteBuf_a.flip();
                oChann_out.write(oByteBuf_a);
                // force(false) pushes the file contents to storage after every chunk, so each
                // chunk is durable before the next read.
                oChann_out.force(false);
            }
            oChann_in.close();
            oChann_out.close();
        } finally {
            StreamToolKit.close(oFile_input);
            StreamToolKit.close(oFile_output);
        }
        return new Date().getTime() - startMS;
    }

    /**
     * 重命名文件
     *
     * @param oldPath
     * @param newName
     * @return 重命名后的文件，失败则抛出 IllegalArgumentException
     */
    public static File renameFile(String oldPath, String newName) throws IllegalArgumentException {
        File oleFile = new File(oldPath);
        // The new name is resolved in the old file's parent directory, so only the name changes
        // and the file stays in the same directory.
        File newFile = new File(oleFile.getParent(), newName);

        if (!oleFile.renameTo(newFile)) {
            // renameTo only reports false, so failure is surfaced as an IllegalArgumentException
            // with no message.
            throw new IllegalArgumentException();
        }
        return newFile;
    }

    /**
     * Returns a File for a file: URI directly, without copying. For a content: URI, copies the
     * data into temp_file under fileName. Any other scheme, or an I/O failure, returns null. A URI
     * with no scheme makes scheme.equals throw NullPointerException.
     */
    public static File uriToFileByQ(Context context, Uri uri, String fileName) throws IllegalArgumentException, URISyntaxException {
        if (null == uri) {
            return null;
        }

        String scheme = uri.getScheme();
        File file = null;
        if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            // 把文件保存到沙盒
            ContentResolver contentResolver = context.getContentResolver();
            InputStream ins = null;
            FileOutputStream fos = null;
            File outPutFile = null;
            try {
                ins = contentResolver.openInputStream(uri);
                // An existing temp file with the same fileName is overwritten. Copies stay until
                // clearTempFileFromCopy deletes the directory.
                outPutFile = new File(new File(StorageToolKit.GetStoragePath(context, "temp_file")), fileName);
                fos = new FileOutputStream(outPutFile);
                FileUtils.copy(ins, fos);
                file = outPutFile;
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is deleted on failure, so file stays null and no truncated file
                // is left behind.
                if (null != outPutFile && outPutFile.exists()) {
                    outPutFile.delete();
                }
            } finally {
                try {
                    // fos is closed before ins; if closing fos throws, ins is not closed because
                    // both share one try.
                    if (null != fos) {
                        fos.close();
                    }
                    if (null != ins) {
                        ins.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 清除临时文件
     */
    public static void clearTempFileFromCopy(Context context) {
        // deleteDir removes the temp_file directory itself along with the copies made by
        // uriToFileByQ.
        String dir = StorageToolKit.GetStoragePath(context,
                "temp_file");
        deleteDir(new File(dir));
    }

    /**
     * Renames fromPath to targetPath. Returns the target File on success and the unchanged
     * original otherwise, so callers can tell which happened by which path they get back.
     */
    public static File reStoreFileName(String fromPath, String targetPath) {
        File file = new File(fromPath);
        File targetFile = new File(targetPath);
        if (file.renameTo(targetFile)) {
            return targetFile;
        }else{
            return file;
        }
    }

    /**
     * 保存png 文件
     * @param url
     * @param bitmap
     * @return
     */
    public static File savePNG(String url, Bitmap bitmap) {
        File file = null;

        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(),
                "orange_wolf_file");

        // 文件保存
        if (!TextUtils.isEmpty(url) && null != bitmap) {
            // The .png suffix keeps this separate from the extensionless JPEG that saveFile writes
            // for the same URL in the same directory.
            String fileName = md5(url) + ".png";
            file = new File(dir, fileName);

            // The result of creating the file is only logged. FileOutputStream below creates or
            // truncates the file either way.
            if(!file.exists()){
                try {
                    Log.e(TAG,"create file success? "+file.createNewFile());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                Log.e(TAG,"create file success, file exits ");
            }

            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                // PNG is lossless, and Bitmap.compress ignores the quality argument for it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamToolKit.close(stream);
            }
        }

        return file;
    }

    /**
     *
     * @param url 图片的url 通过这个url 来md5 图片的名字
     * @return
     */
    public static File getPNG(String url) {
        PLog.d(TAG, "getPNG: " + url);
        String dir = StorageToolKit.GetStoragePath(Environment.GetAppContext(),
                "orange_wolf_file");
        if ((url != null)) {
            String fileName = md5(url)+".png";
            File file = new File(dir, fileName);
            // The length check makes an empty file count as missing, for example one created by
            // savePNG whose compression then failed.
            if (file.exists() && file.length()>0) {
                Log.d(TAG, "getPNG, file is "+file);
                return file;
            }
        }
        return null;
    }

    /**
     * 检查和删除 缓存的文件
     * @param file
     */
    public static void checkAndDeleteTemp(File file) {
        // Splits the name on literal dots and compares only the second part. "a.tempname" and
        // "a.tempname.x" are deleted, but "a.b.tempname" is kept because its second part is "b".
        String name = file.getName();
        String[] strings = name.split("\\.");
        if(strings.length>1){
            if(TextUtils.equals("." + strings[1], FileToolKit.TEMP_EXTRA)){
                file.delete();
            }
        }
    }

    /**
     * Returns the suffix from the last dot onward, dot included: "/x/song.mp3" gives ".mp3". A dot
     * only in a directory name still counts, so "/a.b/file" gives ".b/file". A path with no dot
     * returns null.
     */
    public static String getFileType(String path){
        String type=null;
        int dotIndex = path.lastIndexOf(".");
        if(dotIndex==-1){
            return null;
        }else{
            type = path.substring(dotIndex);
        }
        return type;
    }
}
