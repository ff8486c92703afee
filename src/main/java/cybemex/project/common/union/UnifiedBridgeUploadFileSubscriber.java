/*
 * Uploads local files to Qiniu one at a time with a shared token, pulling each next path through
 * RxJava backpressure only after the previous upload succeeds. Each success adds a key/url item.
 * When the success count reaches allCount, the whole list goes to the bridge in one success reply.
 * Any failure sends a single error reply, unsubscribes and ends the owning task. Before every
 * reply it checks owner.isExecuting(), and if the task has stopped it only unsubscribes and ends
 * the task without replying.
 */
package cybemex.project.common.union;

import android.text.TextUtils;
import android.util.Log;

import com.R;
import com.garteria.PLog;
import com.qiniu.android.storage.UploadOptions;

import java.util.ArrayList;

import cybemex.project.common.model.UpLoadFinishItem;
import cybemex.project.common.model.UpLoadTokenResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.Utils;
import cybemex.thirdparty.qiniu.QiNiuManager;

import rx.Subscriber;

/**上传文件逻辑
 * 玩命上传ing...
 */
class UnifiedBridgeUploadFileSubscriber extends Subscriber<String> {

    private static final String TAG = "UnifiedBridgeTaskManage";

    final UnifiedBridgeUploadFileTask owner;
    final IUnifiedBridge bridge;
    final UpLoadTokenResult upLoadTokenResult;
    final String action;
    final int allCount;
    /**
     * For example, with allCount 3 the success reply is sent on the third successful callback.
     */
    private int successCount = 0;
    /**
     * Holds UpLoadFinishItem entries in the order their uploads finished.
     */
    private ArrayList successResult = new ArrayList();

    UnifiedBridgeUploadFileSubscriber(UnifiedBridgeUploadFileTask owner, UpLoadTokenResult tokenResult, IUnifiedBridge bridge, String action, int allCount) {
        this.owner = owner;
        this.upLoadTokenResult = tokenResult;
        this.bridge = bridge;
        this.action = action;
        this.allCount = allCount;
    }

    /**
     * Asking for only one item means the next path arrives only when a finished upload calls
     * request(1), so uploads never overlap.
     */
    @Override
    public void onStart() {
        /**
         * 先请求一个元素，上传完成后再请求下一个
         */
        request(1);
        Log.i(TAG, "onStart: ");
    }

    @Override
    public void onCompleted() {
        // With an empty path list this is the only event, and no reply is sent to the bridge.
        Log.i(TAG, "onCompleted: ");
    }

    @Override
    public void onError(Throwable e) {
        // Stream errors are only logged; no reply reaches the bridge from here.
        Log.i(TAG, "onError: ");
    }

    /**
     * onNext里面进行上传操作
     */
    @Override
    public void onNext(String path) {
        Log.i(TAG, "prepare upload path=" + path);
        // The task has stopped, for example by timeout or cancel, so no more paths are pulled and
        // no upload starts.
        if (owner.isExecuting() == false) {
            this.unsubscribe();
            owner.forceEndTask();
            return;
        }
        try {
            if (path.contains("file://")) {
                path = path.replace("file://", "");
            }
            PLog.i(TAG, "upload file " + path);
            // The callback runs after the upload finishes. The cancel signal in UploadOptions
            // returns owner.isCancel(), so cancelling the task lets an upload already in progress
            // stop.
            QiNiuManager.UpLoadImage(path, null, upLoadTokenResult.token, (key, info, res) -> {
                Utils.runSafely(() -> {
                    PLog.i(TAG, res.toString());
                });
                //单张图片上传失败
                if (info.isOK() == false) {
                    // Reporting is wrapped so that a failure there does not skip the error reply
                    // below.
                    try {
                        ReportEventUtils.reportException(res.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (owner.isExecuting() == false) {
                        this.unsubscribe();
                        owner.forceEndTask();
                        return;
                    }
                    UnifiedBridgeHelper.SendRequestCommonResultError(bridge, action, -1, MessageUtils.getString(R.string.string_family_image_upload_error));
                    this.unsubscribe();
                    owner.forceEndTask();
                    return;
                }
                String url = res.optString("url");
                String platformKey = res.optString("key");
                PLog.i(TAG, "upload file success url " + url);
                // A response with an OK status but an empty key or empty url is still treated as a
                // failed upload.
                if (TextUtils.isEmpty(platformKey)) {
                    if (owner.isExecuting() == false) {
                        this.unsubscribe();
                        owner.forceEndTask();
                        return;
                    }
                    UnifiedBridgeHelper.SendRequestCommonResultError(bridge, action, -1, MessageUtils.getString(R.string.string_family_image_upload_error));
                    this.unsubscribe();
                    owner.forceEndTask();
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    if (owner.isExecuting() == false) {
                        this.unsubscribe();
                        owner.forceEndTask();
                        return;
                    }
                    UnifiedBridgeHelper.SendRequestCommonResultError(bridge, action, -1, MessageUtils.getString(R.string.string_family_image_upload_error));
                    this.unsubscribe();
                    owner.forceEndTask();
                    return;
                }
                UpLoadFinishItem upLoadExtra = new UpLoadFinishItem();
                upLoadExtra.key = platformKey;
                upLoadExtra.url = url;
                successResult.add(upLoadExtra);
                successCount++;
                /**
                 * 上传成功的图片等于总的图片数目
                 */
                if (successCount == allCount) {
                    // Every path has succeeded. The task is ended here without an explicit
                    // unsubscribe, since no further items are requested.
                    if (owner.isExecuting() == false) {
                        this.unsubscribe();
                        owner.forceEndTask();
                        return;
                    }
                    UnifiedBridgeHelper.SendUpLoadSuccessResultToRn(bridge, action, successResult);
                    owner.forceEndTask();
                } else {
                    // Pulls the next path, which calls onNext again with a new upload.
                    request(1);
                }
            }, new UploadOptions(null, null, false, (key, percent) -> {
                //过程监控回调
            }, () -> owner.isCancel()));
        } catch (Exception e) {
            // Covers exceptions thrown while starting the upload, such as a null path, with the
            // same error reply as a failed upload.
            e.printStackTrace();
            if (owner.isExecuting() == false) {
                this.unsubscribe();
                owner.forceEndTask();
                return;
            }
            UnifiedBridgeHelper.SendRequestCommonResultError(bridge, action, -1, MessageUtils.getString(R.string.string_family_image_upload_error));
            this.unsubscribe();
            owner.forceEndTask();
        }
    }
}
