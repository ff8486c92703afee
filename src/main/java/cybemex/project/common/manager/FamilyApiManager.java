/*
 * Wraps the server's family (group) endpoints as static calls. Each call builds one RequestTask,
 * attaches the login token read from GlobalUserState at call time, starts the task with execute
 * and, where a callback is attached, reports back through an ApiResult whose onResult takes a
 * value and an exception. The callbacks split the outcome three ways: onSuccess parses the body
 * with cn.sytarex.support.GsonHelper (written both by its imported short name and in full, the
 * same class), or passes raw text, or passes a placeholder; onFailed wraps the server's error body
 * in an exception; onError reports the transport error. Input travels either in the path and query
 * of a GET or in a JSONObject handed to load on a request built with isGet(false). No state is
 * kept between calls, so the methods can be called in any order. Only getFamilyInfo,
 * findMemberByUid and getAllFamilyMembers hand the started task back to the caller.
 */
package cybemex.project.common.manager;

import android.text.TextUtils;

import com.nornedex.GlobalUserState;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import cn.sytarex.support.GsonHelper;
import com.mirezo.action.ApiResult;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.exception.ApiFailedException;
import cybemex.project.common.exception.NetWorkException;
import cybemex.project.common.family.model.FamilyBackgroundApiResult;
import cybemex.project.common.family.model.FamilyFeedListBean;
import cybemex.project.common.family.model.FamilyInfoApiResult;
import cybemex.project.common.family.model.FamilyMemberInfo;
import cybemex.project.common.family.model.FamilyMembersApiResult;
import cybemex.project.common.family.model.FamilyPhotosInfo;
import cybemex.project.common.family.model.FamilyTaskInfo;
import cybemex.project.common.family.model.FamilyTitles;
import cybemex.project.common.family.model.FamilyUploadTokenApiResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields. Every handler checks apiResult or result for null
 * before calling onResult, so a caller may pass null: the request still runs and its outcome is
 * dropped.
 */
public class FamilyApiManager {

    /**
     * Returns null without sending anything when gid is null or empty, so callers must null-check
     * the returned task. Otherwise the task is already executing when it is returned. It queries
     * the same /group/find/gid/ path as GetFamilyGroupInfoByShortId but without the maxUser=30
     * query.
     */
    public static RequestTask getFamilyInfo(String gid, final ApiResult<FamilyInfoApiResult> apiResult) {
        if (TextUtils.isEmpty(gid)) {
            return null;
        }
        // withToken receives the token as it stands at the moment of this call. The other methods
        // read it the same way when their task is built.
        RequestTask requestTask =
                RequestTask.create().isGet(true).request("/group/find/gid/" + gid).withToken(GlobalUserState.getGlobalState().getToken())
                        .action(new RequestTaskCallBack() {
                            @Override
                            public void onSuccess(String body) {
                                // The parse runs before the null check on apiResult, so the body
                                // is parsed even when no callback will receive it.
                                FamilyInfoApiResult familyInfoApiResult = GsonHelper.getGson().fromJson(body, FamilyInfoApiResult.class);
                                if (apiResult != null) {
                                    apiResult.onResult(familyInfoApiResult, null);
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, String errorBody) {
                                if (apiResult != null) {
                                    // Only errorBody goes into ApiFailedException here, and
                                    // errorCode is not passed on. Later methods such as
                                    // addFamilyBackgroundImage use the two-argument constructor
                                    // and keep the code.
                                    apiResult.onResult(null, new ApiFailedException(errorBody));
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                if (apiResult != null) {
                                    // A transport failure is reported as a new NetWorkException
                                    // with a null value. The original exception e is not handed to
                                    // the caller, unlike getAllFamilyMembers and the methods after
                                    // it, which forward e itself.
                                    apiResult.onResult(null, new NetWorkException());
                                }
                            }
                        }).build();
        // execute is called before the return, so the caller receives a task that has already been
        // started and must not expect to start it.
        requestTask.execute();
        return requestTask;
    }

    /**
     * Sends one family-creation request whose body holds fixed name, short_name, desc, image and
     * lc_id values written into the code. No action callback is attached, so neither success nor
     * failure is reported to anyone.
     */
    public static void CreateFamilyForTest() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("name", "这是一个很深很深的狼穴");
            jSONObject.put("short_name", "狼穴");
            jSONObject.put("desc", "这个是终极狼人杀的第一个家族,族长是一个很美很美很美的囧");
            jSONObject.put("image", "http://cdn.example/4323acd70c406bfe74b1?imageslim");
            jSONObject.put("lc_id", "59f185da8159ccabfcd51c4e");
        } catch (Exception e) {
            // If a put throws, the trace is printed and the request is still sent with whichever
            // fields were added before the exception. The same pattern appears in every method
            // here that builds a body.
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .request("/group/create")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jSONObject)
                .build()
                .execute();
    }

