/*
 * Wraps the app's couple-related server endpoints as static methods that each build one request,
 * send it through RequestTask and report the outcome to an ApiResult callback as a value and an
 * exception. Each method follows the same path. It assembles parameters as a JSONObject body for
 * posts, or as a string map or query string for gets, and most methods attach the session token
 * read from GlobalUserState at call time. It then registers a RequestTaskCallBack and calls
 * build().execute(). Success bodies are passed on raw, replaced with a fixed value, or mapped to
 * model objects with GsonTurnToolKit or GsonHelper. The two comment and blessing list calls also
 * rewrite each item's created_at into local "yyyy-MM-dd HH:mm" text before delivery. Failures
 * arrive as ApiFailedException, a plain Exception or NetWorkException depending on the method, and
 * no state is shared between calls except the log tag and the global user state.
 */
package cybemex.couple.api;

import android.text.TextUtils;
import android.util.Log;

import cn.sytarex.support.GsonHelper;

import com.nornedex.GlobalUserState;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.mirezo.action.ApiResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import cybemex.couple.model.CoupleAchievement;
import cybemex.couple.model.CoupleBlessRankModel;
import cybemex.couple.model.CoupleBlessingListItem;
import cybemex.couple.model.CoupleBlessingListResult;
import cybemex.couple.model.CoupleChallengeListResult;
import cybemex.couple.model.CoupleCommentListItem;
import cybemex.couple.model.CoupleCommentListResult;
import cybemex.couple.model.CoupleCommentTopResult;
import cybemex.couple.model.CoupleHomeTaskResult;
import cybemex.couple.model.CoupleKeepsakeItem;
import cybemex.couple.model.CoupleRankInfoResult;
import cybemex.project.common.exception.ApiFailedException;
import cybemex.project.common.exception.NetWorkException;
import cybemex.project.common.model.couple.CoupleInfoResult;
import cybemex.project.common.tool.GsonTurnToolKit;

import org.json.JSONException;
import org.json.JSONObject;

public class CoupleApiManager {

    /**
     * Used only by the log line in getCoupleRankList.
     */
    private static final String TAG = "CoupleApiManager";

