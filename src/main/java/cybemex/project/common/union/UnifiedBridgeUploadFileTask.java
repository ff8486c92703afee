/*
 * Runs a file upload in two stages: it refreshes an upload token, then, if the task is still
 * running and the token is non-empty, streams the path list on the IO scheduler into
 * UnifiedBridgeUploadFileSubscriber, which does the uploads and sends the replies. A failed token
 * request sends an error reply and ends the task. A timeout sends a timeout notice to the bridge,
 * and a cancel is only logged.
 */
package cybemex.project.common.union;

import android.text.TextUtils;

import com.R;
import com.garteria.PLog;

import java.util.List;

import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.utils.MessageUtils;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 上传文件任务
 */
class UnifiedBridgeUploadFileTask extends UnifiedBridgeTask {

    private static final String TAG = "UnifiedBridgeTaskManage";

    /**
     * Its size becomes the subscriber's allCount, the number of successes needed before the
     * success reply.
     */
    final List imagePath;
    final String action;

    UnifiedBridgeUploadFileTask(String biz, UnifiedBridgeModel.UnifiedBridgeModelOption option, IUnifiedBridge bridge, List imagePath, String action) {
        super(biz, option, bridge);
        this.imagePath = imagePath;
        this.action = action;
    }

    @Override
    protected void onExecuting(IUnifiedBridge bridge) {
        /**
         * 请求token
         */
        ApiManager.RefreshUpLoadToken((upLoadTokenResult, rsp) -> {
                    /**
                     * 上传文件逻辑
                     */
                    if (isExecuting()==false){
                        // The task stopped while the token request was in flight, so no reply is
                        // sent.
                        forceEndTask();
                        return;
                    }

                    // A null rsp marks a successful token request. Otherwise the message from rsp
                    // is forwarded as the error.
                    if (rsp == null) {
                        int allCount = imagePath.size();
                        // An empty token is reported to the bridge as the network being
                        // unavailable.
                        if (TextUtils.isEmpty(upLoadTokenResult.token)) {
                            UnifiedBridgeHelper.SendRequestCommonResultError(bridge, action, -1, MessageUtils.getString(R.string.network_is_unavailable));
                            forceEndTask();
                            return;
                        }
                        // The buffer holds paths the subscriber has not requested yet, since it
                        // asks for one at a time.
                        Observable.from(imagePath)
                                .onBackpressureBuffer()
                                .observeOn(Schedulers.io())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new UnifiedBridgeUploadFileSubscriber(this, upLoadTokenResult, bridge, action, allCount));
                    } else {
                        UnifiedBridgeHelper.SendRequestCommonResultError(bridge, action, -1, rsp.getMessage());
                        forceEndTask();
                    }
                }
        );
    }

    @Override
    protected void onTimeOut(IUnifiedBridge bridge) {
        if (bridge != null) {
            UnifiedBridgeHelper.SendTaskTimeOut(bridge, action);
        }
    }

    @Override
    protected void onCancel(IUnifiedBridge bridge) {
        PLog.i(TAG, "onCancel: task has been cancel");
    }
}
