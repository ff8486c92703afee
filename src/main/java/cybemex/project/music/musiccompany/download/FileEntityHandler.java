/*
 * Copies an HTTP response body into a file, either overwriting it or appending to it to resume a
 * download. Progress goes to EntityCallBack after each chunk of up to 1024 bytes and once more
 * with finished set to true. A volatile stop flag, set from another thread, ends the copy early,
 * and stopping before the total is reached raises an IOException.
 */
package cybemex.project.music.musiccompany.download;

import android.text.TextUtils;

import com.garteria.StreamToolKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class FileEntityHandler {
    /**
     * Volatile so that a setStop call from another thread is seen by the copy loop.
     */
    private volatile boolean mStop = false;

    public boolean isStop() {
        return mStop;
    }

    public void setStop(boolean stop) {
        this.mStop = stop;
    }

    public Object handleEntity(HttpEntity entity, EntityCallBack callBack, String path, boolean isResume) throws IOException {
        // A blank path returns null without reading the entity.
        if (TextUtils.isEmpty(path) || path.trim().length() == 0) {
            return null;
        }
        File fileParent = new File(path);
        if (!fileParent.exists()) {
            // Only the file itself is created; missing parent directories make this throw.
            fileParent.createNewFile();
        }
        // Already stopped: the file is returned without being opened, so it is not truncated.
        if (mStop) {
            return fileParent;
        }

        long currentSize = 0;
        FileOutputStream out = null;
        if (isResume) {
            // Resuming counts the bytes already on disk. For example, 400 bytes on disk plus a
            // 600-byte body gives a total of 1000, and progress starts at 400.
            currentSize += fileParent.length();
            out = new FileOutputStream(path, true);
        } else {
            out = new FileOutputStream(path);
        }

        InputStream inputStream = null;
        try {
            if (!mStop) {
                inputStream = entity.getContent();

                byte[] buffer = new byte[1024];
                int len = 0;
                long totalSize = currentSize + entity.getContentLength();
                // An empty body or an unknown length (-1) makes the total no larger than current,
                // so nothing is copied; the finished callback still comes.
                if (currentSize >= totalSize || mStop) {
                    callBack.callBack(totalSize, currentSize, true);
                    return fileParent;
                }
                while (!mStop && currentSize < totalSize && (len = inputStream.read(buffer, 0, buffer.length)) > 0) {
                    out.write(buffer, 0, len);
                    currentSize += len;
                    callBack.callBack(totalSize, currentSize, false);
                }
                callBack.callBack(totalSize, currentSize, true);
                // The finished callback above has already fired even for an early stop; the
                // exception is what tells the caller the file is incomplete.
                if (mStop && currentSize < totalSize) {
                    throw new IOException("user stop download thread");
                }
            }
        } finally {
            // Both streams are closed on the normal path, on the early return and on an exception.
            StreamToolKit.close(out);
            StreamToolKit.close(inputStream);
        }
        return fileParent;
    }

}
