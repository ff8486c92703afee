/*
 * Wraps one server call per voice-room feature (topics, activities, room backgrounds, room config,
 * roles, notices, online count, rankings, blacklist and PK) as a static method that reports its
 * outcome through an ApiResult callback. Each method builds its parameters as a JSON body, a
 * RequestParams object, a path segment or a query string, then runs a RequestTask builder chain:
 * GET or POST, endpoint, usually the current token, the body, and a callback, then
 * build().execute(). Success bodies go to the caller either raw or parsed into a model bean by one
 * of several Gson helpers. Server failures become ApiFailedException or a plain Exception, and
 * most transport errors become NetWorkException. The class keeps no state, so the methods are
 * independent and need no call order.
 */
package cybemex.project.voice.api;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.LightRequestTaskCallBack;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.cybemex.lib_tools.network.RequestParams;
import com.mirezo.action.ApiResult;

import cybemex.project.common.exception.ApiFailedException;
import cybemex.project.common.exception.NetWorkException;
import cybemex.project.common.tool.GsonParser;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.roombg.bean.RoomBgApiResultBean;
import cybemex.project.voice.manager.VoiceTopicManager;
import cybemex.project.voice.model.RoomBlackListResult;
import cybemex.project.voice.model.RoomDataBean;
import cybemex.project.voice.model.VoiceAdminListMode;
import cybemex.project.voice.model.VoiceRoomBackGroundApiResult;
import cybemex.project.voice.model.VoiceRoomConfigAPI;
import cybemex.project.voice.model.VoiceRoomFansRankBean;
import cybemex.project.voice.model.VoiceRoomPopularityBean;
import cybemex.project.voice.pk.roompk.bean.PKRankData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static methods, so callers never need an instance; each call starts its
 * own request.
 */
public class VoiceApiManager {

    /**
     * POSTs the room id to the audio config endpoint and hands the raw response string to the
     * caller. On a server failure the error text is passed both as the value and as the exception
     * message. On a transport error the value is an empty string and the NetWorkException keeps
     * the original cause. Callers should check the exception before trusting the string.
     */
    public static void GetTopicList(String roomId, ApiResult<String> result) {
        JSONObject obj = new JSONObject();
        // With a String key, put only fails on a bad key or a non-finite number, so the catch just
        // logs and the request is still sent with whatever keys were set.
        try {
            obj.put("room_id", roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The token is read from the global user state at the moment of the call, not cached, so
        // each request carries whatever token is current then.
        RequestTask.create()
                .isGet(false)
                .request("/config/audio")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(obj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        result.onResult(json, null);
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        // The error text doubles as the value, so a caller that ignores the
                        // exception would treat the server's error message as a topic payload.
                        result.onResult(error, new Exception(error));
                    }

                    @Override
                    public void onError(Exception ex) {
                        result.onResult("", new NetWorkException(ex));
                    }
                })
                .build()
                .execute();
    }

    /**
     * A GET with no body or query. It uses the same result mapping as GetTopicList: raw JSON on
     * success, the error text plus an Exception on failure, and an empty string plus a wrapped
     * NetWorkException on a transport error.
     */
    public static void GetActiveList(ApiResult<String> result) {
        RequestTask.create()
                .isGet(true)
                .request("/config/active/list")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        result.onResult(json, null);
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        result.onResult(error, new Exception(error));
                    }

