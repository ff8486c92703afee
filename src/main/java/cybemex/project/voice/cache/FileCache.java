/*
 * Reads and writes raw byte caches on disk for a single app-wide instance, keyed by the MD5 hex of
 * a caller's name string. Each call picks the external cache directory when external storage is
 * mounted and the internal one otherwise, then builds the file from the hashed name.
 * createInstance must run once before getInstance; saveFile and loadFile share the plain hashed
 * name, while loadFile2Mp3 looks for the same hash with an .mp3 suffix.
 */
package cybemex.project.voice.cache;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.Nullable;

import com.garteria.PLog;
import com.garteria.StreamToolKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileCache {
    private static final String TAG = "FileCache";
    private static FileCache ourInstance = null;
    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive.
     */
    private Context context;

    /**
     * create instance
     */
    public static FileCache createInstance(Context context) {
        if (context == null) throw new IllegalArgumentException("Context must be set");
        // Only the first call builds the instance; later calls return it and ignore their context.
        if (ourInstance == null) {
            ourInstance = new FileCache(context.getApplicationContext());
        }
        return ourInstance;
    }

    public static FileCache getInstance() {
        if (ourInstance == null) throw new IllegalArgumentException("You must invoke createInstance(Context) before this");
        return ourInstance;
    }

    private FileCache(Context context) {
        this.context = context;
    }

    /**
     * load file caches
     */
    public byte[] loadFile(String fileName) {
        PLog.e(TAG, "loadFile: " + fileName);
        File cacheDir;
        // The directory is chosen on each call, so a file saved while storage was mounted is
        // looked for in the internal cache if storage is unmounted later.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        // Stays null for a null name, a file that does not exist or a read that throws, so callers
        // get null on every miss.
        byte[] bytes = null;
        if (fileName != null) {
            String fileMD5 = MD5(fileName);
            File cacheFile = new File(cacheDir, fileMD5);
            if (cacheFile.exists()) {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(cacheFile);
                    bytes = StreamToolKit.readStream(fileInputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    StreamToolKit.close(fileInputStream);
                }
            }
        }
        return bytes;
    }

    /**
     * Returns the File for the hashed name plus .mp3 whether or not it exists, and null only for a
     * null name; callers must check exists() themselves.
     */
    public File loadFile2Mp3(String fileName) {
        PLog.e(TAG, "loadFile2Mp3: " + fileName);
        File cacheDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        if (fileName != null) {
            String fileMD5 = MD5(fileName);
            File cacheFile = new File(cacheDir, fileMD5 + ".mp3");
            if (cacheFile.exists()) {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(cacheFile);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    StreamToolKit.close(fileInputStream);
                }
            }
            return cacheFile;
        }
        return null;
    }

    /**
     * save cache
     */
    public void saveFile(String fileName, byte[] data) {
        File cacheDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        // Null name or data writes nothing; an existing file with the same hash is overwritten
        // because FileOutputStream truncates it.
        if (fileName != null && data != null) {
            String fileMD5 = MD5(fileName);
            File cacheFile = new File(cacheDir, fileMD5);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(cacheFile);
                fileOutputStream.write(data);
                PLog.e(TAG, "saveFile: " + fileMD5);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamToolKit.close(fileOutputStream);
            }
        }
    }

    @Nullable
    private String MD5(String fileUrl) {
        if (fileUrl != null) {
            try {
                // getBytes uses the platform default charset, so the hash of a non-ASCII name
                // depends on it.
                byte[] bytes = MessageDigest.getInstance("MD5").digest(fileUrl.getBytes());
                StringBuilder sb = new StringBuilder();
                // Each byte yields exactly two hex digits, high nibble first, giving a
                // 32-character name; masking with 0xf drops the sign extension of negative bytes,
                // e.g. byte 0xff (int -1) gives 15 and 15, so "ff", and 0x0a gives "0a" with its
                // leading zero.
                for (int b : bytes) {
                    sb.append(Integer.toHexString((b >> 4) & 0xf));
                    sb.append(Integer.toHexString(b & 0xf));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
