/*
 * Runs one HTTP call, prepared from a RequestTaskBuilder, on a worker pool or on the current
 * thread, and turns the reply into RequestTaskCallBack calls. run executes the OkHttp Call and
 * parses the JSON body for code, message and data. It reports success only when code is 1000;
 * non-2xx replies give onFailed and thrown errors give onError with the generic network message.
 * The executing and cancelled flags are guarded by stateLock, so cancel from another thread can
 * stop the call and drop the callback. Tasks marked unique are registered with CancelableManager
 * under their request URL while they run.
 */
package com.norvenex.transport;

import android.text.TextUtils;

import com.garteria.PLog;
import com.garteria.ThreadToolKit;
import com.garteria.transport.HttpTransportUtils;
import com.mirezo.CancelableManager;
import com.mirezo.action.Cancelable;
import com.mirezo.action.Executable;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * task 请勿重复执行, 使用过后请用create新建
 */

public class RequestTask implements Cancelable, Executable, Runnable {
    private static final String TAG = "RequestTask";
    private String mRequestUrl;
    private RequestTaskCallBack mCallBack;
    private Call mRealTask;
    /**
     * Set only inside run and cleared at its end or by cancel. execute and executeInCurThread use
     * it to ignore calls while a run is in progress.
     */
    private boolean mIsExecuting = false;
    private boolean mIsCancel = false;
    private boolean isUnique = false;
    private RequestTaskInterceptor mInterceptor;

    /**
     * Guards mIsExecuting, mIsCancel and the call cancellation inside cancel.
     */
    private Object stateLock = new Object();

    private RequestTask(RequestTaskBuilder builder, Call call) {
        this.mRequestUrl = builder.requestUrl;
        this.mRealTask = call;
        this.mCallBack = builder.callBack;
        this.isUnique = builder.unique;
        this.mInterceptor = builder.interceptor;
    }

    /**
     * Posts run to the calling thread through ThreadToolKit instead of the worker pool; it is
     * ignored while the task is already executing.
     */
    public void executeInCurThread() {
        if (isExecuting()) {
            return;
        }
        ThreadToolKit.postIntoCurThread(this);
    }

    @Override
    public void execute() {
        if (isExecuting()) {
            return;
        }
        ThreadToolKit.postIntoWorkerPool(this);
    }