                    @Override
                    public void onError(Exception ex) {
                        result.onResult("", new NetWorkException(ex));
                    }
                }).build()
                .execute();
    }


    /**
     * POSTs to the same endpoint with the same body as getRoomBackGround; only the bean type the
     * response is parsed into differs. Unlike GetTopicList, a transport error is reported without
     * its cause.
     */
    public static void GetRoomBackGroundData(String roomId, ApiResult<VoiceRoomBackGroundApiResult> apiResult) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("room_id", roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/room/background")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(obj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // This is not inside a try, so a Gson parse exception on a malformed body
                        // propagates out of onSuccess and apiResult is not called. Gson returns
                        // null for a null or empty body, so the caller can receive (null, null).
                        VoiceRoomBackGroundApiResult backGroundApiResult = GsonHelper.getGson().fromJson(result, VoiceRoomBackGroundApiResult.class);
                        if (apiResult != null) {
                            apiResult.onResult(backGroundApiResult, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(error));
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        if (apiResult != null) {
                            // The original exception ex is dropped; the caller only learns that a
                            // network error happened, not its cause.
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                }).build()
                .execute();

    }

    /**
     * Same request as GetRoomBackGroundData, but the response is parsed into RoomBgApiResultBean.
     * The same edge cases apply: an unparseable body throws out of onSuccess, and an empty body
     * gives (null, null).
     */
    public static void getRoomBackGround(String roomId, ApiResult<RoomBgApiResultBean> apiResult) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("room_id", roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/room/background")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(obj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        RoomBgApiResultBean bean = GsonHelper.getGson().fromJson(json, RoomBgApiResultBean.class);
                        if (apiResult != null) {
                            apiResult.onResult(bean, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(error));
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                }).build()
                .execute();
    }

    /**
     * 替换背景
     *
     * @param roomId
     * @param preImageId 之前的image_id
     * @param url
     * @param imageId
     * @param result
     */
    public static void ReplaceBackGroundImage(String roomId, String preImageId, String url, String imageId, ApiResult<String> result) {
        // All four keys go into one JSON body. The server receives both the old and the new image
        // id so it can tell which image the new one replaces.
        JSONObject obj = new JSONObject();
        try {
            obj.put("room_id", roomId);
            obj.put("pre_image_id", preImageId);
            obj.put("url", url);
            obj.put("image_id", imageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/room/replaceImage")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(obj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        if (result != null) {
                            // The response body is discarded, so the value is an empty string in
                            // every branch. Success and failure can only be told apart by whether
                            // the exception is null.
                            result.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        if (result != null) {
                            // Unlike the earlier background calls, this keeps the HTTP or server
                            // code in ApiFailedException, so callers can branch on it.
                            result.onResult("", new ApiFailedException(code, error));
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        if (result != null) {
                            result.onResult("", new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Same shape as ReplaceBackGroundImage but with no previous image id. It POSTs to the add
     * endpoint and reports an empty string with a null exception on success, or with
     * ApiFailedException(code, error) on failure.
     */
    public static void AddBackGroundImage(String roomId, String imageId, String url, ApiResult<String> result) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("room_id", roomId);
            obj.put("image_id", imageId);
            obj.put("url", url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/room/addImage")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(obj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        if (result != null) {
                            result.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        if (result != null) {
                            result.onResult("", new ApiFailedException(code, error));
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        if (result != null) {
                            result.onResult("", new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends the same three fields as AddBackGroundImage to the delete endpoint. Its failure branch
     * builds ApiFailedException from the message only, so no code reaches the caller.
     */
    public static void RemoveBackGroundImage(String roomId, String imageId, String url, ApiResult<String> result) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("room_id", roomId);
            obj.put("image_id", imageId);
            obj.put("url", url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/room/deleteImage")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(obj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        if (result != null) {
                            result.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        if (result != null) {
                            result.onResult("", new ApiFailedException(error));
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        if (result != null) {
                            result.onResult("", new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    public static void VoiceRoomConfigApi(String roomId, String type, ApiResult<VoiceRoomConfigAPI> result) {
        // If either argument is null or empty the method returns before any request, and the
        // callback is never invoked. A caller waiting for a result must handle that case itself.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(type)) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("room_id", roomId);
            obj.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(obj)
                .request("/config/room")
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // Parsing is wrapped in try, so a malformed body is reported as (null,
                        // NetWorkException) rather than thrown. This means a parse error and a
                        // transport error look the same to the caller.
                        try {
                            VoiceRoomConfigAPI api = GsonHelper.getGson().fromJson(json, VoiceRoomConfigAPI.class);
                            if (result != null) {
                                result.onResult(api, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, new NetWorkException());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, error));
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();

    }

    /**
     * The room id is sent as a path segment of a GET, for example "42" gives /room/roleInfo/42.
     */
    public static void GetRoleInfoList(String roomId, ApiResult<VoiceAdminListMode> result) {
        // The URL is built before the empty check. With a null roomId this yields ".../null", but
        // the early return below means it is never sent.
        String url = "/room/roleInfo/" + roomId;
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        RequestTask.create()
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request(url)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // As in VoiceRoomConfigApi, a body Gson cannot parse is reported as (null,
                        // NetWorkException) instead of escaping the callback.
                        try {
                            VoiceAdminListMode api = GsonHelper.getGson().fromJson(json, VoiceAdminListMode.class);
                            if (result != null) {
                                result.onResult(api, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, new NetWorkException());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, error));
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * POSTs the room id and the notice text (under the key "text") to the SET_NOTICE endpoint, and
     * returns the raw response on success. Every outcome is also logged at error level under the
     * tag "setRoomNotice".
     */
    public static void SetRoomNotice(String roomId, String notice, ApiResult<String> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("room_id", roomId);
            body.put("text", notice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(body)
                .request(VoiceApiDefines.SET_NOTICE)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        PLog.e("setRoomNotice", "onSuccess = " + json);
                        if (callback != null) {
                            callback.onResult(json, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        PLog.e("setRoomNotice", "onFailed = " + error);
                        // The error text is passed as the value as well as inside
                        // ApiFailedException, which keeps the server code.
                        callback.onResult(error, new ApiFailedException(code, error));
                    }

                    @Override
                    public void onError(Exception ex) {
                        PLog.e("setRoomNotice", "onError = " + ex.getMessage());
                        callback.onResult("", new NetWorkException());
                    }
                })
                .build()
                .execute();
    }

    /**
     * A GET with the room id appended directly to the GET_NOTICE prefix, with no separator or
     * encoding added here. Results mirror SetRoomNotice: raw JSON on success, the error text plus
     * ApiFailedException on failure, and an empty string plus NetWorkException on a transport
     * error.
     */
    public static void GetRoomNotice(String roomId, ApiResult<String> callback) {
        String url = VoiceApiDefines.GET_NOTICE + roomId;
        RequestTask.create()
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request(url)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        callback.onResult(json, null);
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        PLog.e("getRoomNotice", "onFailed = " + error);
                        callback.onResult(error, new ApiFailedException(code, error));
                    }

                    @Override
                    public void onError(Exception ex) {
                        PLog.e("getRoomNotice", "onError = " + ex.getMessage());
                        callback.onResult("", new NetWorkException());
                    }
                })
                .build()
                .execute();


    }


    /**
     * 获取当前房间总在线人数
     *
     * @param roomId
     * @param result
     */
    public static void getRoomTotalOnline(String roomId, ApiResult<RoomDataBean> result) {
        // roomId is concatenated into the query as-is, for example "42" gives
        // /room/data?room_id=42. Characters with special meaning in a URL are not encoded.
        String url = "/room/data?room_id=" + roomId;
        RequestTask.create()
                .isGet(true)
                .request(url)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // parseJsonToBean is used here instead of calling getGson().fromJson
                        // directly; whatever it returns, including null, is passed through with a
                        // null exception.
                        RoomDataBean bean = GsonHelper.parseJsonToBean(json, RoomDataBean.class);
                        if (result != null) {
                            result.onResult(bean, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, error));
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 获取房间人气榜
     *
     * @param roomId
     * @param callback
     */
    public static void getRoomPopularityList(String roomId, int limit, int skip, ApiResult<VoiceRoomPopularityBean> callback) {
        // Builds a paged GET with no token attached. For example, room "7", limit 20 and skip 40
        // give POPULARITY_RANK_ALL + "7?limit=20&skip=40".
        String url = VoiceApiDefines.POPULARITY_RANK_ALL + roomId + "?limit=" + limit + "&skip=" + skip;
        RequestTask.create()
                .isGet(true)
                .request(url)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // An empty body, or one that parses to null, ends the callback silently:
                        // neither a result nor an error reaches the caller in that case.
                        if (!TextUtils.isEmpty(json)) {
                            VoiceRoomPopularityBean rankBean = GsonHelper.parseJsonToBean(json, VoiceRoomPopularityBean.class);
                            if (rankBean != null) {
                                callback.onResult(rankBean, null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        callback.onResult(null, new ApiFailedException(code, error));
                    }

                    @Override
                    public void onError(Exception ex) {
                        callback.onResult(null, new NetWorkException());
                    }
                }).build().execute();

    }

    /**
     * 获取房间粉丝榜
     *
     * @param roomId
     * @param callback
     */
    public static void getRoomFansRankList(String roomId, int limit, int skip, ApiResult<VoiceRoomFansRankBean> callback) {
        // Unlike the popularity URL, the paging part starts with "&", so room "7", limit 20 and
        // skip 0 give FANS_RANK + "7&limit=20&skip=0". Like the popularity call, it is sent
        // without a token.
        String url = VoiceApiDefines.FANS_RANK + roomId + "&limit=" + limit + "&skip=" + skip;
        RequestTask.create()
                .isGet(true)
                .request(url)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // Logs the raw body, and after parsing the bean, at error level; the log
                        // line below runs even when the bean is null.
                        PLog.e("getRoomFansRankList", "onSuccess = " + json);
                        if (!TextUtils.isEmpty(json)) {
                            VoiceRoomFansRankBean rankBean = GsonHelper.parseJsonToBean(json, VoiceRoomFansRankBean.class);
                            if (rankBean != null) {
                                callback.onResult(rankBean, null);
                            }
                            PLog.e("getRoomFansRankList", "Rank = " + rankBean);
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        callback.onResult(null, new ApiFailedException(code, error));
                    }

                    @Override
                    public void onError(Exception ex) {
                        callback.onResult(null, new NetWorkException());
                    }
                }).build().execute();
    }

    /**
     * Convenience overload that fixes the page size at 20, for example skip 0 then skip 20 for
     * successive pages.
     */
    public static void getRoomPopularityList(String roomId, int skip, ApiResult<VoiceRoomPopularityBean> result) {
        getRoomPopularityList(roomId, 20, skip, result);
    }

    /**
     * Same fixed page size of 20 as the popularity overload, delegating to the four-argument fans
     * rank method.
     */
    public static void getRoomFansRankList(String roomId, int skip, ApiResult<VoiceRoomFansRankBean> result) {
        getRoomFansRankList(roomId, 20, skip, result);
    }


    /**
     * A token-bearing GET with page and page_size in the query, for example page 1 and size 20
     * give "...room_id=7&page=1&page_size=20".
     */
    public static void getBlacklist(String roomId, int page, int pageSize, ApiResult<RoomBlackListResult> apiResult) {
        String url = "/room/block/getblockinfo?room_id=" + roomId + "&page=" + page + "&page_size=" + pageSize;
        RequestTask.create()
                .isGet(true)
                .request(url)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            // Parse failures here are passed to the caller as the original
                            // exception, not as NetWorkException as in the config and role calls,
                            // so callers can see the parse error type.
                            RoomBlackListResult result = GsonTurnToolKit.turn(json, RoomBlackListResult.class);
                            if (apiResult != null) {
                                apiResult.onResult(result, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (apiResult != null) {
                                apiResult.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        if (apiResult != null) {
                            // The server code is dropped; only the message survives, inside a
                            // plain Exception.
                            apiResult.onResult(null, new Exception(error));
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends the PK room ids as a JSON array, together with the start time, the current room and
     * the from value, in a RequestParams body. roomIds must be non-null, because iterating a null
     * array throws NullPointerException before any request is made.
     */
    public static void getRoomPKRank(String[] roomIds, long startTime, String roomId, String from, ApiResult<PKRankData> callback) {
        RequestParams requestParams = new RequestParams();
        JSONArray jsonArray = new JSONArray();
        // The array keeps the order of roomIds. An empty array is still sent as an empty list.
        for (String roomPKId : roomIds) {
            jsonArray.put(roomPKId);
        }
        requestParams.put("pk_room_ids", jsonArray);
        requestParams.put("start_time", startTime);
        requestParams.put("room_id", roomId);
        requestParams.put("from", from);
        RequestTask.create()
                .withToken(GlobalUserState.getGlobalState().getToken())
                .isGet(false)
                .load(requestParams)
                .request("/pk/gift_rank")
                .action(new LightRequestTaskCallBack(callback) {
                    @Override
                    public void onSuccess(String json) {
                        // The body is parsed with GsonParser.parseToBean, and its result, null or
                        // not, is passed on with a null exception.
                        PKRankData pkRankData = GsonParser.parseToBean(json, PKRankData.class);
                        if (callback != null) {
                            callback.onResult(pkRankData, null);
                        }
                    }
                }).build().execute();
    }

    /**
     * POSTs with no body to the PK config endpoint and parses the response into the PKLiveURLBean
     * type nested in VoiceTopicManager.
     */
    public static void GetPKLiveURL(ApiResult<VoiceTopicManager.PKLiveURLBean> result) {
        RequestTask.create()
                .isGet(false)
                .request("/config/pk/pk_config")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        VoiceTopicManager.PKLiveURLBean pkliveData = GsonParser.parseToBean(json, VoiceTopicManager.PKLiveURLBean.class);
                        result.onResult(pkliveData, null);
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        // The server code is dropped and only the message is kept in a plain
                        // Exception, while the transport error branch below keeps the cause.
                        result.onResult(null, new Exception(error));
                    }

                    @Override
                    public void onError(Exception ex) {
                        result.onResult(null, new NetWorkException(ex));
                    }
                }).build()
                .execute();
    }

}