    /**
     * case '/couple/divorce/start'
     */
    public static void sDivorceStart(final ApiResult<String> apiResult) {
        // Body for the start request. All four divorce methods send the same single field, "start"
        // set to 1, so only the endpoint path tells the server which step is meant.
        JSONObject uploadObj = new JSONObject();
        try {
            // JSONObject.put with a fixed non-null key and an int value does not hit the
            // JSONException cases, so the catch only prints a stack trace and the request still
            // goes out with what was put.
            uploadObj.put("start", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The chain sets "post" mode, the "url_parent" URL mode, the token current at this moment,
        // the JSON body and the path, then attaches the callback. Nothing is sent until
        // build().execute() runs at the end of the method.
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken()).load(uploadObj)
                .request("/couple/divorce/start").action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The callback is optional: with a null apiResult the request still runs
                        // and its outcome is dropped.
                        if (apiResult != null) {
                            // The response body is ignored. Success is reported as an empty string
                            // with a null error.
                            apiResult.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            // A server-side failure keeps both the numeric code and the message
                            // inside ApiFailedException, and the value is null.
                            apiResult.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            // A transport error yields an empty string value and a new
                            // NetWorkException. The exception e itself is not passed on.
                            apiResult.onResult("", new NetWorkException());
                        }
                    }
                });

        // build() turns the configured builder into a task and execute() sends it. One of the
        // three callback methods reports the outcome when the response or error comes back.
        requestTask.build().execute();
    }

    /**
     * case '/couple/divorce/accept'
     */
    public static void sDivorceAccept(final ApiResult<String> apiResult) {
        // Same body as sDivorceStart: the accept endpoint also receives "start": 1.
        JSONObject uploadObj = new JSONObject();
        try {
            uploadObj.put("start", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken()).load(uploadObj)
                .request("/couple/divorce/accept").action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (apiResult != null) {
                            // As with the other divorce calls, success gives "" and the body is
                            // discarded.
                            apiResult.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            // The network error case reports an empty string value rather than
                            // null, as the other divorce calls do.
                            apiResult.onResult("", new NetWorkException());
                        }
                    }
                });

        requestTask.build().execute();
    }

    /**
     * case '/couple/divorce/cancel'
     */
    public static void sDivorceCancel(final ApiResult<String> apiResult) {
        JSONObject uploadObj = new JSONObject();
        try {
            // Cancel also sends "start": 1, so the field's value does not distinguish cancelling
            // from starting.
            uploadObj.put("start", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken()).load(uploadObj)
                .request("/couple/divorce/cancel").action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (apiResult != null) {
                            apiResult.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult("", new NetWorkException());
                        }
                    }
                });

        requestTask.build().execute();
    }

    /**
     * case '/couple/divorce/force'
     */
    public static void sDivorceForce(final ApiResult<String> apiResult) {
        JSONObject uploadObj = new JSONObject();
        try {
            uploadObj.put("start", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here the path is set before the body. Otherwise the request matches the other three
        // divorce calls: post, url_parent, session token, body {"start": 1}.
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken()).request("/couple/divorce/force").load(uploadObj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (apiResult != null) {
                            apiResult.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult("", new NetWorkException());
                        }
                    }
                });

        requestTask.build().execute();
    }

    /**
     * case '/couple/comment/add'
     */
    public static void sAddComment(String VeriCode, String comment, final ApiResult<String> apiResult) {
        // VeriCode is sent as couple_info_id, so callers pass the couple info id here. The comment
        // text becomes comment_txt.
        JSONObject uploadObj = new JSONObject();
        try {
            uploadObj.put("couple_info_id", VeriCode);
            uploadObj.put("comment_txt", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken()).request("/couple/comment/add").load(uploadObj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (apiResult != null) {
                            // The reply is not parsed, so the caller gets only an empty string on
                            // success.
                            apiResult.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            // Unlike the divorce calls, a network error here reports a null value
                            // alongside NetWorkException.
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                });

        requestTask.build().execute();
    }

    /**
     * case '/couple/gift/list'
     */
    public static void sGetBlessingList(String VeriCode, int skip, int limit, final ApiResult<CoupleBlessingListResult> apiResult) {
        // Query parameters for a GET, all as strings. For example, skip 20 and limit 10 are sent
        // as "20" and "10", asking for ten entries after the first twenty.
        Map<String, String> uploadObj = new HashMap<>();
        uploadObj.put("couple_info_id", VeriCode);
        uploadObj.put("skip", Integer.toString(skip));
        uploadObj.put("limit", Integer.toString(limit));

        // No token is attached, so this list is requested without the user's session.
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("get").urlMode("url_parent")
                .request("/couple/gift/list").withGetPayload(uploadObj).action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The whole body is mapped to CoupleBlessingListResult. Its datas list is
                        // walked below, so the reply is expected to carry it.
                        CoupleBlessingListResult resultData = GsonTurnToolKit.turn(result, CoupleBlessingListResult.class);

                        // sdf0 reads the server stamp once the replace below has turned it into
                        // the "... HH:mm:ss.SSS UTC" form. sdf1 writes it in the device's default
                        // time zone. Both formatters are created per response, so no
                        // SimpleDateFormat instance is shared between callbacks.
                        SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        for (CoupleBlessingListItem eachInfo : resultData.datas) {
                            try {
                                // Every "Z" in the stamp is replaced with " UTC", so the text ends
                                // in a space and a zone as sdf0's " Z" pattern expects. For
                                // example, a time of 08:30:15.250Z shown on a UTC+8 device comes
                                // out as 16:30, with the date in front.
                                eachInfo.created_at = eachInfo.created_at.replace("Z", " UTC");
                                // If parsing fails, the item keeps the already-rewritten " UTC"
                                // text from the line above, and the loop continues with the next
                                // item.
                                eachInfo.created_at = sdf1.format(sdf0.parse(eachInfo.created_at));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (apiResult != null) {
                            // The items were changed in place, so the caller receives the same
                            // objects with display-ready created_at strings.
                            apiResult.onResult(resultData, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                });

        requestTask.build().execute();
    }

    /**
     * case '/couple/info/pop_rank'
     */
    public static void sGetBlessRankList(String coupleId, int skip, int limit, final ApiResult<CoupleBlessRankModel> apiResult) {
        Map<String, String> uploadObj = new HashMap<>();
        // Unlike the blessing list, this rank list is keyed by cp_id and sends the session token.
        // skip and limit again go as strings.
        uploadObj.put("cp_id", coupleId);
        uploadObj.put("skip", Integer.toString(skip));
        uploadObj.put("limit", Integer.toString(limit));

        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("get").urlMode("url_parent")
                .request("/couple/info/pop_rank").withToken(GlobalUserState.getGlobalState().getToken()).withGetPayload(uploadObj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // No post-processing: rank entries are delivered exactly as Gson mapped
                        // them.
                        CoupleBlessRankModel resultData = GsonTurnToolKit.turn(result, CoupleBlessRankModel.class);

                        if (apiResult != null) {
                            apiResult.onResult(resultData, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                });

        requestTask.build().execute();
    }

    /**
     * case '/couple/comment/list'
     */
    public static void sGetCoupleMessageList(String VeriCode, int skip, int limit, final boolean canDelete, final ApiResult<CoupleCommentListResult> apiResult) {
        Map<String, String> uploadObj = new HashMap<>();
        // Same couple_info_id, skip and limit keys as the blessing list, with is_check_top always
        // sent as the string "true". No token is attached.
        uploadObj.put("couple_info_id", VeriCode);
        uploadObj.put("skip", Integer.toString(skip));
        uploadObj.put("limit", Integer.toString(limit));
        uploadObj.put("is_check_top", "true");

        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("get").urlMode("url_parent")
                .request("/couple/comment/list").withGetPayload(uploadObj).action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        CoupleCommentListResult resultData = GsonTurnToolKit.turn(result, CoupleCommentListResult.class);

                        SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        for (CoupleCommentListItem eachInfo : resultData.datas) {
                            try {
                                // canDelete does not come from the server. It is set on every item
                                // from the caller's flag, so the whole page shares one delete
                                // permission.
                                eachInfo.canDelete = canDelete;
                                // Same "Z" to " UTC" rewrite and local "yyyy-MM-dd HH:mm" output
                                // as in sGetBlessingList. canDelete is set first, so it stays set
                                // even when the date parse throws.
                                eachInfo.created_at = eachInfo.created_at.replace("Z", " UTC");
                                eachInfo.created_at = sdf1.format(sdf0.parse(eachInfo.created_at));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (apiResult != null) {
                            apiResult.onResult(resultData, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                });

        requestTask.build().execute();
    }

    /**
     * case '/couple/comment/couple_reset_top'
     */
    public static void resetCoupleMessageTop(String topCommentId, String VeriCode, int skip, int limit, final boolean canDelete, final ApiResult<CoupleCommentListResult> apiResult) {
        // Reset also takes the paging window, because the reply carries a refreshed comment page.
        // skip and limit are put as strings, not JSON numbers.
        JSONObject uploadObj = new JSONObject();
        try {
            uploadObj.put("comment_id", topCommentId);
            uploadObj.put("couple_info_id", VeriCode);
            uploadObj.put("skip", Integer.toString(skip));
            uploadObj.put("limit", Integer.toString(limit));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .request("/couple/comment/couple_reset_top").withToken(GlobalUserState.getGlobalState().getToken()).load(uploadObj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply is a CoupleCommentTopResult wrapper, and only its commentList
                        // is handed to the caller.
                        CoupleCommentTopResult resultData = GsonTurnToolKit.turn(result, CoupleCommentTopResult.class);

                        SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                        // The callback is invoked only when commentList is present. With a null
                        // commentList, the method ends without calling apiResult.
                        if (resultData.commentList != null) {

                            for (CoupleCommentListItem eachInfo : resultData.commentList.datas) {
                                try {
                                    // Each item receives the caller's canDelete flag and the same
                                    // date rewrite used by sGetCoupleMessageList.
                                    eachInfo.canDelete = canDelete;
                                    eachInfo.created_at = eachInfo.created_at.replace("Z", " UTC");
                                    eachInfo.created_at = sdf1.format(sdf0.parse(eachInfo.created_at));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (apiResult != null) {
                                apiResult.onResult(resultData.commentList, null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                });

        requestTask.build().execute();
    }

    /**
     * case '/couple/comment/couple_set_top'
     */
    public static void setCoupleMessageTop(String topCommentId, final ApiResult<String> apiResult) {
        // Only the comment id is sent; no couple id is included in the body.
        JSONObject uploadObj = new JSONObject();
        try {
            uploadObj.put("comment_id", topCommentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .request("/couple/comment/couple_set_top").withToken(GlobalUserState.getGlobalState().getToken()).load(uploadObj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (apiResult != null) {
                            // Unlike most calls here, the raw response text is passed through as
                            // the value.
                            apiResult.onResult(result, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                });

        requestTask.build().execute();
    }

    /**
     * case '/couple/info/self'
     */
    public static void sGetSelfCoupleInfo(final ApiResult<CoupleInfoResult> data) {
        // No parameters are sent besides the session token.
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("get").urlMode("url_parent")
                .request("/couple/info/self").withToken(GlobalUserState.getGlobalState().getToken()).action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply is mapped to CoupleInfoResult and delivered as is;
                        // sGetCoupleInfo returns the same model type.
                        CoupleInfoResult coupleInfoResult = GsonTurnToolKit.turn(result, CoupleInfoResult.class);
                        if (data != null) {
                            data.onResult(coupleInfoResult, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (data != null) {
                            data.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (data != null) {
                            data.onResult(null, new NetWorkException());
                        }
                    }
                });

        requestTask.build().execute();
    }

    /**
     * case '/couple/info/get'
     */
    public static void sGetCoupleInfo(String cpInfoId, final ApiResult<CoupleInfoResult> data) {
        // A null or empty id returns immediately. Nothing is sent and data is never called, so the
        // caller gets no callback at all.
        if (TextUtils.isEmpty(cpInfoId)) return;

        // The id is appended to the path as is, without URL encoding, so it must already be
        // URL-safe.
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("get").urlMode("url_parent")
                .request("/couple/info/get" + "?couple_info_id=" + cpInfoId)
                .withToken(GlobalUserState.getGlobalState().getToken()).action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        CoupleInfoResult coupleInfoResult = GsonTurnToolKit.turn(result, CoupleInfoResult.class);
                        if (data != null) {
                            data.onResult(coupleInfoResult, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (data != null) {
                            data.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (data != null) {
                            data.onResult(null, new NetWorkException());
                        }
                    }
                });

        requestTask.build().execute();
    }

    /**
     * case '/couple/comment/couple_remove'
     */
    public static void sRemoveComment(String id, final ApiResult<String> apiResult) {
        JSONObject uploadObj = new JSONObject();
        try {
            // comment_id names the comment to remove.
            uploadObj.put("comment_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken()).load(uploadObj)
                .request("/couple/comment/couple_remove").action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (apiResult != null) {
                            // Success is reported as an empty string and the response body is
                            // dropped.
                            apiResult.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult("", new NetWorkException());
                        }
                    }
                });
        requestTask.build().execute();
    }

    /**
     * case '/couple/info/update_oath'
     */
    public static void sUpdateOath(final String oath, final ApiResult<String> apiResult) {
        JSONObject uploadObj = new JSONObject();
        try {
            // The new oath text is the only body field.
            uploadObj.put("oath", oath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken()).load(uploadObj)
                .request("/couple/info/update_oath").action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (apiResult != null) {
                            // Success echoes the oath string the caller sent rather than the
                            // server body, so the caller receives the text it submitted.
                            apiResult.onResult(oath, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            // On a network error the value is an empty string.
                            apiResult.onResult("", new NetWorkException());
                        }
                    }
                });
        requestTask.build().execute();
    }

    /**
     * one testing interface
     */
    public static void sAddCommentTest(String testToken, String VeriCode, String comment, final ApiResult<String> apiResult) {
        // Same body fields as sAddComment: couple_info_id and comment_txt.
        JSONObject uploadObj = new JSONObject();
        try {
            uploadObj.put("couple_info_id", VeriCode);
            uploadObj.put("comment_txt", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token comes from the testToken argument instead of GlobalUserState, so the comment
        // is posted under whatever session that token belongs to. The endpoint is the same
        // /couple/comment/add.
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(testToken).request("/couple/comment/add").load(uploadObj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (apiResult != null) {
                            apiResult.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                });

        requestTask.build().execute();
    }


    /**
     * Fetches one page of the couple ranking. skip, size (sent as limit) and durType are
     * concatenated into the query string without encoding; for example, skip 0, size 20 and
     * durType v give "?skip=0&limit=20&dur_type=v". result is called without a null check, so
     * callers must pass one.
     */
    public static void getCoupleRankList(int skip, int size, String durType, final ApiResult<CoupleRankInfoResult> result) {
        // isGet(true) is used here in place of mode("get"), and no urlMode is set on this builder.
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create()
                .isGet(true).request("/couple/info/rank_list" + "?skip=" + skip + "&limit=" + size + "&dur_type=" + durType)
                .withToken(GlobalUserState.getGlobalState().getToken()).action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String res) {
                        CoupleRankInfoResult rankInfoResult = GsonTurnToolKit.turn(res, CoupleRankInfoResult.class);
                        // Only a non-null CoupleRankInfoResult is delivered, after logging the
                        // response length in characters. A null parse result produces no callback.
                        if (rankInfoResult != null) {
                            Log.i(TAG, "background request success size =" + res.length());
                            result.onResult(rankInfoResult, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        // Only the message survives: the server code is dropped and a plain
                        // Exception is used, not ApiFailedException.
                        result.onResult(null, new Exception(message));
                    }

                    @Override
                    public void onError(Exception e) {
                        // The underlying exception is wrapped in NetWorkException here, whereas
                        // the earlier methods create one without it.
                        result.onResult(null, new NetWorkException(e));
                    }
                });
        requestTask.build().execute();
    }

    /**
     * couple say hi
     */
    public static void sSendSayHello(final ApiResult<Integer> apiResult) {
        // Both fields are sent as the string "1", not as numbers.
        JSONObject uploadObj = new JSONObject();
        try {
            uploadObj.put("d", "1");
            uploadObj.put("send_msg", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken()).request("/couple/happy_val/say_hi").load(uploadObj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The reply is read with org.json rather than Gson, since only one
                            // field is used.
                            JSONObject resultDic = new JSONObject(result);
                            // optInt returns 0 when base_double_say_hi is missing or cannot be
                            // read as a number, so the caller never sees a parse error for that
                            // field.
                            if (apiResult != null) {
                                // get result number
                                apiResult.onResult(resultDic.optInt("base_double_say_hi", 0), null);
                            }

                        } catch (JSONException e) {
                            // If the body is not valid JSON, the exception is printed and
                            // apiResult is not called.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            // Failures report 0 as the value alongside the error, the same number
                            // optInt falls back to.
                            apiResult.onResult(0, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(0, new NetWorkException());
                        }
                    }
                });

        requestTask.build().execute();
    }


    /**
     * couple challenge
     */
    public static void getCoupleChallengeList(final ApiResult<CoupleChallengeListResult> apiResult) {
        // A GET with the session token and no parameters.
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("get").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken()).request("/couple/challenge/get_list").action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        CoupleChallengeListResult challengeData = GsonTurnToolKit.turn(result, CoupleChallengeListResult.class);

                        if (apiResult != null) {
                            apiResult.onResult(challengeData, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        // Failures keep only the message in a plain Exception. apiResult is used
                        // here without a null check, so callers must supply one.
                        apiResult.onResult(null, new Exception(message));
                    }

                    @Override
                    public void onError(Exception e) {
                        // Network errors wrap the original exception in NetWorkException.
                        apiResult.onResult(null, new NetWorkException(e));
                    }
                });

        requestTask.build().execute();
    }

    /**
     * receive couple challenge task
     */
    public static void receiveCoupleChallenge(String type, String sub_type, String main_type, final ApiResult<String> apiResult) {
        JSONObject uploadObj = new JSONObject();
        try {
            // The three type strings are sent unchanged as given.
            uploadObj.put("type", type);
            uploadObj.put("sub_type", sub_type);
            uploadObj.put("main_type", main_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken()).request("/couple/challenge/receive_task")
                .load(uploadObj).action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (apiResult != null) {
                            // The raw response text is delivered as the value.
                            apiResult.onResult(result, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        apiResult.onResult(null, new Exception(message));
                    }

                    @Override
                    public void onError(Exception e) {
                        apiResult.onResult(null, new NetWorkException(e));
                    }
                });
        requestTask.build().execute();
    }


    /**
     * receive couple challenge award
     */
    public static void receiveCoupleChallengeAward(String type, final ApiResult<String> apiResult) {
        JSONObject uploadObj = new JSONObject();
        try {
            // type is the only field sent to the receive_award endpoint.
            uploadObj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken()).request("/couple/challenge/receive_award")
                .load(uploadObj).action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (apiResult != null) {
                            // The raw response text is returned. As in receiveCoupleChallenge,
                            // both failure paths call apiResult without a null check.
                            apiResult.onResult(result, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        apiResult.onResult(null, new Exception(message));
                    }

                    @Override
                    public void onError(Exception e) {
                        apiResult.onResult(null, new NetWorkException(e));
                    }
                });
        requestTask.build().execute();
    }


    /**
     * couple keepsake info
     */
    public static void getCoupleKeepsake(String couple_info_id, final ApiResult<CoupleKeepsakeItem> apiResult) {
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("get").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/couple/info/get_send_couple_gift" + "?couple_info_id=" + couple_info_id)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply is mapped to a single CoupleKeepsakeItem and delivered as is.
                        CoupleKeepsakeItem keepsakeData = GsonTurnToolKit.turn(result, CoupleKeepsakeItem.class);

                        if (apiResult != null) {
                            apiResult.onResult(keepsakeData, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        apiResult.onResult(null, new Exception(message));
                    }

                    @Override
                    public void onError(Exception e) {
                        apiResult.onResult(null, new NetWorkException(e));
                    }
                });

        requestTask.build().execute();
    }


    /**
     * set the propose gift type of a couple
     */
    public static void getProposeGiftType(String couple_info_id, String type, final ApiResult<String> apiResult) {
        JSONObject uploadObj = new JSONObject();
        try {
            // Posts the couple id and the chosen type as two body fields.
            uploadObj.put("couple_info_id", couple_info_id);
            uploadObj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/couple/info/set_propose_gift_type")
                .load(uploadObj).action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {

                        if (apiResult != null) {
                            // The raw response is returned. Failures use a plain Exception
                            // carrying only the message.
                            apiResult.onResult(result, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        apiResult.onResult(null, new Exception(message));
                    }

                    @Override
                    public void onError(Exception e) {
                        apiResult.onResult(null, new NetWorkException(e));
                    }
                });

        requestTask.build().execute();
    }

    /**
     * couple info task list
     */
    public static void getCoupleHomeTastList(String couple_info_id, String action, final ApiResult<CoupleHomeTaskResult> apiResult) {
        // This method, getCoupleHomeTask and getCoupleHomeFinishTask all post to /couple/home/task
        // with one body shape: a top-level action string and a nested params object. Here params
        // carries only couple_info_id, and action is passed through from the caller.
        JSONObject uploadObj = new JSONObject();
        try {
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("couple_info_id", couple_info_id);
            uploadObj.put("action", action);
            uploadObj.put("params", paramsObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/couple/home/task")
                .load(uploadObj).action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {

                        // This variant maps the reply to CoupleHomeTaskResult. The other two
                        // home/task methods return the raw text.
                        CoupleHomeTaskResult taskResult = GsonTurnToolKit.turn(result, CoupleHomeTaskResult.class);

                        if (apiResult != null) {
                            apiResult.onResult(taskResult, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        apiResult.onResult(null, new Exception(message));
                    }

                    @Override
                    public void onError(Exception e) {
                        apiResult.onResult(null, new NetWorkException(e));
                    }
                });

        requestTask.build().execute();
    }

    /**
     * couple info task receive
     */
    public static void getCoupleHomeTask(String couple_info_id, String task_key, String action, final ApiResult<String> apiResult) {
        JSONObject uploadObj = new JSONObject();
        try {
            // params adds task_key next to couple_info_id, giving a body such as
            // {"action":A,"params":{"couple_info_id":C,"task_key":K}}.
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("couple_info_id", couple_info_id);
            paramsObj.put("task_key", task_key);
            uploadObj.put("action", action);
            uploadObj.put("params", paramsObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/couple/home/task")
                .load(uploadObj).action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {

                        if (apiResult != null) {
                            // The raw response text is delivered; nothing is parsed here.
                            apiResult.onResult(result, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        apiResult.onResult(null, new Exception(message));
                    }

                    @Override
                    public void onError(Exception e) {
                        apiResult.onResult(null, new NetWorkException(e));
                    }
                });

        requestTask.build().execute();
    }

    /**
     * couple info task finish
     */
    public static void getCoupleHomeFinishTask(String couple_info_id, String task_id, String task_key, String action, final ApiResult<String> apiResult) {
        JSONObject uploadObj = new JSONObject();
        try {
            // The finish variant also adds task_id, so params holds three fields.
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("couple_info_id", couple_info_id);
            paramsObj.put("task_id", task_id);
            paramsObj.put("task_key", task_key);
            uploadObj.put("action", action);
            uploadObj.put("params", paramsObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().mode("post").urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/couple/home/task")
                .load(uploadObj).action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {

                        if (apiResult != null) {
                            // As in the other home/task calls, failures pass a plain Exception
                            // without the code, and apiResult is used without a null check.
                            apiResult.onResult(result, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        apiResult.onResult(null, new Exception(message));
                    }

                    @Override
                    public void onError(Exception e) {
                        apiResult.onResult(null, new NetWorkException(e));
                    }
                });

        requestTask.build().execute();
    }

    /**
     * couple info achievement
     */
    public static void getCoupleAchievement(String action, String couple_info_id, final ApiResult<CoupleAchievement> apiResult) {
        // Same action-plus-params body shape as the home/task calls, but sent to
        // /couple/home/operator.
        JSONObject params = new JSONObject();
        JSONObject uploadObj = new JSONObject();
        try {
            params.put("couple_info_id", couple_info_id);
            uploadObj.put("action", action);
            uploadObj.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // isGet(false) marks a non-GET request in place of mode("post"), and no urlMode is set on
        // this builder.
        RequestTask.RequestTaskBuilder requestTask = RequestTask.create().isGet(false)
                .request("/couple/home/operator")
                .withToken(GlobalUserState.getGlobalState().getToken()).load(uploadObj).action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String res) {

                        // Parses with GsonHelper's Gson directly instead of GsonTurnToolKit. If
                        // the text is not valid JSON for CoupleAchievement, Gson throws from
                        // inside onSuccess rather than reporting through apiResult.
                        CoupleAchievement result = GsonHelper.getGson().fromJson(res, CoupleAchievement.class);
                        if (apiResult != null) {
                            apiResult.onResult(result, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (apiResult != null) {
                            // This method, unlike the other action-plus-params calls, keeps the
                            // server code by using ApiFailedException.
                            apiResult.onResult(null, new ApiFailedException(code, message));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            // The original exception is handed over unwrapped instead of being
                            // converted to NetWorkException.
                            apiResult.onResult(null, e);
                        }
                    }
                });
        requestTask.build().execute();
    }
}
