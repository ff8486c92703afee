/*
 * Uploads files to Qiniu storage through one UploadManager held by a single-value enum, which
 * builds it once when the enum is first used. Each static method forwards to that manager's put.
 * The path-based image upload first refuses paths containing CJK ideographs, and the crash and
 * logger uploads supply their own completion handlers.
 */
package cybemex.thirdparty.qiniu;

import android.util.Log;

import com.garteria.ToastToolKit;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum QiNiuManager {
    QinNiu;
    private UploadManager mUploadManager;

    QiNiuManager() {
        mUploadManager = new UploadManager();
    }

    private UploadManager getUploadManager() {
        return mUploadManager;
    }

    public static void UpLoadImage(String path, String key, String token, UpCompletionHandler upCompletionHandler, UploadOptions uploadOptions) {
        // A match shows a short toast and skips the upload, so the caller's completion handler is
        // never invoked.
        if (isContainChinese(path)) {
            ToastToolKit.showShort("文件名字包含中文字符，请修改文件名字后重新尝试");
        } else {
            QinNiu.getUploadManager().put(path, key, token, upCompletionHandler, uploadOptions);
        }
    }

    /**
     * This overload and UpLoadFile do no character check and pass the file or path straight
     * through.
     */
    public static void UpLoadImage(File file, String key, String token, UpCompletionHandler upCompletionHandler, UploadOptions uploadOptions) {
        QinNiu.getUploadManager().put(file, key, token, upCompletionHandler, uploadOptions);
    }

    public static void UpLoadFile(String path, String key, String token, UpCompletionHandler upCompletionHandler, UploadOptions uploadOptions) {
        QinNiu.getUploadManager().put(path, key, token, upCompletionHandler, uploadOptions);
    }

    public static void UpLoadCrashFile(File file, String key, String token) {
        Log.e("UpLoadCrashFile", "start UpLoadCrashFile [" + file + "]");
        // The options pass no params or MIME type, turn the CRC check off, use a progress handler
        // that ignores updates and a cancel signal that always answers false. On success the local
        // crash file is deleted and the result of the delete is logged.
        QinNiu.getUploadManager().put(file, key, token, (k, info, response) -> {
            if (info.isOK()) {
                Log.e("UpLoadCrashFile", "upload [" + file + "] success, so delete the file: " + file.delete());
            } else {
                Log.e("UpLoadCrashFile", "upload error, info is " + info);
            }
        }, new UploadOptions(null, null, false, (s, v) -> {
        }, () -> false));
    }

    public static void UpLoadLoggerFile(File file, String key, String token, Runnable successRun, Runnable failedRun) {
        // Either callback may be null, and only a failure is logged.
        QinNiu.getUploadManager().put(file, key, token, (k, info, response) -> {
            if (info.isOK()) {
                if (successRun != null) {
                    successRun.run();
                }
            } else {
                if (failedRun != null) {
                    failedRun.run();
                }
                Log.e("uploadLog", "upload error, info is " + info);
            }
        }, new UploadOptions(null, null, false, (s, v) -> {
        }, () -> false));
    }

    public static boolean isContainChinese(String str) {

        // Looks for any single character from U+4E00 to U+9FA5 anywhere in the string. A path
        // whose file name contains such a character returns true, while a plain ASCII path returns
        // false.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

}
