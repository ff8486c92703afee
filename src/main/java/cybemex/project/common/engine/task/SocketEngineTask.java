/*
 * Waits for one server reply to a socket request and passes its outcome to a success or failure
 * callback at most once. buildOne sets a task up: it registers two RxToolKit listeners under the
 * task id, one for ServerResponseEvent and one for ServerMessageEvent, and adds the task to a
 * caller-owned list. The task ends on the first event that passes its filters, on a timeout posted
 * through timeOutCheck, or on stream completion or error. Each of these marks it done and calls
 * release. release clears the callbacks, cancels the timeout, removes the task from the list and
 * unregisters both listeners.
 */
package cybemex.project.common.engine.task;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.R;
import com.garteria.RxToolKit;
import com.mirezo.action.Action;
import com.mirezo.action.ActionListener;

import java.util.List;

import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.ServerResponseEvent;
import cybemex.project.common.utils.MessageUtils;

import org.json.JSONObject;

public class SocketEngineTask {

    private static final String TAG = "SocketEngineTask";
    /**
     * The server code that counts as success; any other code goes to the failure callback.
     */
    private static final int REQUEST_SUCCESS = 1000;
    private String taskId;
    /**
     * Blocks a second outcome once any ending path has run.
     */
    private boolean isDone = false;
    private boolean isRelease = false;
    /**
     * When set, a reply must also carry this task's id as its request id, not just the awaited
     * type.
     */
    private boolean isForceFilter = false;
    /**
     * When false, a timeout ends the task silently and calls neither callback.
     */
    private boolean needTimeOutHint = true;
    private SocketCallBack successCallBack;
    private SocketCallBack failedCallBack;
    private long timeOut;
    private Handler actionHandler;
    /**
     * The caller-owned list that buildOne adds the task to and release removes it from.
     */
    private List<SocketEngineTask> allTask;
    /**
     * The socket type a reply must come from; it is read on every event, not at registration.
     */
    private String mIntent;

    public void setNeedTimeOutHint(boolean needTimeOutHint) {
        this.needTimeOutHint = needTimeOutHint;
    }

    public void setIntent(String intent) {
        this.mIntent = intent;
    }

    /**
     * TimeOut Check
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only if no reply or stream end came first; the failure callback gets
            // DEFAULT_ERROR with a fixed timeout message and is then nulled so it cannot run
            // again.
            if (!isDone) {
                Log.i(TAG, "Task is Time Out");
                isDone = true;
                if (needTimeOutHint) {
                    if (failedCallBack != null) {
                        failedCallBack.invoke(SocketCallBack.DEFAULT_ERROR, "\u64cd\u4f5c\u8d85\u65f6");
                        failedCallBack = null;
                    }
                }
                if (successCallBack != null) {
                    successCallBack = null;
                }
                release();
            }
        }
    };


    /**
     * Empty ids are rejected because the id keys both RxToolKit registrations and their removal in
     * release.
     */
    private void setTaskId(String taskId) {
        if (TextUtils.isEmpty(taskId))
            throw new IllegalArgumentException();
        this.taskId = taskId;
    }

    /**
     * 如果传入的Handler为null，将不会计算timeout
     */
    private void bindHandler(Handler mActionHandler) {
        if (mActionHandler != null) {
            this.actionHandler = mActionHandler;
        }
    }

    /**
     * @param timeOut TimeOut is no default , Check if need
     */
    public void timeOutCheck(long timeOut) {
        // Non-positive values disable the timeout, and without a bound Handler the value is only
        // stored. For example, timeOutCheck(5000) with a Handler fails the task five seconds later
        // unless a reply arrives first. Calling it twice posts two checks, and release removes
        // both.
        if (timeOut > 0) {
            setTimeOut(timeOut);
            if (actionHandler != null) {
                actionHandler.postDelayed(timeOutRunnable, timeOut);
            }
        }
    }

    /**
     * Bind the ALL TASK LIST For Removing Self
     *
     * @param taskList the Maintain Task List
     */
    private void bindTaskList(List<SocketEngineTask> taskList) {
        allTask = taskList;
    }

    private void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    /*
     * callback invoked on success
     */
    private void bindSuccessCallBack(SocketCallBack call) {
        successCallBack = call;
    }

    /*
     * callback invoked on failure
     */
    private void bindFailedCallBack(SocketCallBack call) {
        failedCallBack = call;
    }

    private SocketEngineTask() {
    }