    @Override
    public void run() {
        // Marked before the call because cancel does nothing for a task that is not executing.
        setExecuting(true);
        // Registered under the request URL so CancelableManager can find this task while it runs;
        // it is removed again on both the normal and the error path.
        if (isUnique) {
            reportRecord();
        }
        Response response = null;
        try {
            PLog.debug(TAG, "Begin RequestTask Url:" + mRealTask.request().url());
            response = HttpTransportUtils.executeCall(mRealTask);
            // cancel may have been called while executeCall blocked; in that case the response is
            // closed and no callback runs.
            if(isCancel()){
                PLog.d(TAG,"RequestTask has been Canceled");
                response.close();
                return;
            }

            if (response.isSuccessful()) {
                String strResponse = response.body().string();
                PLog.d(TAG, "RequestTask:" + mRequestUrl + ",receive Response:" + strResponse);

                // An interceptor that returns true takes the raw body itself, and parsing and
                // every callback are skipped; the response is still closed below.
                if(mInterceptor == null || !mInterceptor.onInterceptor(strResponse)){
                    JSONObject jsonObject = new JSONObject(strResponse);
                    // optInt, optString and optJSONObject give 0, an empty string and null for
                    // absent keys, so a body without a code key is treated as a failure with code
                    // 0.
                    int aRetCode = jsonObject.optInt("code");
                    String aRetMessage = jsonObject.optString("message");
                    JSONObject aRetDataObj = jsonObject.optJSONObject("data");

                    // For example {"code":1000,"data":{"id":5}} passes {"id":5} to onSuccess.
                    // {"code":1000,"message":"ok"} has no data object, so it passes "ok".
                    if (aRetCode == 1000) {
                        try {
                            if (aRetDataObj != null) {
                                if(mCallBack != null){
                                    mCallBack.onSuccess(aRetDataObj.toString());
                                }
                            } else {
                                if(mCallBack != null){
                                    mCallBack.onSuccess(aRetMessage);
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions thrown by onSuccess are printed and swallowed here, so
                            // they never reach onError.
                            e.printStackTrace();
                        }
                    } else {
                        if (mCallBack != null) {
                            PLog.d(TAG, "onFailed " + aRetMessage);
                            mCallBack.onFailed(aRetCode, aRetMessage);
                        }
                    }
                }
            } else {
                // A non-2xx HTTP status reports NONE_CODE with the generic failure message, and
                // the body is not read.
                if (mCallBack != null) {
                    PLog.d(TAG, "onFailed Request Failed");
                    mCallBack.onFailed(RequestTaskCallBack.NONE_CODE, LanguageUtils.getFailedMsg());
                }
            }
            response.close();

            if (isUnique) {
                removeRecord();
            }
            // Dropping the callback and interceptor releases them after one use, so a later cancel
            // has nothing to notify.
            mCallBack = null;
            mInterceptor = null;
            setExecuting(false);
            PLog.d(TAG, "RequestTask Execute Successfully");
        } catch (Throwable e) {
            e.printStackTrace();
            PLog.d(TAG, "RequestTask Error");
            if (isUnique) {
                removeRecord();
            }

            // Cleanup is wrapped so that an exception from onError or from closing the response
            // cannot escape run.
            try {
                setExecuting(false);
                if (mCallBack != null) {
                    mCallBack.onError(new Exception(LanguageUtils.getFailedMsg()));
                }

                if(response != null){
                    response.close();
                }
                cancel();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    @Override
    public void cancel() {
        // cancel acts once, and only while a run is in progress; calling it before execute or
        // after completion does nothing.
        if (isCancel()) {
            return;
        }

        if(!isExecuting()){
            return;
        }
        setCancel(true);

        synchronized (stateLock) {
            try {
                // OkHttp's cancel is called only for a call that has started and is not yet
                // cancelled, and the reference is then cleared.
                if (mRealTask != null && mRealTask.isExecuted() && !mRealTask.isCanceled()) {
                    mRealTask.cancel();
                    mRealTask = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing mCallBack makes the later null checks in run skip the callbacks.
        setExecuting(false);
        if(mCallBack != null){
            mCallBack = null;
        }
        PLog.d(TAG, "Cancel a RequestTask successfully");
    }

    public boolean isExecuting() {
        synchronized (stateLock) {
            return mIsExecuting;
        }
    }

    public boolean isCancel() {
        synchronized (stateLock) {
            return mIsCancel;
        }
    }

    private void setCancel(boolean state) {
        synchronized (stateLock) {
            mIsCancel = state;
            PLog.d(TAG,"setCancel:"+state);
        }
    }

    private void setExecuting(boolean state) {
        synchronized (stateLock) {
            mIsExecuting = state;
            PLog.d(TAG,"setExecuting:"+state);
        }
    }

    private void reportRecord() {
        CancelableManager.getInstance().recordUniqueCancelable(mRequestUrl, this);
    }

    private void removeRecord() {
        CancelableManager.getInstance().removeUniqueCancelable(mRequestUrl);
    }

    public static class RequestTaskCallBackAdapter implements RequestTaskCallBack {

        @Override
        public void onSuccess(String responseMsg) {

        }

        @Override
        public void onFailed(int code, String failMsg) {

        }

        @Override
        public void onError(Exception e) {

        }
    }

    /**
     * Collects the request settings; build passes the builder to RequestTaskUtils.createRequest,
     * which reads them through the getters. Order matters: isGet or mode(GET) must come before
     * withGetPayload, and urlMode(URL_CUSTOM) must come before customUrl.
     */
    public static class RequestTaskBuilder {
        public static final String GET = "get";

        public static final String POST = "post";
        private String mode = POST;//default post
        private boolean isGet = false;

        public static final String URL_PARENT = "url_parent";
        public static final String URL_CUSTOM = "url_custom";
        /**
         * URL_PARENT prefixes requestUrl with the base URL chosen from intent, while URL_CUSTOM
         * uses customUrl as the whole address. Any other string leaves the URL empty, and build
         * then throws.
         */
        private String urlMode = URL_PARENT;

        /**
         * Selects the base address in URLManager.GetRequestURL; "type_default" maps to the regular
         * HTTP base.
         */
        private String intent = "type_default";
        private String requestUrl = "";
        private String customUrl="";
        private String token = "";
        private JSONObject postPayload = null;
        private Map<String,String> getPayload = null;
        private RequestTaskCallBack callBack = null;
        private RequestTaskHeadDecorator mHeadDecorator = null;
        private RequestTaskInterceptor interceptor;
        private boolean unique = false;

        public RequestTaskBuilder interceptor(RequestTaskInterceptor interceptor){
            this.interceptor = interceptor;
            return this;
        }

        /**
         * Accepts only the GET and POST constants and sets isGet from them; anything else,
         * including null, throws IllegalArgumentException.
         */
        public RequestTaskBuilder mode(String mode){
            if(TextUtils.equals(mode,GET)){
                isGet = true;
            }else if(TextUtils.equals(mode,POST)){
                isGet = false;
            }else{
                throw new IllegalArgumentException("not support mode = " + mode);
            }
            return this;
        }

        public RequestTaskBuilder urlMode(String urlMode){
            this.urlMode = urlMode;
            return this;
        }

        /**
         * The payload is silently dropped unless isGet is already true, so call mode(GET) or
         * isGet(true) first.
         */
        public RequestTaskBuilder withGetPayload(Map<String,String> payload){
            if(this.isGet){
                this.getPayload = payload;
            }
            return this;
        }

        public boolean urlModeIsCustom(){
            return TextUtils.equals(urlMode,URL_CUSTOM);
        }

        public boolean urlModeIsParent(){
            return TextUtils.equals(urlMode,URL_PARENT);
        }

        /**
         * Requires urlMode(URL_CUSTOM) to have been called first; otherwise it throws
         * IllegalStateException.
         */
        public RequestTaskBuilder customUrl(String url){
            if(!urlModeIsCustom()){
                throw new IllegalStateException("you should set urlmode before you invoke this method");
            }
            this.customUrl = url;
            return this;
        }


        @Deprecated
        public RequestTaskBuilder unique(boolean unique) {
            this.unique = unique;
            return this;
        }

        public RequestTaskBuilder isGet(boolean isGet) {
            this.isGet = isGet;
            return this;
        }

        @Deprecated
        public RequestTaskBuilder intent(String intent) {
            this.intent = intent;
            return this;
        }

        public RequestTaskBuilder setHeadDecorator(RequestTaskHeadDecorator headDecorator) {
            this.mHeadDecorator = headDecorator;
            return this;
        }

        public RequestTaskBuilder request(String requestUrl) {
            this.requestUrl = requestUrl;
            return this;
        }

        public RequestTaskBuilder load(JSONObject postPayload) {
            this.postPayload = postPayload;
            return this;
        }

        public RequestTaskBuilder withToken(String token) {
            this.token = token;
            return this;
        }

        public RequestTaskBuilder action(RequestTaskCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public boolean isGet() {
            return isGet;
        }

        public String getIntent() {
            return intent;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public String getToken() {
            return token;
        }

        public Map<String,String> getGetPayload() {
            return getPayload;
        }

        public JSONObject getPostPayload() {
            return postPayload;
        }

        public String getCustomUrl() {
            return customUrl;
        }

        public RequestTaskHeadDecorator getHeadDecorator() {
            return mHeadDecorator;
        }

        /**
         * Creates the OkHttp Request and Call at once, so URL errors surface here and later
         * builder changes do not affect the task.
         */
        public RequestTask build() {

            Call call = RequestTaskUtils.createCallByRequest(RequestTaskUtils.createRequest(this));
            return new RequestTask(this, call);
        }

    }

    /**
     * @param isGet       是否是get请求
     * @param requestUrl  请求地址
     * @param token       访问token
     * @param postPayload post请求参数
     * @param callBack    回调方法
     */
    @Deprecated
    public static RequestTask create(boolean isGet, String requestUrl, String token, JSONObject postPayload, RequestTaskCallBack callBack) {
        // Chains the builder with intent "type_default" and the default parent URL mode.
        return create().isGet(isGet).request(requestUrl).
                intent("type_default").withToken(token).load(postPayload)
                .action(callBack).build();
    }

    public static RequestTaskBuilder create() {
        return new RequestTaskBuilder();
    }
}
