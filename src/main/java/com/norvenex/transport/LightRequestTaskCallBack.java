/*
 * Adapts RequestTaskCallBack to an ApiResult, leaving onSuccess to subclasses. Server failures are
 * wrapped in a new Exception and forwarded as onResult(null, exception), and errors are forwarded
 * as onResult(null, e). With the no-argument constructor there is no ApiResult, so failures and
 * errors are only logged.
 */
package com.norvenex.transport;

import com.garteria.PLog;
import com.mirezo.action.ApiResult;

/**
 * 无参构造的子类请务必实现{@link #onSuccess(String)}方法
 */
public abstract class LightRequestTaskCallBack implements RequestTaskCallBack {

    private static final String TAG = "LightRequestTaskCallBack";
    private ApiResult callback;

    public LightRequestTaskCallBack(ApiResult callback) {
        this.callback = callback;
    }

    public LightRequestTaskCallBack() {
    }

    @Override
    public abstract void onSuccess(String responseMsg);

    @Override
    public void onFailed(int code, String failMsg) {
        //上层忽略失败数据，最后统一用Exception回调
        PLog.d(TAG, "onFailed: " + failMsg);
        if (callback != null) {
            callback.onResult(null, new Exception(failMsg));
        }
    }

    @Override
    public void onError(Exception e) {
        PLog.d(TAG, " onError:" + e);
        e.printStackTrace();
        if (callback != null) {
            callback.onResult(null, e);
        }
    }
}