    /**
     * Start Check the Socket Result Callback
     *
     * @param careType care socket type
     */
    private void init(String careType) {
        // Both registrations share the task id, so the single UnRegister in release removes them
        // together; their handlers differ only in the event class.
        RxToolKit.Build(taskId, ServerResponseEvent.class).action(new Action<ServerResponseEvent>() {

            // Code 1000 passes the payload as JSON text to the success callback, or "success!!"
            // when there is no payload; any other code passes the server message to the failure
            // callback. The isDone guard lets only the first matching reply through.
            private void execute(int code, String message, JSONObject payLoad) {
                if (!isDone) {
                    if (code == REQUEST_SUCCESS) {
                        if (successCallBack != null) {
                            if (payLoad != null) {
                                successCallBack.invoke(SocketCallBack.DEFAULT_SUCCESS, payLoad.toString());
                            } else {
                                successCallBack.invoke(SocketCallBack.DEFAULT_SUCCESS, "success!!");
                            }
                        }
                    } else {
                        if (failedCallBack != null) {
                            failedCallBack.invoke(SocketCallBack.DEFAULT_ERROR, message);
                        }
                    }
                    isDone = true;
                    release();
                }
            }

            @Override
            public void func(ServerResponseEvent msg) {
                // Example: with intent "A" and careType "X", a reply from socket "A" of type "X"
                // is delivered; with the force filter on, its request id must also equal the task
                // id.
                if (!TextUtils.equals(msg.getFromSocketType(),mIntent)) {
                    return;
                }

                if (isForceFilter()) {
                    if (TextUtils.equals(msg.type, careType)
                            && TextUtils.equals(msg.getRequestId(), taskId)) {
                        execute(msg.code, msg.message, msg.payload);
                    }
                } else {
                    if (TextUtils.equals(msg.type, careType)) {
                        execute(msg.code, msg.message, msg.payload);
                    }
                }
            }
        }).actionListener(new ActionListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                // Stream completion ends the task without calling either callback.
                isDone = true;
                release();
            }

            @Override
            public void onError(Throwable e) {
                // A stream error is reported as network unavailable, using the app's string
                // resource. After release the callbacks are null, so a later error calls nothing.
                if (failedCallBack != null) {
                    failedCallBack.invoke(SocketCallBack.DEFAULT_ERROR, MessageUtils.getString(R.string.network_is_unavailable));
                }
                isDone = true;
                release();
            }
        }).register();


        RxToolKit.Build(taskId, ServerMessageEvent.class).action(new Action<ServerMessageEvent>() {
            private void execute(int code, String message, JSONObject payLoad) {
                if (!isDone) {
                    if (code == REQUEST_SUCCESS) {
                        if (successCallBack != null) {
                            if (payLoad != null) {
                                successCallBack.invoke(SocketCallBack.DEFAULT_SUCCESS, payLoad.toString());
                            } else {
                                successCallBack.invoke(SocketCallBack.DEFAULT_SUCCESS, "success!!");
                            }
                        }
                    } else {
                        if (failedCallBack != null) {
                            failedCallBack.invoke(SocketCallBack.DEFAULT_ERROR, message);
                        }
                    }
                    isDone = true;
                    release();
                }
            }

            @Override
            public void func(ServerMessageEvent msg) {
                if (!TextUtils.equals(msg.getFromSocketType(),mIntent)) {
                    return;
                }

                if (isForceFilter()) {
                    if (TextUtils.equals(msg.type, careType)
                            && TextUtils.equals(msg.getRequestId(), taskId)) {
                        execute(msg.code, msg.message, msg.payload);
                    }
                } else {
                    if (TextUtils.equals(msg.type, careType)) {
                        execute(msg.code, msg.message, msg.payload);
                    }
                }
            }
        }).actionListener(new ActionListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                isDone = true;
                release();
            }

            @Override
            public void onError(Throwable e) {
                if (failedCallBack != null) {
                    failedCallBack.invoke(SocketCallBack.DEFAULT_ERROR, MessageUtils.getString(R.string.network_is_unavailable));
                }
                isDone = true;
                release();
            }
        }).register();
    }

    /**
     * Teardown runs once; it is called from every ending path and can also be called by the owner
     * to cancel. Nulling the callbacks first turns any event still in flight into a no-op.
     */
    public void release() {
        if (!isRelease) {
            isRelease = true;
            successCallBack = null;
            failedCallBack = null;
            if (actionHandler != null) {
                actionHandler.removeCallbacks(timeOutRunnable);
                actionHandler = null;
            }
            if (allTask != null) {
                allTask.remove(this);
                allTask = null;
            }
            RxToolKit.UnRegister(taskId);
            Log.i(TAG, "Task is release");
        }
    }

    public boolean isForceFilter() {
        return isForceFilter;
    }

    public void setForceFilter(boolean isForceFilter) {
        this.isForceFilter = isForceFilter;
    }


    /**
     * This does not start the timeout, so callers follow it with timeOutCheck; allTask must be
     * non-null, and a null Handler means timeOutCheck can never post.
     */
    public static SocketEngineTask buildOne(String taskId,
                                            List<SocketEngineTask> allTask,
                                            String careType,
                                            SocketCallBack successCallBack,
                                            SocketCallBack failedCallBack,
                                            Handler actionHandler,
                                            boolean isForceFilter,
                                            String intent
    ) {
        SocketEngineTask task = new SocketEngineTask();
        task.setTaskId(taskId);
        task.bindHandler(actionHandler);
        task.bindSuccessCallBack(successCallBack);
        task.bindFailedCallBack(failedCallBack);
        task.setForceFilter(isForceFilter);
        // init runs before setIntent, so until the next line replies are compared against a null
        // intent.
        task.init(careType);
        task.setIntent(intent);
        allTask.add(task);
        Log.i(TAG, "buildOne: create a Task Type is " + careType);
        return task;
    }
}
