/*
 * Wraps the emotion-package HTTP endpoints as static helpers. Each one builds a RequestTask with
 * the global user token under the "url_parent" URL mode and parses the JSON reply into a model
 * class. It then reports back through an Action or ApiResult callback. Three of the calls follow
 * one pattern: on success ApiResult.onResult gets the parsed list and a null error, on failure it
 * gets null and an ApiFailedException, and on error it gets null and a NetWorkException. The
 * revision check instead keeps the last seen list revision per user in shared preferences.
 */
package cybemex.project.emotion.utils;

import android.content.Context;

import cn.sytarex.support.GsonHelper;
import cn.sytarex.support.SharePreStoreUtils;

import com.nornedex.GlobalUserState;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.mirezo.action.Action;
import com.mirezo.action.ApiResult;

import java.util.List;

import cybemex.project.common.exception.ApiFailedException;
import cybemex.project.common.exception.NetWorkException;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.emotion.model.EmotionPackage;
import cybemex.project.emotion.model.EmotionPackageInitResult;
import cybemex.project.emotion.model.EmotionPackageListRevResult;
import cybemex.project.emotion.model.EmotionPackagePageResult;
import cybemex.project.emotion.model.EmotionPackageUpdate;
import cybemex.project.emotion.model.EmotionPackageUpdateResult;

import org.json.JSONException;
import org.json.JSONObject;

public class EmotionApiManager {

    /**
     * 检测服务器上是否有新的表情包更新
     */
    public static void hasNewEmotionPackage(Context context, Action<Boolean> callback) {
        // The user id is read once here, so the preference key stays with the user who started the
        // request even if the global state changes before the reply arrives.
        String user_id = GlobalUserState.getGlobalState().getUserId();
        RequestTask.create()
                .withToken(GlobalUserState.getGlobalState().getToken())
                .isGet(true)
                .urlMode("url_parent")
                .request("/emotion_by_fight/get_list_rev")
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        EmotionPackageListRevResult revResult = GsonTurnToolKit.turn(response, EmotionPackageListRevResult.class);
                        // The stored revision sits in the "EmotionPackageManager" store under the
                        // user id plus "rev", and defaults to 0 when none was saved. For example,
                        // with a stored 5 and a server 7 the callback gets true and 7 is saved.
                        long last_rev = SharePreStoreUtils.getLong("EmotionPackageManager", context, user_id + "rev", 0L);
                        // The callback fires only when the server revision is strictly larger. It
                        // is never called with false, so a caller hears nothing when there is no
                        // update.
                        if (last_rev < revResult.list_rev) {
                            if (callback != null) {
                                callback.func(true);
                            }
                        }
                        // The server revision is saved whether or not it was newer. A second check
                        // that sees the same revision, for example 7 against a stored 7, therefore
                        // does not fire the callback again.
                        SharePreStoreUtils.save("EmotionPackageManager", context, user_id + "rev", revResult.list_rev);
                    }

                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onFailed(int code, String reason) {

                    }
                }).build().execute();
    }

    public static void updateEmotionPackageInCurrentThread(List<EmotionPackageUpdate.EmotionPackageUpdateItem> item, final ApiResult<List<EmotionPackage>> result) {
        // The update items are serialized to a JSON string first.
        String itemJson = GsonHelper.getGson().toJson(item);
        JSONObject obj = new JSONObject();
        try {
            // The items go in as a string value under "info", not as a nested JSON array. If put
            // throws, the trace is printed and the request is still sent with an empty body.
            obj.put("info", itemJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs through executeInCurThread(), as the method name states, unlike
        // hasNewEmotionPackage and getEmojiPageData, which call execute().
        RequestTask.create()
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(obj)
                .isGet(false)
                .urlMode("url_parent")
                .request("/emotion_by_fight/check")
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        EmotionPackageUpdateResult updateResult = GsonHelper.getGson().fromJson(response, EmotionPackageUpdateResult.class);
                        if (result != null) {
                            // The list passed on can be null if the reply has no list field; the
                            // error argument is null either way.
                            result.onResult(updateResult.list, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String reason) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, reason));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            // The original exception is not passed on; callers only get a new
                            // NetWorkException.
                            result.onResult(null, new NetWorkException());
                        }
                    }
                }).build().executeInCurThread();
    }

    public static void getEmojiInitDataInCurrentThread(ApiResult<List<EmotionPackage>> apiResult) {
        RequestTask.create()
                .withToken(GlobalUserState.getGlobalState().getToken())
                .isGet(true)
                .urlMode("url_parent")
                .request("/emotion_by_fight/get_special")
                .action(
                        new RequestTaskCallBack() {
                            @Override
                            public void onSuccess(String response) {
                                EmotionPackageInitResult initResult = GsonHelper.getGson().fromJson(response, EmotionPackageInitResult.class);
                                if (apiResult != null) {
                                    // The docs field of the init result is passed on as the
                                    // package list.
                                    apiResult.onResult(initResult.docs, null);
                                }
                            }

                            @Override
                            public void onFailed(int code, String reason) {
                                if (apiResult != null) {
                                    apiResult.onResult(null, new ApiFailedException(code, reason));
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                if (apiResult != null) {
                                    apiResult.onResult(null, new NetWorkException());
                                }
                            }
                        }
                ).build().executeInCurThread();
    }

    public static void getEmojiPageData(int page, int limit, ApiResult<List<EmotionPackage>> apiResult) {
        // Page and limit are ints, so they are joined straight into the query string. For example,
        // page 2 and limit 20 give "/emotion_by_fight/get_by_page?page=2&limit=20".
        String url = "/emotion_by_fight/get_by_page?page=" + page + "&limit=" + limit;
        RequestTask.create()
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .urlMode("url_parent")
                .request(url)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        EmotionPackagePageResult result = GsonTurnToolKit.turn(response, EmotionPackagePageResult.class);
                        if (apiResult != null) {
                            apiResult.onResult(result.docs, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String reason) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, reason));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                }).build().execute();
    }
}
