package cybemex.project.chat;

import android.text.TextUtils;

import com.garteria.StorageToolKit;
import com.garteria.ThreadToolKit;
import com.garteria.UIActuator;
import com.garteria.transport.HttpTransportUtils;
import com.mirezo.ToolKit;
import com.mirezo.action.Action;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载
 */
public enum ConversationDownloadHelper {
    /**
     * Single enum instance. The in-flight URL set is only read or changed inside UIActuator.post
     * callbacks, so it is kept without a lock.
     */
    INSTANCE;

    private Set<String> mDownloadUrlRecord = new HashSet<>();

    public static void downloadFile(String url, String filePath) {
        downloadFile(url, filePath, null);
    }

    public static void downloadFile(String url, String filePath, Action<Exception> onFinish) {
        downloadFile(url, filePath, false, onFinish);
    }

    /**
     * A call ends silently, and onFinish is never called, when the URL or path is empty or the
     * file already exists (unless forceDownload is set). It also ends silently when the same URL
     * is already in flight, even if the target path is different.
     */
    public static void downloadFile(String url, String filePath, boolean forceDownload, Action<Exception> onFinish) {
        UIActuator.post(() -> {
            if (TextUtils.isEmpty(url)) return;
            if (TextUtils.isEmpty(filePath)) return;
            if (!forceDownload) {
                if (StorageToolKit.fileIsExits(filePath)) return;
            }
            if (INSTANCE.mDownloadUrlRecord.contains(url)) return;
            INSTANCE.mDownloadUrlRecord.add(url);
            ThreadToolKit.postIntoWorkerPool(() -> {
                Exception e = downloadFileInner(url, filePath);
                UIActuator.post(() -> {
                    // The URL is removed before onFinish runs, so the callback can request the
                    // same URL again.
                    INSTANCE.mDownloadUrlRecord.remove(url);
                    if (onFinish != null) {
                        onFinish.func(e);
                    }
                });
            });
        });

    }

    private static Exception downloadFileInner(String url, String filePath) {
        File targetFile = new File(filePath);
        LogHelper.printLog("downloadFile start:" + url);
        LogHelper.printLog("downloadFile storage at:" + filePath);
        Request request = new Request.Builder().url(url).get().build();
        Call call = HttpTransportUtils.getClient().newCall(request);
        InputStream is = null;
        byte[] buff = new byte[4096];
        int len = 0;
        FileOutputStream fos = null;
        Exception exception = null;
        try {
            Response execute = call.execute();
            // A non-200 reply returns an exception without opening the target file, so an existing
            // file is left untouched.
            if (execute.code() != 200) {
                exception = new Exception("response code is " + execute.code());
            } else {
                fos = new FileOutputStream(targetFile);
                is = execute.body().byteStream();
                while ((len = is.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                }
            }
        } catch (IOException e) {
            // Only an IOException deletes the target, so a half-written file is not left behind
            // for the exists check to skip.
            exception = e;
            if (targetFile.exists()) {
                targetFile.delete();
            }
        } finally {
            ToolKit.Close(is);
            ToolKit.Close(fos);
        }
        LogHelper.printLog("downloadFile finish:" + exception);
        return exception;
    }

}