    /**
     * 通过网络获取家族信息
     */
    public static void GetFamilyGroupInfoByShortId(String shortId, final ApiResult<FamilyInfoApiResult> apiResult) {
        // A null or empty shortId returns without sending and without calling apiResult, so a
        // caller waiting on the callback hears nothing.
        if (TextUtils.isEmpty(shortId)) {
            return;
        }
        // The shortId text is concatenated straight into the path, followed by the query
        // maxUser=30. For example, shortId "abc" gives /group/find/gid/abc?maxUser=30.
        RequestTask.create()
                .isGet(true)
                .request("/group/find/gid/" + shortId + "?maxUser=30")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        // Parses with cn.sytarex.support.GsonHelper, not the GsonHelper imported at
                        // the top and used by getFamilyInfo.
                        FamilyInfoApiResult familyInfoApiResult = cn.sytarex.support.GsonHelper.getGson().fromJson(body, FamilyInfoApiResult.class);
                        if (apiResult != null) {
                            apiResult.onResult(familyInfoApiResult, null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Looks the family up by livechatId under /group/info/ instead of /group/find/, and also adds
     * maxUser=30. The results are delivered exactly as in GetFamilyGroupInfoByShortId: a parsed
     * FamilyInfoApiResult, or null with ApiFailedException or NetWorkException. A null or empty id
     * returns silently.
     */
    public static void GetFamilyGroupInfo(String livechatId, final ApiResult<FamilyInfoApiResult> apiResult) {
        if (TextUtils.isEmpty(livechatId)) {
            return;
        }
        RequestTask.create()
                .isGet(true)
                .request("/group/info/" + livechatId + "?maxUser=30")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        FamilyInfoApiResult familyInfoApiResult = cn.sytarex.support.GsonHelper.getGson().fromJson(body, FamilyInfoApiResult.class);
                        if (apiResult != null) {
                            apiResult.onResult(familyInfoApiResult, null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends a GET whose only input is userId in the path. No family id is in the request, only the
     * user id and the token. A null or empty userId returns with no request and no callback. On
     * success the value is an empty string, so callers should decide success by a null exception
     * rather than by the value.
     */
    public static void KickOutMembersFromFamily(String userId, final ApiResult<String> apiResult) {
        if (TextUtils.isEmpty(userId))
            return;
        RequestTask.create()
                .isGet(true)
                .request("/group/member/remove/" + userId)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        // The response body is ignored; only the fact that onSuccess ran is
                        // reported, as the empty string.
                        if (apiResult != null)
                            apiResult.onResult("", null);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (apiResult != null)
                            apiResult.onResult(null, new ApiFailedException(errorBody));
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null)
                            apiResult.onResult(null, new NetWorkException());
                    }
                }).build().execute();
    }

    /**
     * Calls /group/member/change_own/ with userId in the path. It follows the same mapping as
     * KickOutMembersFromFamily: an empty id returns silently, success gives an empty string,
     * failure gives null with ApiFailedException(errorBody), and a transport error gives null with
     * NetWorkException.
     */
    public static void TransferFamilyBoss(String userId, final ApiResult<String> apiResult) {
        if (TextUtils.isEmpty(userId))
            return;
        RequestTask.create()
                .isGet(true)
                .request("/group/member/change_own/" + userId)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (apiResult != null)
                            apiResult.onResult("", null);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (apiResult != null)
                            apiResult.onResult(null, new ApiFailedException(errorBody));
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null)
                            apiResult.onResult(null, new NetWorkException());
                    }
                }).build().execute();
    }

    /**
     * Accepts one pending entry by userId on /group/member/accept/. It differs from
     * IgnoreFamilyApply only in the path segment, and the two share the same result mapping.
     * ApproveAllFamilyApply and RejectAllFamilyApply act on all pending entries at once and take
     * no id.
     */
    public static void ApproveFamilyApply(String userId, final ApiResult<String> apiResult) {
        if (TextUtils.isEmpty(userId))
            return;
        RequestTask.create()
                .isGet(true)
                .request("/group/member/accept/" + userId)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (apiResult != null)
                            apiResult.onResult("", null);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (apiResult != null)
                            apiResult.onResult(null, new ApiFailedException(errorBody));
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null)
                            apiResult.onResult(null, new NetWorkException());
                    }
                }).build().execute();
    }

    /**
     * Sends /group/member/ignore/ for one userId. An empty or null id skips both the request and
     * the callback.
     */
    public static void IgnoreFamilyApply(String userId, final ApiResult<String> apiResult) {
        if (TextUtils.isEmpty(userId))
            return;
        RequestTask.create()
                .isGet(true)
                .request("/group/member/ignore/" + userId)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (apiResult != null)
                            apiResult.onResult("", null);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (apiResult != null)
                            apiResult.onResult(null, new ApiFailedException(errorBody));
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null)
                            apiResult.onResult(null, new NetWorkException());
                    }
                }).build().execute();
    }

    /**
     * Takes no id, so there is no early return and the request is sent on every call. Success
     * still yields an empty string with a null exception.
     */
    public static void ApproveAllFamilyApply(final ApiResult<String> apiResult) {
        RequestTask.create()
                .isGet(true)
                .request("/group/member/accept_all")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (apiResult != null)
                            apiResult.onResult("", null);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (apiResult != null)
                            apiResult.onResult(null, new ApiFailedException(errorBody));
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null)
                            apiResult.onResult(null, new NetWorkException());
                    }
                }).build().execute();
    }

    /**
     * Mirrors ApproveAllFamilyApply on the ignore_all path, with the same empty-string or null
     * result mapping.
     */
    public static void RejectAllFamilyApply(final ApiResult<String> apiResult) {
        RequestTask.create()
                .isGet(true)
                .request("/group/member/ignore_all")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (apiResult != null)
                            apiResult.onResult("", null);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (apiResult != null)
                            apiResult.onResult(null, new ApiFailedException(errorBody));
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null)
                            apiResult.onResult(null, new NetWorkException());
                    }
                }).build().execute();
    }

    /**
     * Reports through an Integer instead of a String. Success gives 0, a server failure gives the
     * server's errorCode with ApiFailedException, and a transport error gives -1 with
     * NetWorkException. The number alone cannot tell a server code of -1 from a transport error,
     * so check the exception type as well.
     */
    public static void QuitFamily(final ApiResult<Integer> apiResult) {
        RequestTask.create()
                .isGet(true)
                .request("/group/member/quit")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (apiResult != null)
                            apiResult.onResult(0, null);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (apiResult != null)
                            apiResult.onResult(errorCode, new ApiFailedException(errorBody));
                    }

                    @Override
                    public void onError(Exception e) {
                        // -1 is the fixed marker for a transport error in every Integer-result
                        // method here: QuitFamily, FamilyChangeTitleApi, FamilyApplyIn,
                        // EditFamilyJoinPolicy and FamilyAssemble.
                        if (apiResult != null)
                            apiResult.onResult(-1, new NetWorkException());
                    }
                }).build().execute();
    }

    /**
     * Sends all five fields in one body to /group/update and returns the FamilyInfoApiResult
     * parsed from the reply. With the JSONObject put(String, Object) used here, a null value
     * removes the key. A null argument is therefore left out of the body rather than sent as JSON
     * null.
     */
    public static void EditFamilyDetail(String name, String shortName, String desc, String image, String imageId, final ApiResult<FamilyInfoApiResult> apiResult) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("name", name);
            jSONObject.put("short_name", shortName);
            jSONObject.put("desc", desc);
            jSONObject.put("image", image);
            jSONObject.put("image_id", imageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .request("/group/update")
                .load(jSONObject)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        // A parse error in the reply is caught and reported as NetWorkException
                        // with a null value. To the caller, a malformed success body looks the
                        // same as a transport error.
                        try {
                            FamilyInfoApiResult familyInfoApiResult = cn.sytarex.support.GsonHelper.getGson().fromJson(body, FamilyInfoApiResult.class);
                            if (apiResult != null) {
                                apiResult.onResult(familyInfoApiResult, null);
                            }
                        } catch (Exception e) {
                            if (apiResult != null) {
                                apiResult.onResult(null, new NetWorkException());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int httpCode, String body) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(body));
                        }
                    }

                    @Override
                    public void onError(java.lang.Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                }).
                build().execute();
    }

    /**
     * Looks the family up by conversation id under /group/find/lc_id/, which is the same lc_id key
     * that CreateFamilyForTest sends. A null or empty id returns with no callback. As in
     * EditFamilyDetail, a parse failure of the reply is folded into NetWorkException.
     */
    public static void GetFamilyInfoByConversationId(String conversationId, final ApiResult<FamilyInfoApiResult> apiResult) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        RequestTask.create()
                .isGet(true)
                .request("/group/find/lc_id/" + conversationId)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            cybemex.project.common.family.model.FamilyInfoApiResult familyInfoApiResult = cn.sytarex.support.GsonHelper.getGson().fromJson(body, FamilyInfoApiResult.class);

                            if (apiResult != null) {
                                apiResult.onResult(familyInfoApiResult, null);
                            }
                        } catch (Exception e) {
                            if (apiResult != null) {
                                apiResult.onResult(null, new NetWorkException());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Fire-and-forget. No callback is attached, so the server's answer is ignored.
     * FamilyTaskDoSytarexApi works the same way with type family_invite.
     */
    public static void FamilyTaskDoApi() {
        // The task type is fixed in the query string, so nothing from the caller goes into this
        // request; only the token tells the server whose task it is.
        RequestTask.create()
                .isGet(true)
                .request("/task/do?type=family_chat")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .build()
                .execute();
    }

    public static void FamilyTaskDoSytarexApi() {
        RequestTask.create()
                .isGet(true)
                .request("/task/do?type=family_invite")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .build()
                .execute();
    }

    /**
     * Puts userId and titleType into the path in that order. For example, userId "u1" and
     * titleType "2" give /group/member/change_title/u1/2. There is no empty check, so an empty
     * userId still sends a request with an empty segment, such as change_title//2. Results follow
     * the Integer mapping of QuitFamily.
     */
    public static void FamilyChangeTitleApi(String userId, String titleType, ApiResult<Integer> result) {
        RequestTask.create()
                .isGet(true)
                .request("/group/member/change_title/" + userId + "/" + titleType)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (result != null) {
                            result.onResult(0, null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (result != null) {
                            // This is a plain Exception, not ApiFailedException, so a caller
                            // testing for ApiFailedException will not match it. The server code is
                            // still available as the Integer value.
                            result.onResult(errorCode, new Exception(errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(-1, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends group_id and reason as a JSON body to /group/member/join_v2, with the same Integer
     * mapping and plain-Exception failures as FamilyChangeTitleApi. A null reason drops the reason
     * key from the body, and id is not checked for empty.
     */
    public static void FamilyApplyIn(String id, String reason, ApiResult<Integer> result) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("group_id", id);
            jSONObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .request("/group/member/join_v2")
                .load(jSONObject)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (result != null) {
                            result.onResult(0, null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (result != null) {
                            result.onResult(errorCode, new Exception(errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(-1, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends policy, level and pop under the keys join_policy, min_level and min_pop, and returns
     * 0, errorCode or -1 like the other Integer-result methods.
     */
    public static void EditFamilyJoinPolicy(int policy, int level, long pop, ApiResult<Integer> result) {

        JSONObject jSONObject = new JSONObject();
        try {
            // policy and level go in as JSON ints and pop as a JSON long, without narrowing to
            // int. No range is checked before sending.
            jSONObject.put("join_policy", policy);
            jSONObject.put("min_level", level);
            jSONObject.put("min_pop", pop);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .request("/group/manage/setting/join_policy")
                .load(jSONObject)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (result != null) {
                            result.onResult(0, null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (result != null) {
                            result.onResult(errorCode, new Exception(errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(-1, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 家族集合，掌门用api
     */
    public static void FamilyAssemble(final ApiResult<Integer> result) {
        // The body always carries start_call set to 1, and the caller cannot choose another value.
        // The only input is the token; no group id is sent.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("start_call", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .request("/group/manage/start_call_member")
                .load(jSONObject)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (result != null) {
                            result.onResult(0, null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (result != null) {
                            result.onResult(errorCode, new Exception(errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(-1, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 获取家族背景列表
     */
    public static void getFamilyBackgroundData(String groupId, ApiResult<FamilyBackgroundApiResult> result) {
        // Uses the camelCase key groupId, as do the other background and room calls, whereas the
        // join, photo and task calls use group_id. The key has to match what each endpoint reads.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .request("/group/background/get")
                .load(jSONObject)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        FamilyBackgroundApiResult backgroundApiResult = cn.sytarex.support.GsonHelper.getGson().fromJson(body, FamilyBackgroundApiResult.class);
                        if (result != null) {
                            result.onResult(backgroundApiResult, null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (result != null) {
                            // Failures here are a plain Exception carrying errorBody, with no
                            // error code. The later background calls from addFamilyBackgroundImage
                            // onward use ApiFailedException(errorCode, errorBody) instead.
                            result.onResult(null, new Exception(errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 刷新背景图片的上传token
     */
    public static void refreshFamilyUploadToken(String groupId, ApiResult<FamilyUploadTokenApiResult> result) {
        // Same shape as getFamilyBackgroundData on the /group/background/token path. It parses the
        // reply into FamilyUploadTokenApiResult before checking result and reports failures as a
        // plain Exception.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .request("/group/background/token")
                .load(jSONObject)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        FamilyUploadTokenApiResult tokenApiResult = cn.sytarex.support.GsonHelper.getGson().fromJson(body, FamilyUploadTokenApiResult.class);
                        if (result != null) {
                            result.onResult(tokenApiResult, null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (result != null) {
                            result.onResult(null, new Exception(errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }


    /**
     * 添加背景图片
     */
    public static void addFamilyBackgroundImage(String groupId, String id, String url, ApiResult<String> result) {
        // Sends groupId, imageId and url to /group/background/add. Note that the parameter named
        // id is sent under the key imageId. Success yields an empty string, and the reply body is
        // not read.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("groupId", groupId);
            jSONObject.put("imageId", id);
            jSONObject.put("url", url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .request("/group/background/add")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jSONObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (result != null) {
                            result.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (result != null) {
                            // Keeps errorCode inside ApiFailedException through the two-argument
                            // constructor, so callers can read both the code and the body from one
                            // exception.
                            result.onResult(null, new ApiFailedException(errorCode, errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 删除背景图片
     */
    public static void deleteFamilyBackgroundImage(String groupId, String imageId, ApiResult<String> result) {
        // Sends the same groupId and imageId body as selectFamilyBackgroundImage. Only the path
        // decides the action, del here and select there.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("groupId", groupId);
            jSONObject.put("imageId", imageId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .request("/group/background/del")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jSONObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (result != null) {
                            result.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(errorCode, errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 选择背景图
     */
    public static void selectFamilyBackgroundImage(String groupId, String imageId, ApiResult<String> result) {
        // The body is built exactly as in deleteFamilyBackgroundImage; the request differs only in
        // the /group/background/select path.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("groupId", groupId);
            jSONObject.put("imageId", imageId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .request("/group/background/select")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jSONObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (result != null) {
                            result.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(errorCode, errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 管理房间列表
     */
    public static void getGroupForSettingRooms(String groupId, int page, int pageSize, ApiResult<String> result) {
        // Sends page and pageSize as given, so the server receives the page number itself rather
        // than an offset, unlike requestApproveList. On success the raw body string is passed to
        // result unparsed, and parsing is left to the caller.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("groupId", groupId);
            jSONObject.put("page", page);
            jSONObject.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .request("/group/rooms/get/forsetting")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jSONObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (result != null) {
                            result.onResult(body, null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(errorCode, errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * The attach flag only picks the path, and the body is the same groupId and roomId pair either
     * way. Results are an empty string on success, ApiFailedException with code and body on
     * failure, and NetWorkException on a transport error.
     */
    public static void setGroupRoom(String groupId, String roomId, boolean attach, ApiResult<String> result) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("groupId", groupId);
            jSONObject.put("roomId", roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "";
        // true sends to /group/room/attach and false to /group/room/unattach. Both branches
        // overwrite the empty starting value, so url is never sent empty.
        if (attach) {
            url = "/group/room/attach";
        } else {
            url = "/group/room/unattach";
        }

        RequestTask.create()
                .isGet(false)
                .request(url)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jSONObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {

                        if (result != null) {
                            result.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(errorCode, errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Turns a zero-based page into an offset. skip is pageNum * pageSize, evaluated as a number
     * before concatenation because * binds tighter than +. With pageNum 2 and pageSize 20 the
     * query is skip=40&limit=20, and pageNum 0 starts at the first entry. A product above
     * Integer.MAX_VALUE wraps around in int arithmetic and is written as a negative skip.
     */
    public static void requestApproveList(int pageNum, int pageSize, ApiResult<String> apiResult) {
        RequestTask.create()
                .isGet(true)
                .request("/group/member/require_list_v2?skip=" + pageNum * pageSize + "&limit=" + pageSize)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (apiResult != null) {
                            apiResult.onResult(body, null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (apiResult != null) {
                            // On failure errorBody is also passed as the value, next to the
                            // exception. A caller can read the server's text without unwrapping
                            // ApiFailedException, and a non-null value here does not mean success.
                            apiResult.onResult(errorBody, new ApiFailedException(errorCode, errorBody));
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

    /**
     * 获取家族的徽章功能
     */
    public static void getFamilyTitles(ApiResult<FamilyTitles> result) {
        // Reads the title configuration with a GET that carries only the token and parses the
        // reply into FamilyTitles.
        RequestTask.create()
                .isGet(true)
                .request("/group/title_type_cfg")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (result != null) {
                            // The parse happens only when result is non-null, so with no callback
                            // the body is never parsed. getFamilyInfo, by contrast, parses first
                            // and checks afterwards.
                            FamilyTitles familyTitles = cn.sytarex.support.GsonHelper.getGson().fromJson(body, FamilyTitles.class);
                            result.onResult(familyTitles, null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(errorCode, errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 设置家族徽章样式
     */
    public static void setFamilyTitle(String titles, ApiResult<String> result) {
        // titles is sent as one string under title_type. It is not split, checked or changed here.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("title_type", titles);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/group/change_title_type")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jSONObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (result != null) {
                            result.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(errorCode, errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Unlike getFamilyInfo, there is no empty check. An empty uid still sends a request ending in
     * uid= with nothing after it, and a non-null, already executing task is always returned. The
     * member record is parsed only when result is non-null.
     */
    public static RequestTask findMemberByUid(String uid, ApiResult<FamilyMemberInfo> result) {
        RequestTask requestTask =
                RequestTask.create().isGet(true).request("/group/member/find_by_uid?uid=" + uid)
                        .withToken(GlobalUserState.getGlobalState().getToken())
                        .action(new RequestTaskCallBack() {
                            @Override
                            public void onSuccess(String body) {
                                if (result != null) {
                                    FamilyMemberInfo familyMemberInfo = cn.sytarex.support.GsonHelper.getGson().fromJson(body, FamilyMemberInfo.class);
                                    result.onResult(familyMemberInfo, null);
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, String errorBody) {
                                if (result != null) {
                                    result.onResult(null, new ApiFailedException(errorCode, errorBody));
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                if (result != null) {
                                    result.onResult(null, new NetWorkException());
                                }
                            }
                        }).build();
        requestTask.execute();
        return requestTask;
    }

    /**
     * Fetches the member list in one request with the fixed query skip=0, limit=500 and
     * sort=join_at,-1 passed as is. There is no paging, so only what the server returns for a
     * limit of 500 arrives. The id goes in the path, not the query. The task is executing when it
     * is returned.
     */
    public static RequestTask getAllFamilyMembers(String id, ApiResult<FamilyMembersApiResult> result) {
        RequestTask requestTask = RequestTask.create().request("/group/members/" + id + "?skip=0&limit=500&sort=join_at,-1").isGet(true).withToken(GlobalUserState.getGlobalState().getToken()).action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String body) {
                if (result != null) {
                    FamilyMembersApiResult familyMembersApiResult = cn.sytarex.support.GsonHelper.getGson().fromJson(body, FamilyMembersApiResult.class);
                    result.onResult(familyMembersApiResult, null);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorBody) {
                if (result != null) {
                    result.onResult(null, new ApiFailedException(errorCode, errorBody));
                }
            }

            @Override
            public void onError(Exception e) {
                if (result != null) {
                    // The original exception e is forwarded unchanged, so callers here must handle
                    // any exception type, not only NetWorkException.
                    result.onResult(null, e);
                }
            }
        }).build();
        requestTask.execute();
        return requestTask;
    }

    /**
     * Sends group_id plus a urls array built from list to /group/photo/update, and passes the raw
     * reply body to apiResult on success. An empty list sends an empty array. list must not be
     * null: the for-each would throw a NullPointerException, and the JSONException catch does not
     * handle it.
     */
    public static void savePhotos(String id, List<String> list, ApiResult<String> apiResult) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("group_id", id);
            JSONArray jsonArray = new JSONArray();
            // Order is kept, so entry i of list becomes element i of urls.
            for (String str : list) {
                jsonArray.put(str);
            }
            jSONObject.put("urls", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestTask.create()
                .isGet(false)
                .request("/group/photo/update")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jSONObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {

                        if (apiResult != null) {
                            apiResult.onResult(body, null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(errorCode, errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                        if (apiResult != null) {
                            apiResult.onResult(null, e);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Reads the photo list by group_id in the query and parses the reply into FamilyPhotosInfo.
     * Only its urls field reaches apiResult, so any other field of that reply is not passed on.
     * Transport errors forward the original exception.
     */
    public static void getPhotos(String id, ApiResult<ArrayList<String>> apiResult) {
        RequestTask.create().isGet(true).request("/group/photo?group_id=" + id).withToken(GlobalUserState.getGlobalState().getToken()).action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String body) {
                FamilyPhotosInfo familyPhotosInfo = cn.sytarex.support.GsonHelper.getGson().fromJson(body, FamilyPhotosInfo.class);
                if (apiResult != null) {
                    // The delivered list is the parsed object's own urls field, handed over as it
                    // is without copying.
                    apiResult.onResult(familyPhotosInfo.urls, null);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorBody) {
                if (apiResult != null) {
                    apiResult.onResult(null, new ApiFailedException(errorCode, errorBody));
                }
            }

            @Override
            public void onError(Exception e) {

                if (apiResult != null) {
                    apiResult.onResult(null, e);
                }
            }
        }).build().execute();
    }

    /**
     * Reads one integer, sele_rank, from the reply with a plain JSONObject instead of a model
     * class. Server failures carry errorCode in ApiFailedException, and transport errors forward
     * the original exception.
     */
    public static void getFamilyWeekActiveRank(String groupId, final ApiResult<Integer> apiResult) {
        RequestTask.create()
                .request("/rank/group/get_week_rank?group_id=" + groupId)
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (apiResult != null) {
                            // A body without sele_rank reports rank 0. A body that is not a JSON
                            // object is logged and passed to apiResult as the JSONException with a
                            // null value.
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                apiResult.onResult(jsonObject.optInt("sele_rank", 0), null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                apiResult.onResult(null, e);
                            }
                        }

                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(errorCode, errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, e);
                        }
                    }
                }).build().execute();
    }

    /**
     * Fetches the family's tasks by group_id in the query and parses them into FamilyTaskInfo.
     * getFamilyTaskReward sends a task type string for the same group_id key to
     * /group/task/finish.
     */
    public static void getFamilyTask(String groupId, final ApiResult<FamilyTaskInfo> apiResult){
        RequestTask.create()
                .request("/group/tasks?group_id="+groupId)
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (apiResult != null) {
                            // The parse happens only when apiResult is non-null, as in
                            // getFamilyTitles.
                            FamilyTaskInfo familyTaskInfo = cn.sytarex.support.GsonHelper.getGson().fromJson(body,FamilyTaskInfo.class);
                            apiResult.onResult(familyTaskInfo,null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(errorCode, errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null,e);
                        }
                    }
                }).build().execute();
    }

    /**
     * Sends group_id and type to /group/task/finish and reports a Boolean. Success gives true, and
     * both server and transport failures give false together with the reason. The value is never
     * null on any path, so check the exception to learn why false came back.
     */
    public static void getFamilyTaskReward(String groupId, String pickTaskType, final ApiResult<Boolean> success) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("group_id", groupId);
            jSONObject.put("type", pickTaskType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .request("/group/task/finish")
                .isGet(false)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jSONObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        if (success != null) {
                            success.onResult(true,null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (success != null) {
                            // Server failures keep both errorCode and errorBody. Transport
                            // failures below pass the original exception instead.
                            success.onResult(false,new ApiFailedException(errorCode, errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (success != null) {
                            success.onResult(false,e);
                        }
                    }
                })
                .build().execute();
    }

    /**
     * Pages the family feed with from as the cursor and limit as the count cap, all in the query.
     * For example, id "g1", limit 20 and time 0 give /feed/list/group?group_id=g1&limit=20&from=0.
     * time is a Long joined with +, so a null time is written as the text null.
     */
    public static void getDynamic(String id, int limit, Long time, ApiResult<FamilyFeedListBean> result) {
        RequestTask.create().
                isGet(true).
                request("/feed/list/group?group_id=" + id + "&limit=" + limit + "&from=" + time).
                withToken(GlobalUserState.getGlobalState().getToken()).
                action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        // The reply is parsed before checking result, and a parsed
                        // FamilyFeedListBean is delivered with a null exception.
                        FamilyFeedListBean familyMembersApiResult = cn.sytarex.support.GsonHelper.getGson().fromJson(body, FamilyFeedListBean.class);
                        if (result != null) {
                            result.onResult(familyMembersApiResult, null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorBody) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(errorCode, errorBody));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, e);
                        }
                    }
                }).build().execute();


    }

}
