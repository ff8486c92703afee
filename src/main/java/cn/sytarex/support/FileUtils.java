package cn.sytarex.support;

import android.system.ErrnoException;
import android.system.Os;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file, or the folder with all it holds. True when nothing is left at the path,
     * which includes a path that did not exist.
     */
    public static boolean deletes(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deletes(child);
            }
        }
        return file.delete();
    }

    /**
     * Sets the mode bits of the path (e.g. 0775), then its owner and group unless both are -1.
     * Returns 0, or the errno of the step that failed.
     */
    public static int setPermissions(String path, int mode, int uid, int gid) {
        try {
            Os.chmod(path, mode);
            if (uid >= 0 || gid >= 0) {
                Os.chown(path, uid, gid);
            }
            return 0;
        } catch (ErrnoException e) {
            return e.errno;
        }
    }
}
