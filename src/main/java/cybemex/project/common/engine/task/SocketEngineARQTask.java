/*
 * Tracks one outgoing socket message that expects an acknowledgement, and gives up after a fixed
 * delay if no matching one arrives. Each task registers a ServerResponseEvent listener in
 * RxToolKit under its own UUID. The match check runs on the Handler given to bindHandler, and both
 * the check and startCheck do nothing until a Handler is bound. A response matches when it comes
 * from the same socket type and its payload's msg_respond_id equals the id set by
 * replaceRespondId. Either a match or the delayed check ends in destroy, which unregisters the
 * listener, cancels the check and removes the task from the engine.
 */
package cybemex.project.common.engine.task;

import android.os.Handler;
import android.text.TextUtils;

import com.garteria.RxToolKit;
import com.mirezo.action.Destroyable;

import java.util.UUID;

import cybemex.project.common.engine.SocketEngine;
import cybemex.project.common.model.ServerResponseEvent;
import cybemex.project.common.utils.ReportEventUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketEngineARQTask implements Destroyable {

    /**
     * RESPOND_ID is the key written into outgoing messages, and SERVER_RESPOND_ID is the key read
     * back from server acknowledgements.
     */
    public static final String MSG_RESPOND = "msg_respond";
    public static final String RESPOND_ID = "respond_id";
    public static final String MSG_RESPOND_SERVER = "msg_respond_server";
    public static final String SERVER_RESPOND_ID = "msg_respond_id";


    /**
     * Milliseconds that startCheck waits for a matching acknowledgement before the task counts a
     * miss.
     */
    private static final long RUNNABLE_DELAY_CHECK_TIME = 2000;


    private String mTaskId;
    private String mTaskType;
    private String mMsgId;
    private String mSocketType;

    private boolean mDestroy = false;

    private SocketEngine mSocketEngine;

    private JSONObject mReSendMessage;

    /**
     * The id an acknowledgement must carry; it is assigned only in replaceRespondId.
     */
    private String mCurRespondId;

    private Handler mHandler;


    /**
     * Runs only if no acknowledgement matched within the delay: it reports the miss and destroys
     * the task, and the engine check turns it into a no-op once the task is destroyed.
     */
    private Runnable mReSendRunnable = () -> {
        if (mSocketEngine != null) {
            ReportEventUtils.reportNotHitCount();
            printLog("report not hit [" + mTaskType + "]");
            destroy();
        }
    };


    public SocketEngineARQTask(SocketEngine socketEngine, String type, JSONObject message, String msgId) {
        mSocketEngine = socketEngine;
        mReSendMessage = message;
        mTaskId = UUID.randomUUID().toString();
        mTaskType = type;
        mMsgId = msgId;
        // Captured once so that acknowledgements from other socket types are ignored; socketEngine
        // must be non-null here.
        mSocketType = socketEngine.getSocketType();
        initListener();
        printLog("SocketEngineARQTask: [" + mTaskId + "] create ");
    }


    public String getTaskId() {
        return mTaskId;
    }


    private void initListener() {
        RxToolKit.Build(mTaskId, ServerResponseEvent.class)
                .action(event -> {
                    // Events that arrive while no Handler is bound are dropped, not queued.
                    if (mHandler != null) {
                        mHandler.post(() -> {
                            // Example: with mCurRespondId "r1", a payload {"msg_respond_id":"r1"}
                            // from the same socket type matches, while a payload without that key
                            // yields an empty string from optString and does not match.
                            if (TextUtils.equals(event.getFromSocketType(), mSocketType)
                                    && TextUtils.equals(mCurRespondId,OptServerRespondId(event.payload))) {
                                printLog("[" + mTaskId + "]Hint RespondId: ");
                                clearRunnable();
                                destroy();
                            }
                        });
                    }
                })
                .register();
    }


    private void releaseListener() {
        RxToolKit.UnRegister(mTaskId);
    }


    /**
     * Takes a fresh message id from the engine, derives the respond id from it, and writes that id
     * into the stored message, so the sent message and the acknowledgement check use the same
     * value; any exception is only printed.
     */
    public void replaceRespondId() {
        if (mReSendMessage != null && mSocketEngine != null) {
            try {
                String newId = mSocketEngine.getSocketMsgId();
                mMsgId = newId;
                String newRespondId = mSocketEngine.getSocketARQRespondId(newId);
                mCurRespondId = newRespondId;
                mReSendMessage.put(RESPOND_ID, newRespondId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void reSendMessage() {
        if (mSocketEngine != null) {
            mSocketEngine.printLog("[" + mTaskId + "] exec resend Message: ");
            mSocketEngine.sendMessageActionMsg(mTaskType, mReSendMessage, mMsgId);
        }
    }

    public void bindHandler(Handler handler) {
        mHandler = handler;
    }


    public void clearRunnable() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mReSendRunnable);
        }
    }


    /**
     * Call this after bindHandler; a second call before the first check fires queues another copy,
     * and clearRunnable removes every pending copy.
     */
    public void startCheck() {
        if (mHandler != null) {
            mHandler.postDelayed(mReSendRunnable, RUNNABLE_DELAY_CHECK_TIME);
        }
    }

    public void unbindHandler() {
        mHandler = null;
    }


    private void printLog(String msg) {
        if (mSocketEngine != null) {
            mSocketEngine.printLog(msg);
        }
    }


    /**
     * Does the same teardown as destroy but skips removeARQTask, and the engine reference is
     * nulled only after the last log because printLog needs it.
     */
    public void destroyOutSide() {
        if (!mDestroy) {
            mDestroy = true;
            printLog("[" + getTaskId() + "] destroyOutSide begin");
            releaseListener();
            clearRunnable();
            unbindHandler();
            printLog("[" + getTaskId() + "] destroyOutSide finish");
            mSocketEngine = null;
        }
    }


    @Override
    public void destroy() {
        // The flag makes teardown happen once, even when a matched acknowledgement and the delayed
        // check both reach destroy.
        if (!mDestroy) {
            mDestroy = true;
            printLog("[" + getTaskId() + "] begin destroy");
            releaseListener();
            clearRunnable();
            unbindHandler();
            if (mSocketEngine != null) {
                mSocketEngine.removeARQTask(this);
                printLog("[" + mTaskId + "] destroy finish");
                mSocketEngine = null;
            }
        }
    }


    /**
     * With org.json, optString returns an empty string for a missing key; null comes back only for
     * a null message.
     */
    public static String OptServerRespondId(JSONObject message) {
        if (message != null) {
            return message.optString(SocketEngineARQTask.SERVER_RESPOND_ID);
        }
        return null;
    }


    public static String OptRespondId(JSONObject message) {
        if (message != null) {
            return message.optString(SocketEngineARQTask.RESPOND_ID);
        }

        return null;
    }


    /**
     * Builds a payload that holds only respondId under respond_id; with org.json, a null respondId
     * leaves the object empty because put removes keys with null values.
     */
    public static JSONObject CreateARQPayload(String respondId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(SocketEngineARQTask.RESPOND_ID, respondId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }
}
