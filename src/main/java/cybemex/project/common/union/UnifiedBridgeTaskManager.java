/*
 * Keeps one process-wide registry that maps an action string to a bridge task, plus two static
 * helpers that each build a task, register it under its action and then call execute on it. The
 * upload helper hands off to UnifiedBridgeUploadFileTask. The family-conversation helper builds an
 * inline task that asks for a family conversation and replies to the bridge with a JSON result.
 * The map holds one task per action, so registering an action again replaces the earlier entry.
 */
package cybemex.project.common.union;

import cn.sytarex.support.GsonHelper;

import com.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.GlobalConversationHelper;
import cybemex.project.common.family.model.CreateConversationResult;
import cybemex.project.common.utils.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedBridgeTaskManager {

    private final static String TAG = "UnifiedBridgeTaskManage";

    private Map<String, UnifiedBridgeTask> mBridgeTaskMap = new HashMap<>();

    private static volatile UnifiedBridgeTaskManager mInstance;

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance,
     * and the second null check inside the lock stops two threads from each creating one.
     */
    public static UnifiedBridgeTaskManager getInstance() {
        if (mInstance == null) {
            synchronized (UnifiedBridgeTaskManager.class) {
                if (mInstance == null) {
                    mInstance = new UnifiedBridgeTaskManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null when no task is registered for the action.
     */
    public UnifiedBridgeTask findTask(String action) {
        if (mBridgeTaskMap != null) {
            return mBridgeTaskMap.get(action);
        } else {
            return null;
        }
    }

    public void addTask(String action, UnifiedBridgeTask task) {
        if (mBridgeTaskMap != null) {
            // A second task under the same action overwrites the first, and findTask then returns
            // only the newer one.
            mBridgeTaskMap.put(action, task);
        }
    }

    public void removeTask(String action) {
        if (mBridgeTaskMap != null) {
            mBridgeTaskMap.remove(action);
        }
    }

//=====================================================================================
//  任务静态方法
//=====================================================================================

    public static void CreateAndExecuteQiNiuUpLoadFileTask(String action, List<String> path, UnifiedBridgeModel.UnifiedBridgeModelOption option, IUnifiedBridge bridge) {
        // The action string is passed twice: once as the base task's identifier and once as the
        // action used for replies.
        UnifiedBridgeTask task = new UnifiedBridgeUploadFileTask(action, option, bridge, path, action);
        // The task is registered before execute so that it can already be found by action while it
        // runs.
        UnifiedBridgeTaskManager.getInstance().addTask(action, task);
        task.execute();
    }

    public static void CreateAndExecuteFamilyConversationTask(String action, UnifiedBridgeModel.UnifiedBridgeModelOption option, IUnifiedBridge bridge) {
        UnifiedBridgeTask task = new UnifiedBridgeTask(action, option, bridge) {

            private CreateConversationResult createResult = new CreateConversationResult();

            {
                // The reason starts out as an error message, so a timeout that fires before the
                // callback returns reports failure.
                createResult.reason = MessageUtils.getString(R.string.string_create_family_error_1);
            }

            @Override
            protected void onExecuting(IUnifiedBridge bridge) {
                // Both the request and the handling of its callback are posted through
                // UnifiedBridgeWorker.Work rather than run on the calling thread.
                UnifiedBridgeWorker.Work(() -> {
                    GlobalConversationHelper.CreateFamilyConversation((code, result) -> {
                        UnifiedBridgeWorker.Work(() -> {
                            // A code of 0 means success: result is the conversation id and the
                            // reason is cleared. Any other code means result holds the error text.
                            if (code == 0) {
                                createResult.conversationId = result;
                                createResult.reason = "";
                            } else {
                                createResult.reason = result;
                            }
                            // If the task has already stopped, for example through a timeout that
                            // has already replied with the default reason, no second response is
                            // sent and the task is only ended.
                            if (isExecuting()) {
                                sendResponse(bridge);
                                forceEndTask();
                            } else {
                                forceEndTask();
                            }
                        });
                    });
                });
            }

            @Override
            protected void onTimeOut(IUnifiedBridge bridge) {
                // Sends createResult as it stands when the timeout fires, normally still the
                // default error reason.
                sendResponse(bridge);
            }

            private void sendResponse(IUnifiedBridge bridge) {
                try {
                    // The result is serialized with Gson and parsed into a JSONObject. On a
                    // JSONException the error is only printed and nothing is sent.
                    JSONObject info = new JSONObject(GsonHelper.getGson().toJson(createResult));
                    bridge.SendCommendIntoRN(action, info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onCancel(IUnifiedBridge bridge) {

            }
        };
        UnifiedBridgeTaskManager.getInstance().addTask(action, task);
        task.execute();
    }
}
