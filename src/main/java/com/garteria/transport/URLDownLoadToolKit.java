/*
 * Downloads a URL to a file on the calling thread through HttpTransportUtils.execute, reading the
 * body 8 KB at a time. Between reads it reports progress and asks whether to cancel. The response
 * is closed by try-with-resources on every exit. An IOException from the request or from the copy
 * deletes the target file before it is rethrown.
 */
package com.garteria.transport;

import android.net.Uri;
import android.text.TextUtils;

import com.garteria.PLog;
import com.mirezo.action.Action;
import com.mirezo.action.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class URLDownLoadToolKit {
    private static final String TAG = "URLDownLoadToolKit";

    /**
     * Blocking download into dirPath, named after the url's last path segment. progress, when
     * given, gets the percentage 0..100; cancel, when given, is asked between chunks and true stops
     * the download. Returns the file, or null for a non-2xx reply or a cancelled download; a
     * partial file is removed.
     */
    public static File DownloadFile(String url, String dirPath, Action<Float> progress, Filter cancel) throws IOException {
        // A null or empty url returns null before any directory is created.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dirPath);
        }
        String name = Uri.parse(url).getLastPathSegment();
        // Without a last path segment, the file is named after the url's hash in hex. An existing
        // file with the same name is overwritten.
        File file = new File(dir, TextUtils.isEmpty(name) ? Integer.toHexString(url.hashCode()) : name);
        try (Response response = HttpTransportUtils.execute(new Request.Builder().url(url).build())) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A failed reply is only logged, and the caller receives null.
                PLog.d(TAG, "download failed " + response.code() + " " + url);
                return null;
            }
            // contentLength is -1 when the length is unknown. In that case no intermediate
            // progress is sent, only the final 100.
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Checked after each read and before the write, so a cancelled chunk is never
                    // written.
                    if (cancel != null && cancel.filter()) {
                        // Closed before the delete so the file is no longer held open; the
                        // enclosing try closes the stream again.
                        out.close();
                        file.delete();
                        return null;
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    if (progress != null && total > 0) {
                        // For example, 4096 of 16384 bytes reports 25.0.
                        progress.func(done * 100f / total);
                    }
                }
            }
            if (progress != null) {
                // Sent only after a complete copy, even if the last chunk already reported 100.
                progress.func(100f);
            }
            return file;
        } catch (IOException e) {
            file.delete();
            throw e;
        }
    }
}
