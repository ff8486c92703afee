/*
 * Wraps the app's server endpoints in static methods. Each method builds a JSON body, a query
 * string or a parameter map, starts a RequestTask (usually with the current session token from
 * GlobalUserState), and turns the outcome into a caller callback. Most methods share one shape:
 * onSuccess parses the body with GsonHelper, GsonTurnToolKit or GsonParser, while onFailed and
 * onError map to ApiFailedException, a plain Exception or NetWorkException, passed as the second
 * argument of ApiResult.onResult(value, error). The class keeps no state of its own, but a few
 * calls write back into shared state: the couple flag, ProjectConfig.shareCode and the stored
 * server_time. Convenience overloads funnel into one full-argument method, so request logic lives
 * in a single place per endpoint.
 */
package cybemex.project.common.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.sytarex.sdk.model.AppUpgradeInfo;
import cn.sytarex.support.GsonHelper;

import com.R;
import com.alibaba.fastjson.JSON;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ThreadToolKit;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.garteria.logger.LogUtil;
import com.nornedex.EmotionList;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.LightRequestTaskCallBack;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.norvenex.transport.URLManager;
import com.cybemex.lib_tools.network.RequestParams;
import com.cybemex.lib_tools.network.SP;
import com.mirezo.action.Action;
import com.mirezo.action.ApiResult;
import com.mirezo.action.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.MainApplication;
import cybemex.project.ProjectConfig;
import cybemex.project.UserMonitor;
import cybemex.project.chat.bless.BlessCardInfo;
import cybemex.project.common.dialog.BlackWarningDialog;
import cybemex.project.common.effect.blesscard.BlessCardManifest;
import cybemex.project.common.effect.carddecor.CardDecorManifest;
import cybemex.project.common.effect.constant.WereWolfBackGroundManifest;
import cybemex.project.common.effect.emotion.EmotionManiFest;
import cybemex.project.common.effect.entereffect.EnterEffectManifestBean;
import cybemex.project.common.effect.familydecor.FamilyDecorManiFest;
import cybemex.project.common.effect.gifts.GiftGivingEffectsManiFestBean;
import cybemex.project.common.effect.headdecor.HeadDecorManiFest;
import cybemex.project.common.effect.label.LabelEffectsManiFestBean;
import cybemex.project.common.effect.like.LikeEffectsManiFestBean;
import cybemex.project.common.effect.manifest.WereWolfManifest;
import cybemex.project.common.effect.medal.MedalManifestBean;
import cybemex.project.common.effect.medal.MedalSortBean;
import cybemex.project.common.effect.medal.NMedalDressBean;
import cybemex.project.common.effect.medal.NMedalSortBean;
import cybemex.project.common.effect.micdecor.MicDecorManifest;
import cybemex.project.common.effect.msgdecor.MsgDecorManiFest;
import cybemex.project.common.effect.namedecor.NameDecorManiFest;
import cybemex.project.common.effect.redpacketcover.RedPacketCoverManiFest;
import cybemex.project.common.effect.room.RoomDecorateList;
import cybemex.project.common.effect.room.RoomDecorateManiFest;
import cybemex.project.common.effect.room.RoomDecorationBean;
import cybemex.project.common.effect.room.RoomPendantBean;
import cybemex.project.common.effect.roomheaddecor.RoomHeadDecorManiFest;
import cybemex.project.common.effect.seat.FmSeatDecorationManifest;
import cybemex.project.common.effect.seat.VoiceSeatDecorationManifest;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IRoomContext;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.exception.ApiFailedException;
import cybemex.project.common.exception.NetWorkException;
import cybemex.project.common.exception.UnKnownException;
import cybemex.project.common.exhibition.gift.collect.ExhibitionCollectInfo;
import cybemex.project.common.exhibition.gift.model.GiftManifest;
import cybemex.project.common.model.ApiUserVipInfo;
import cybemex.project.common.model.BlockInfo;
import cybemex.project.common.model.BlockListResult;
import cybemex.project.common.model.BloodGameConfig;
import cybemex.project.common.model.CreateRoomBean;
import cybemex.project.common.model.DisConnectInfoResult;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.GameActionBean;
import cybemex.project.common.model.GiftAwardResult;
import cybemex.project.common.model.GiftCardListResult;
import cybemex.project.common.model.GiftHistoryResult;
import cybemex.project.common.model.GiftRecordCardResult;
import cybemex.project.common.model.GiftRecordDecorResult;
import cybemex.project.common.model.GiftRecordMedalResult;
import cybemex.project.common.model.LeanCloudConfig;
import cybemex.project.common.model.ReportConfig;
import cybemex.project.common.model.RoomDeedControl;
import cybemex.project.common.model.ServerGet;
import cybemex.project.common.model.UpLoadTokenResult;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.model.action.ServerActionRoomUserList;
import cybemex.project.common.model.couple.CoupleInfoResult;
import cybemex.project.common.model.couple.CouplePhotosInfo;
import cybemex.project.common.model.couple.CoupleProfileInfo;
import cybemex.project.common.model.redpacket.PersonalRedPacketTypeBean;
import cybemex.project.common.seatapply.model.SeatApplyUserInfo;
import cybemex.project.common.tool.GsonParser;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.fmroom.model.FMUpLoadTokenResult;
import cybemex.project.music.daoentity.MusicDataEntity;
import cybemex.project.music.musiccompany.model.MusicTopicBean;
import cybemex.project.notice.entity.ActivityNoticeBean;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.data.RoomCardBean;
import cybemex.project.voice.lobby.data.GameMiNiReecords;
import cybemex.project.voice.model.AnonymousListResult;
import cybemex.project.whisperroom.ReportInfo;
import cybemex.share.ShareCodeBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from constants it declares only static methods and no fields, so callers need no setup and
 * no instance is ever created here.
 */
public class ApiManager {

    private static final String TAG = "ApiManager";

    /**
     * Accepted values for the type field of the /user/info request; the full GetUserInfoApi falls
     * back to the normal value when the caller passes an empty or null from.
     */
    public static final String USER_INFO_NORMAL = "normal";
    public static final String USER_INFO_SIMPLE = "simple";
    public static final String USER_INFO_DIALOG = "dialog";


    /**
     * Registers push identifiers with the server. The body's token field carries deviceId and fid
     * carries fcmToken, while the token parameter is used only as the session token on the request
     * itself. All three callbacks are empty, so the caller never learns whether the registration
     * succeeded.
     */
    public static void SetFireBaseId(String token, String fcmToken, String deviceId) {
        // The whole request, including building the JSON, runs inside the lambda handed to
        // ThreadToolKit.postIntoWorkerPool and is started there with executeInCurThread rather
        // than execute.
        ThreadToolKit.postIntoWorkerPool(() -> {

            JSONObject jsonObject = new JSONObject();
            // If put throws, the exception is only printed and the request still goes out with
            // whichever keys were already set; the same pattern recurs throughout this class.
            try {
                jsonObject.put("token", deviceId);
                jsonObject.put("fid", fcmToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestTask.create()
                    .isGet(false)
                    .request("/push/firebase/set")
                    .withToken(token)
                    .load(jsonObject)
                    .action(new RequestTaskCallBack() {
                        @Override
                        public void onSuccess(String result) {
                        }

                        @Override
                        public void onFailed(int code, String result) {
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    })
                    .build()
                    .executeInCurThread();
        });
    }


    /**
     * 添加好友接口
     */
    public static void AddFriendApi(String userId, Action<String> onSuccess, Action<String> onFailed, Action<String> onError, boolean sendEvent) {
        // The three guards run in order before any request is built. Each one shows a toast and
        // returns without calling onSuccess, onFailed or onError, so a caller waiting on a
        // callback hears nothing when the signed-in user is a tourist, when the target id is a
        // tourist id, or when the target is already in the local blacklist.
        if (GlobalUserState.getGlobalState().isTourist()) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.tourist_friend));
            return;
        }
        if (Utils.checkUserIdIsTourist(userId)) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_add_friend_2));
            return;
        }
        // The blacklist check reads the in-memory manager held by AppLifecycleDataStore, so it
        // reflects whatever that manager holds at call time, not a fresh server query.
        if (AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().has(userId)) {
            ToastToolKit.showLong(MessageUtils.getString(R.string.action_add_friend_in_blacklist));
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // friend_id is the only body field; a put failure leaves the body empty, but the
            // request is still sent.
            object.put("friend_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/friend/add")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(object)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // sendEvent gates only the two event notifications; the toast, the
                        // room-context update and onSuccess happen either way. Two separate
                        // RequestAddFriendEvent instances are emitted, one through RxToolKit and
                        // one through EventBus, so subscribers on either channel are told.
                        if (sendEvent) {
                            RxToolKit.Emit(new ViewEvent.RequestAddFriendEvent(userId));
                            EventBus.getDefault().post(new ViewEvent.RequestAddFriendEvent(userId));
                        }
                        ToastToolKit.showShort(MessageUtils.getString(R.string.add_success));
                        // The room lookup is deferred to UIActuator.post, so the current room
                        // context is read when the posted task runs rather than when the response
                        // arrived; if no room is current at that moment the step is skipped.
                        UIActuator.post(() -> {
                            IRoomContext context = ContextHelper.Companion.getCurRoomContext();
                            if (null != context) {
                                context.requestAddFriend(userId);
                            }
                        });
                        // onSuccess receives the raw response body, after the toast and after the
                        // UI task has been queued, not after it has run.
                        if (onSuccess != null) {
                            onSuccess.func(result);
                        }
                    }

                    @Override
                    public void onFailed(int code, String result) {
                        // The server's failure text is toasted verbatim and then handed to
                        // onFailed unchanged; the numeric code is dropped.
                        ToastToolKit.showShort(result);
                        if (onFailed != null) {
                            onFailed.func(result);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // onError receives only the exception message, which can be null for
                        // exceptions created without one.
                        ToastToolKit.showShort(MessageUtils.getString(R.string.network_is_unavailable));
                        if (onError != null) {
                            onError.func(e.getMessage());
                        }
                    }
                }).build().execute();
    }

    /**
     * Convenience form that always emits the add-friend events on success.
     */
    public static void AddFriendApi(String userId, Action<String> onSuccess, Action<String> onFailed, Action<String> onError) {
        AddFriendApi(userId, onSuccess, onFailed, onError, true);
    }


    /**
     * 获取用户信息api
     */
    public static void GetUserInfoApi(String userId, ApiResult<UserInfoResult> result) {
        // Delegates to GetUserInfoApi(userId, false, result), which ends in the five-argument form
        // with type normal, room_status false and no with_mg_ranks key.
        GetUserInfoApi(userId, false, result);
    }

    public static void GetUserInfoApi(String from, String userId, ApiResult<UserInfoResult> result) {
        // Lets the caller pick the type value; an empty from falls back to normal further down.
        // Both mini and miniImage are false on this path.
        GetUserInfoApi(from, userId, false, false, result);
    }

    public static void GetUserInfoApi(String userId, boolean miniImage, ApiResult<UserInfoResult> result) {
        // The boolean here is miniImage, not mini: room_status is always sent as false from this
        // overload, and true only adds the with_mg_ranks flag.
        GetUserInfoApi(userId, false, miniImage, result);
    }

    /**
     * Looks a user up by numeric uid instead of user_id, sent as a decimal string (42 becomes
     * "42"). Unlike the string form it sends no type, flags or room_status, skips the empty-id
     * check and never refreshes the couple flag.
     */
    public static void GetUserInfoApi(int uid, ApiResult<UserInfoResult> result) {
        JSONObject userInfoObj = new JSONObject();
        try {
            userInfoObj.put("uid", "" + uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/user/info")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(userInfoObj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // Gson returns null for an empty body, in which case result receives a
                        // null value together with a null error.
                        UserInfoResult userInfo = GsonHelper.getGson().fromJson(json, UserInfoResult.class);
                        if (result != null) {
                            result.onResult(userInfo, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            // Only the failure message survives, wrapped in a plain Exception; the
                            // code is lost.
                            result.onResult(null, new Exception(msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            // The original network exception is replaced by a fresh
                            // NetWorkException, so its cause is not passed on.
                            result.onResult(null, new NetWorkException());
                        }
                    }


                })
                .build()
                .execute();
    }

    public static void GetUserInfoApi(String from, String userId, boolean mini, boolean miniImage, ApiResult<UserInfoResult> result) {
        // An empty or null userId is rejected locally: result gets an Exception and no request is
        // sent.
        if (TextUtils.isEmpty(userId)) {
            if (result != null) {
                result.onResult(null, new Exception("UserId is Null"));
            }
            return;
        }
        JSONObject userInfoObj = new JSONObject();
        try {
            userInfoObj.put("user_id", userId);
            // with_mg_ranks is present only when miniImage is true; otherwise the key is absent
            // rather than sent as "0".
            if (miniImage) {
                userInfoObj.put("with_mg_ranks", "1");
            }
            // room_status carries the mini flag as a JSON boolean, not as a string.
            userInfoObj.put("room_status", mini);
            // For example, from "dialog" sends type dialog, while from "" or null sends type
            // normal.
            if (TextUtils.isEmpty(from)) {
                userInfoObj.put("type", USER_INFO_NORMAL);
            } else {
                userInfoObj.put("type", from);
            }
            // flags is always a one-element array holding solo.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("solo");
            userInfoObj.put("flags", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/user/info")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(userInfoObj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            UserInfoResult userInfo = GsonHelper.getGson().fromJson(json, UserInfoResult.class);
                            // When the fetched profile belongs to the signed-in user, the shared
                            // couple flag in GlobalUserState is refreshed before the callback
                            // runs. If Gson returned null for an empty body, reading userInfo.id
                            // throws and the catch passes that exception to result instead.
                            if (GlobalUserState.INSTANCE.isSelf(userInfo.id)) {
                                GlobalUserState.INSTANCE.setHasCouple(userInfo.hasCouple());
                            }
                            if (result != null) {
                                result.onResult(userInfo, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new Exception(msg));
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
     * Pages through mini-game records with a hand-built GET query. page is sent as skip exactly as
     * given, with no multiplication by limit, so limit "20" and page "40" produce
     * ?skip=40&limit=20. Neither value is URL-encoded.
     */
    public static void getGameMiNiReecords(String limit, String page, ApiResult<GameMiNiReecords> callback) {
        String params = "?skip=" + page + "&limit=" + limit;
        RequestTask.create()
                .isGet(true)
                .request("/game/mini_game_reecords" + params)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The full response is logged before parsing.
                        LogUtil.d(TAG, ", RequestTask receive Response:" + result);
                        GameMiNiReecords records = GsonTurnToolKit.turn(result, GameMiNiReecords.class);
                        callback.onResult(records, null);
                    }

                    @Override
                    public void onFailed(int code, String result) {
                        if (callback != null) {
                            // Failures keep both the code and the message in ApiFailedException,
                            // and network errors pass the original exception through.
                            callback.onResult(null, new ApiFailedException(code, result));
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) {
                            callback.onResult(null, e);
                        }

                    }
                }).build().execute();
    }

    /**
     * Fixes type to normal and forwards both flags unchanged.
     */
    public static void GetUserInfoApi(String userId, boolean mini, boolean miniImage, ApiResult<UserInfoResult> result) {
        GetUserInfoApi(USER_INFO_NORMAL, userId, mini, miniImage, result);
    }

    /*****************************************
     * id  --  获取卡片礼物信息
     *****************************************/
    public static void getGiftRecordDecor(String userId, ApiResult<GiftRecordDecorResult> result) {
        // GET with user_id appended as given, so a null userId becomes the literal text null in
        // the query. Parse errors reach result as the thrown exception, server failures as a plain
        // Exception carrying only the message, and transport errors as a new NetWorkException.
        RequestTask.create()
                .isGet(true)
                .request("/gifts/decor_card/list?user_id=" + userId)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            GiftRecordDecorResult decorResult = GsonHelper.getGson().fromJson(json, GiftRecordDecorResult.class);
                            if (result != null) {
                                result.onResult(decorResult, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new Exception(msg));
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

    /*****************************************
     * id  --  获取勋章礼物信息
     *****************************************/
    public static void getGiftRecordMedal(String userId, ApiResult<GiftRecordMedalResult> result) {
        // Same response mapping as getGiftRecordDecor, against the badge data path, with userId
        // appended unencoded.
        RequestTask.create()
                .isGet(true)
                .request("/props/badge/get_data?user_id=" + userId)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            GiftRecordMedalResult medalResult = GsonHelper.getGson().fromJson(json, GiftRecordMedalResult.class);
                            if (result != null) {
                                result.onResult(medalResult, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new Exception(msg));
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
     * POSTs to the path supplied by URLManager. Only a successful parse reaches the action: on
     * failure, network error or unparseable JSON the action is never called.
     */
    public static void DisConnectInfoApi(Action<DisConnectInfoResult> action) {
        RequestTask.create()
                .isGet(false)
                .request(URLManager.GetDisConnectInfoURL())
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            DisConnectInfoResult disConnectInfoResult = GsonHelper.getGson().fromJson(result, DisConnectInfoResult.class);
                            if (action != null) {
                                action.func(disConnectInfoResult);
                            }
                        } catch (Exception e) {
                            // A parse exception is printed and swallowed, so the caller receives
                            // nothing at all.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int code, String result) {

                    }

                    @Override
                    public void onError(Exception e) {

                    }

                })
                .build()
                .execute();
    }

    /**
     * Core of the upload-token overloads. The decorator rewrites the base path before the GET is
     * built, and a null decorator leaves it as /image/token. A null parse result is turned into
     * UnKnownException, so a caller never receives a null token together with a null error.
     */
    public static void RefreshUpLoadToken(Function<String, String> decorator, ApiResult<UpLoadTokenResult> result) {
        String url = decorator != null ? decorator.func("/image/token") : "/image/token";
        RequestTask.create()
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request(url)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        UpLoadTokenResult tokenResult = GsonHelper.getGson().fromJson(json, UpLoadTokenResult.class);
                        try {
                            if (tokenResult != null) {
                                if (result != null) {
                                    result.onResult(tokenResult, null);
                                }
                            } else {
                                if (result != null) {
                                    result.onResult(null, new UnKnownException());
                                }
                            }
                        } catch (Exception e) {
                            if (result != null) {
                                result.onResult(null, new UnKnownException());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            // Failures keep the code in ApiFailedException, unlike several methods
                            // below that keep only the message.
                            result.onResult(null, new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                }).build().execute();
    }

    /**
     * Appends ?type= with the value only when it is non-empty; for example type avatar yields
     * /image/token?type=avatar, while an empty type leaves the path bare.
     */
    public static void RefreshUpLoadTokenCustomType(String type, ApiResult<UpLoadTokenResult> result) {
        RefreshUpLoadToken(url -> !TextUtils.isEmpty(type) ? url + "?type=" + type : url, result);
    }

    /**
     * Prefixes the room id with room/, so roomId 123 yields /image/token?type=room/123; an empty
     * roomId leaves the path bare.
     */
    public static void RefreshUpLoadToken(String roomId, ApiResult<UpLoadTokenResult> result) {
        RefreshUpLoadToken(url -> !TextUtils.isEmpty(roomId) ? url + "?type=room/" + roomId : url, result);
    }

    /**
     * An empty room id makes the decorator return the path unchanged, so this requests the plain
     * /image/token.
     */
    public static void RefreshUpLoadToken(ApiResult<UpLoadTokenResult> result) {
        RefreshUpLoadToken("", result);
    }

    /**
     * Fetches the role list for the given version without a session token, in url_parent mode.
     * Most manifest fetchers below share this shape: parse errors are caught and passed to result
     * as the exception, failures become ApiFailedException with the code, and transport errors are
     * passed through unchanged.
     */
    public static void GetWereWolfManifest(int version, ApiResult<WereWolfManifest> result) {
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/role/list?version=" + version)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            WereWolfManifest manifest = GsonTurnToolKit.turn(json, WereWolfManifest.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, msg));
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

    /**
     * Same shape as GetWereWolfManifest, with the version in the query; version 7 gives
     * /config/audio_emoticon_V2?version=7.
     */
    public static void GetEmotionManiFest(int version, ApiResult<EmotionManiFest> result) {
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/config/audio_emoticon_V2?version=" + version)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            EmotionManiFest manifest = GsonTurnToolKit.turn(json, EmotionManiFest.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, msg));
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

    /**
     * Unlike the manifest calls this one attaches the session token along with url_parent mode,
     * and parses the body into an EmotionList.
     */
    public static void GetEmotionList(ApiResult<EmotionList> result) {
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/emoticon/get_list")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            EmotionList list = GsonTurnToolKit.turn(json, EmotionList.class);
                            if (result != null) {
                                result.onResult(list, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, msg));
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

    /**
     * POSTs the chosen group number under the key group, and parses the server's answer as an
     * updated EmotionList in the same way as GetEmotionList.
     */
    public static void SetEmotionItem(int user_group, ApiResult<EmotionList> result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group", user_group);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .urlMode("url_parent")
                .request("/emoticon/set")
                .load(jsonObject)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            EmotionList list = GsonTurnToolKit.turn(json, EmotionList.class);
                            if (result != null) {
                                result.onResult(list, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, msg));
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

    /**
     * Sends the state in the query of a GET and reports a fixed Integer instead of the body: 1000
     * on success, -1 with an error otherwise. updatePrivacy further down posts to the same path
     * with state in a JSON body and reports strings instead.
     */
    public static void UpdateUserPrivacy(int state, ApiResult<Integer> result) {
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/user/updatePrivacy?state=" + state)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        if (result != null) {
                            result.onResult(1000, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(-1, new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(-1, e);
                        }
                    }
                }).build().execute();
    }

    /**
     * rev goes into the query as given, and no token is attached. Only the response length is
     * logged, never the body.
     */
    public static void GetMsgDecorManiFest(int rev, ApiResult<MsgDecorManiFest> result) {
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/message_box/android?rev=" + rev)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            // The length log sits inside the try, so a null body would throw here
                            // and be reported as the caught exception.
                            Log.i("Api", "MsgDecor onSuccess: json->length[" + json.length() + "]");
                            MsgDecorManiFest manifest = GsonTurnToolKit.turn(json, MsgDecorManiFest.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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


    /**
     * Same shape as GetMsgDecorManiFest, against the avatar-frame revision list.
     */
    public static void GetHeadDecorManiFest(int rev, ApiResult<HeadDecorManiFest> result) {
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/avatar_box/android?rev=" + rev)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.i("Api", "HeadDecor onSuccess: json->length[" + json.length() + "]");
                            HeadDecorManiFest manifest = GsonTurnToolKit.turn(json, HeadDecorManiFest.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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


    /**
     * Same shape as GetMsgDecorManiFest, for mic effects; the log line reuses the same Api tag.
     */
    public static void GetMicDecorManifest(int rev, ApiResult<MicDecorManifest> result) {
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/mic_effect/android?rev=" + rev)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.i("Api", "MicDecor onSuccess: json->length[" + json.length() + "]");
                            MicDecorManifest manifest = GsonTurnToolKit.turn(json, MicDecorManifest.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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

    /**
     * Same shape as GetMsgDecorManiFest, for card effects.
     */
    public static void GetCardDecorManifest(int rev, ApiResult<CardDecorManifest> result) {
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/card_effect/android?rev=" + rev)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.i("Api", "CardDecor onSuccess: json->length[" + json.length() + "]");
                            CardDecorManifest manifest = GsonTurnToolKit.turn(json, CardDecorManifest.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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

    /**
     * Reports through a single-argument Action, so every failure (bad JSON, server failure or
     * network error) arrives as a null manifest and the caller cannot tell them apart. Parsing
     * uses GsonHelper directly, and neither a URL mode nor a token is set.
     */
    public static void GetGiftManiFest(int rev, Action<GiftManifest> result) {
        RequestTask.create()
                .isGet(true)
                .request("/gifts/android?rev=" + rev)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.i("Api", "Gifts onSuccess: json->length[" + json.length() + "]");
                            GiftManifest manifest = GsonHelper.getGson().fromJson(json, GiftManifest.class);
                            if (result != null) {
                                result.func(manifest);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            if (result != null) {
                                result.func(null);
                            }

                            // Parse failures are also sent to ReportEventUtils inside
                            // Utils.runSafely, after the callback has already been given null.
                            Utils.runSafely(() -> {
                                ReportEventUtils.reportException(e.getMessage());
                            });
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.func(null);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.func(null);
                        }
                    }
                }).build().execute();
    }

    /**
     * The version key in the query is fm_dc_v rather than rev. Parse failures are both returned to
     * result and reported through ReportEventUtils, as in the gift manifest.
     */
    public static void GetFMSeatDecorManiFest(int version, ApiResult<FmSeatDecorationManifest> result) {
        RequestTask.create()
                .isGet(true)
                .request("/room/fm/seat/decorations?fm_dc_v=" + version)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.i("Api", "FMSeatDecor onSuccess: json->length[" + json.length() + "]");
                            FmSeatDecorationManifest manifest = GsonHelper.getGson().fromJson(json, FmSeatDecorationManifest.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }

                            Utils.runSafely(() -> {
                                ReportEventUtils.reportException(e.getMessage());
                            });
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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

    /**
     * 音频房间麦位装饰
     *
     * @param version 版本
     * @param result  结果
     */
    public static void GetVoiceSeatDecorManiFest(int version, ApiResult<VoiceSeatDecorationManifest> result) {
        // Uses au_dc_v as the version key; otherwise it matches GetFMSeatDecorManiFest, including
        // exception reporting on parse failure.
        RequestTask.create()
                .isGet(true)
                .request("/room/audio/seat/decorations?au_dc_v=" + version)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.i("Api", "VoiceSeatDecor onSuccess: json->length[" + json.length() + "]");
                            VoiceSeatDecorationManifest manifest = GsonHelper.getGson().fromJson(json, VoiceSeatDecorationManifest.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }

                            Utils.runSafely(() -> {
                                ReportEventUtils.reportException(e.getMessage());
                            });
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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

    /**
     * Fire-and-forget POST to the path URLManager supplies: no action callback is attached, so the
     * outcome is not observed here.
     */
    public static void EscapeGameApi() {
        RequestTask.create()
                .isGet(false)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request(URLManager.GetEscapeURL())
                .build()
                .execute();
    }

    /**
     * The third argument ends up as taskCode, in the body field code, and share_type is sent as an
     * empty string; no callback is attached.
     */
    public static void DoShareApi(String type, int count, String code) {
        DoShareApi(type, "", count, null, code);
    }


    /**
     * Here code becomes share_type and taskCode becomes code; there is still no callback.
     */
    public static void DoShareApi(String type, int count, String code, String taskCode) {
        DoShareApi(type, code, count, null, taskCode);
    }


    /**
     * Adds the callback and leaves the mini-game report switched off.
     */
    public static void DoShareApi(String type, String code, int count, ApiResult<String> result, String taskCode) {
        DoShareApi(type, code, count, result, false, taskCode);
    }


    public static void DoShareApi(String type, String code, int count, ApiResult<String> result, boolean reportMiniGameEvent, String taskCode) {

        // count is an int. A null type, code or taskCode removes that key rather than sending a
        // JSON null.
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("count", count);
            params.put("share_type", code);
            params.put("code", taskCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This create overload takes the flag, path, token, body and callback in a single call and
        // is started with execute, with no separate build step.
        RequestTask.create(false,
                "/task/do",
                GlobalUserState.getGlobalState().getToken(),
                params,
                new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        // Logs the success payload under the DoShareApi tag; success then reports
                        // an empty string rather than the payload.
                        PLog.i("DoShareApi", "onSuccess: " + payload);
                        if (result != null) {
                            result.onResult("", null);
                        }

                        // The mini-game report to the bridge runs after the callback and only on
                        // success, when the caller asked for it.
                        if (reportMiniGameEvent) {
                            UnifiedBridgeHelper.SendMiniGameReportToRn();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.i("DoShareApi", "onFailed: " + msg);
                        if (result != null) {
                            // Only the message reaches ApiFailedException here; the code is
                            // dropped.
                            result.onResult(null, new ApiFailedException(msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // The network error is logged with its stack before being replaced by a
                        // fresh NetWorkException for the caller.
                        PLog.e(TAG, "onError: ", e);
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                }).execute();
    }

    /**
     * 接受对方的好友申请
     */
    public static void AcceptFriend(String userId, ApiResult<String> result) {
        // friend_id travels in the query and there is no body. Every branch gives result a display
        // string next to the error: the localized success text, the server message on failure, or
        // the network-unavailable text on error.
        RequestTask.create(true,
                "/friend/accept?friend_id=" + userId,
                GlobalUserState.getGlobalState().getToken(),
                null,
                new RequestTaskCallBack() {

                    @Override
                    public void onSuccess(String payload) {
                        result.onResult(MessageUtils.getString(R.string.add_friend_success), null);
                        // The accept decision is reported to ReportUtils with a fixed label, after
                        // the callback and only on success.
                        ReportUtils.INSTANCE.friendRequestDealWith(userId, "接受");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        result.onResult(msg, new Exception(msg));
                    }

                    @Override
                    public void onError(Exception e) {
                        // The network exception is wrapped in NetWorkException, so its cause stays
                        // available to the caller.
                        result.onResult(MessageUtils.getString(R.string.network_is_unavailable), new NetWorkException(e));
                    }

                }).execute();
    }

    /**
     * 拒绝对方的好友申请
     */
    public static void RefuseFriend(String userId, ApiResult<String> result) {
        // Mirror of AcceptFriend against the reject path, using the refusal text and the reject
        // label in the report.
        RequestTask.create(true,
                "/friend/reject?friend_id=" + userId,
                GlobalUserState.getGlobalState().getToken(),
                null,
                new RequestTaskCallBack() {

                    @Override
                    public void onSuccess(String payload) {
                        result.onResult(MessageUtils.getString(R.string.refuse_friend_success), null);
                        ReportUtils.INSTANCE.friendRequestDealWith(userId, "拒绝");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        result.onResult(msg, new Exception(msg));
                    }

                    @Override
                    public void onError(Exception e) {
                        result.onResult(MessageUtils.getString(R.string.network_is_unavailable), new NetWorkException(e));
                    }

                }).execute();
    }

    /**
     * 删除好友
     */
    public static void DeleteFriend(String userId, ApiResult<String> action) {
        // putOpt skips the key when userId is null, so the body would then be empty. On success
        // the raw response is passed on unparsed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("friend_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create(false, "/friend/delete"
                , GlobalUserState.getGlobalState().getToken()
                , jsonObject
                , new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        if (action != null) {
                            action.onResult(payload, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (action != null) {
                            // Only the message is kept in the failure exception.
                            action.onResult(null, new ApiFailedException(msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (action != null) {
                            action.onResult(null, new NetWorkException());
                        }
                    }
                }).execute();
    }

    public static void AddToBlackApi(Context context, String userId, ApiResult<String> result) {
        // Nothing is sent until the user confirms. The request is built inside the sure-button
        // listener, so closing the dialog any other way leaves result uncalled.
        BlackWarningDialog dialog = new BlackWarningDialog(context, MessageUtils.getString(R.string.str_voice_temporary_black_confirm));
        dialog.getSureButton().setOnClickListener((v) -> {
            RequestTask.create()
                    .isGet(true)
                    .request(URLManager.GetBlackListURL(userId))
                    .withToken(GlobalUserState.getGlobalState().getToken())
                    .action(new RequestTaskCallBack() {
                        @Override
                        public void onSuccess(String payload) {
                            result.onResult(MessageUtils.getString(R.string.add_into_black_list_success), null);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            result.onResult(null, new Exception(msg));
                        }

                        @Override
                        public void onError(Exception e) {
                            result.onResult(null, new NetWorkException(e));
                        }
                    }).build().execute();
            // The dialog closes as soon as the request is started, not when its response arrives,
            // so result can run after the dialog is gone.
            dialog.dismiss();
        });
        dialog.show();
    }

    public static void TipOff(String userId, String type, String msg, ApiResult<String> apiResult) {
        // Builds the report body from the target user, a report type and free text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("type", type);
            jsonObject.put("message", msg);
            // room_id is attached only while UserMonitor reports the user inside a room, and the
            // current room id is read at call time.
            if (UserMonitor.INSTANCE.isInRoom()) {
                jsonObject.put("room_id", GlobalUserState.getGlobalState().getCurRoomId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create(false,
                "/account/report",
                GlobalUserState.getGlobalState().getToken(),
                jsonObject,
                new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        if (apiResult != null) {
                            apiResult.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                }).execute();
    }

    /**
     * Posts an empty JSON object with an empty token string. The response is parsed only when
     * apiResult is present, so a null callback skips parsing entirely.
     */
    public static void CheckLeanCloudNode(ApiResult<LeanCloudConfig> apiResult) {
        RequestTask.create(false,
                "/lean/config",
                "",
                new JSONObject(),
                new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        if (apiResult != null) {
                            LeanCloudConfig config = GsonHelper.getGson().fromJson(payload, LeanCloudConfig.class);
                            apiResult.onResult(config, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                }).execute();
    }

    /**
     * The body carries the installed versionCode, the fixed system value android and the channel.
     * The response is parsed into an upgrade detail and returned; a Gson null for an empty body
     * reaches the caller as a null detail with a null error.
     */
    public static void CheckUpdateApk(int versionCode, String channel, ApiResult<AppUpgradeInfo.AppUpgradeDetail> apiResult) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version_code", versionCode);
            jsonObject.put("system", "android");
            jsonObject.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create(false,
                "/upgrade",
                GlobalUserState.getGlobalState().getToken(),
                jsonObject,
                new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        AppUpgradeInfo.AppUpgradeDetail detail = GsonHelper.getGson().fromJson(payload, AppUpgradeInfo.AppUpgradeDetail.class);
                        if (apiResult != null) {
                            apiResult.onResult(detail, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                }).execute();
    }


    /**
     * Calls the resume path with no body and no callback, started with executeInCurThread instead
     * of execute, so nothing reports back.
     */
    public static void ResumeAppInCurrThread() {
        RequestTask.create(true,
                "/user/status/resumeApp",
                GlobalUserState.getGlobalState().getToken(),
                null,
                null)
                .executeInCurThread();
    }

    /**
     * Counterpart of ResumeAppInCurrThread against the leave path, also with no body and no
     * callback.
     */
    public static void LeaveAppInCurrThread() {
        RequestTask.create(true,
                "/user/status/leaveApp",
                GlobalUserState.getGlobalState().getToken(),
                null,
                null)
                .executeInCurThread();
    }

    /**
     * version is sent as the page field next to the user id. needAllHistory is passed to unique on
     * the builder.
     */
    public static void GiftHistory(String userId, int version, boolean needAllHistory, ApiResult<GiftHistoryResult> result) {

        JSONObject params = new JSONObject();
        try {
            params.put("id", userId);
            params.put("page", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .request("/gift/history")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(params)
                .unique(needAllHistory)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        GiftHistoryResult giftHistoryResult = GsonHelper.getGson().fromJson(payload, GiftHistoryResult.class);
                        if (result != null) {
                            result.onResult(giftHistoryResult, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(msg));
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


    public static void SearchRoom(String roomId, ApiResult<String> apiResult) {
        // The query combines the searched room id with the current user's location and id, both
        // read from GlobalUserState at call time. Nothing is URL-encoded, and the raw JSON is
        // returned unparsed.
        RequestTask.create(true, "/room/search?room_id=" + roomId + "&lc=" + GlobalUserState.getGlobalState().getUserLocation() + "&user_id=" + GlobalUserState.getGlobalState().getUserId(),
                GlobalUserState.getGlobalState().getToken(),
                null,
                new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        if (apiResult != null) {
                            apiResult.onResult(json, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }
                    }
                }).execute();
    }


    /**
     * Optional fields are left out rather than sent empty: room_id only when non-empty,
     * active_count only when activityCode is above 0, child_type only when non-empty; lc, user_id
     * and level (the roomType) are always set. For example, roomId "" with activityCode 0 and a
     * null childType sends only lc, user_id and level, while activityCode 5 adds active_count 5.
     */
    public static void ServerGet(String roomType, String childType, String roomId, String userId, int activityCode, String lc, ApiResult<ServerGet> apiResult) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(roomId)) {
                jsonObject.put("room_id", roomId);
            }
            jsonObject.put("lc", lc);
            jsonObject.put("user_id", userId);
            jsonObject.put("level", roomType);
            if (activityCode > 0) {
                jsonObject.put("active_count", activityCode);
            }
            if (!TextUtils.isEmpty(childType)) {
                jsonObject.put("child_type", childType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/server/get")
                .load(jsonObject)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // Success only parses and hands over the ServerGet; no bridge result is
                        // sent from this branch.
                        ServerGet serverGet = GsonHelper.getGson().fromJson(json, ServerGet.class);
                        if (apiResult != null) {
                            apiResult.onResult(serverGet, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, json));
                        }

                        // After the callback, the failure is also sent to the bridge as an
                        // enter-room result with 1002; transport errors below use 1003, so the
                        // bridge can tell the two apart.
                        UnifiedBridgeHelper.enterRoomResult(roomType, 1002);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new NetWorkException());
                        }

                        UnifiedBridgeHelper.enterRoomResult(roomType, 1003);
                    }
                }).build().execute();

    }


    /**
     * GET of the full block list with the session token; failures keep their code.
     */
    public static void BlockListAll(ApiResult<BlockListResult> apiResult) {
        RequestTask.create()
                .isGet(true)
                .request("/block/list/all")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        BlockListResult blockListResult = GsonHelper.getGson().fromJson(json, BlockListResult.class);
                        if (apiResult != null) {
                            apiResult.onResult(blockListResult, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, json));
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

    public static void removeFollow(String userId, ApiResult<String> apiResult) {
        // Empty ids and tourist ids return silently, without calling apiResult.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (Utils.checkUserIdIsTourist(userId)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .request("/feed/follower/remove")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (apiResult != null) {
                            // Success ignores the body and reports the localized confirmation
                            // text.
                            apiResult.onResult(MessageUtils.getString(R.string.string_remove_follow_success), null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String result) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, result));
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
     * Mirror of removeFollow against the add path, with the same silent guards and a
     * follow-success text.
     */
    public static void followUser(String userId, ApiResult<String> apiResult) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (Utils.checkUserIdIsTourist(userId)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/feed/follower/add")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (apiResult != null) {
                            apiResult.onResult(MessageUtils.getString(R.string.string_follow_success), null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String result) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, result));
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
     * @param apiResult 返回服务端给出的新值 newVal
     */
    public static void userLike(String userId, ApiResult<Integer> apiResult) {
        // Same silent guards as followUser: an empty or tourist id sends nothing and calls
        // nothing.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (Utils.checkUserIdIsTourist(userId)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/user/like")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (apiResult != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // optInt returns 0 when newVal is missing or not numeric, so 0
                                // cannot be told apart from an absent value. A body that is not a
                                // JSON object is only printed, and apiResult is never called.
                                int newVal = object.optInt("newVal");
                                apiResult.onResult(newVal, null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    @Override
                    public void onFailed(int code, String result) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, result));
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


    public static void ApiTestCustomUrlAndGet() {
        // The payload map is sent as GET parameters to a fixed absolute address in url_custom
        // mode. user_sex is turned into a String by concatenation, so 1 becomes "1". All callbacks
        // are empty.
        Map<String, String> payload = new HashMap<>();
        payload.put("user_id", GlobalUserState.getGlobalState().getUserId());
        payload.put("user_sex", GlobalUserState.getGlobalState().getUserSex() + "");

        RequestTask.create()
                .mode("get")
                .withGetPayload(payload)
                .urlMode("url_custom")
                .customUrl("http://staging.api.example:8201/user/info")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {

                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                }).build().execute();
    }

    public static void ApiTestPost() {
        // Posts an empty JSON object in url_parent mode and uses setHeadDecorator to add one extra
        // header. No token is attached and the outcome is ignored.
        JSONObject testParam = new JSONObject();
        RequestTask.create()
                .mode("post")
                .load(testParam)
                .urlMode("url_parent")
                .request("/user/info")
                .setHeadDecorator((builder) -> builder.addHeader("customHeadKey", "customHeadValue"))
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {

                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                }).build().execute();
    }

    /**
     * Same null-to-UnKnownException mapping as RefreshUpLoadToken, but the type is posted in a
     * JSON body and failures keep only the message.
     */
    public static void refreshFMUpLoadToken(String type, ApiResult<FMUpLoadTokenResult> result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .request("/fm/song/upload/token")
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        FMUpLoadTokenResult tokenResult = GsonHelper.getGson().fromJson(json, FMUpLoadTokenResult.class);
                        try {
                            if (tokenResult != null) {
                                if (result != null) {
                                    result.onResult(tokenResult, null);
                                }
                            } else {
                                if (result != null) {
                                    result.onResult(null, new UnKnownException());
                                }
                            }
                        } catch (Exception e) {
                            if (result != null) {
                                result.onResult(null, new UnKnownException());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(msg));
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
     * is_not_mp3 is set to 1 only when isNotMp3 is true and left out otherwise. Every outcome
     * gives result an empty string, so callers have to check the error argument to tell success
     * from failure.
     */
    public static void uploadFMMusic(String songCreator, long filesize, String playUrl, String songName, int timelength, String hash, boolean isNotMp3, ApiResult<String> result) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("author_name", songCreator);
            obj.put("filesize", filesize);
            obj.put("play_url", playUrl);
            obj.put("song_name", songName);
            obj.put("timelength", timelength);
            obj.put("hash", hash);
            if (isNotMp3) {
                obj.put("is_not_mp3", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/fm/song/create")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(obj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // Logs the created-song response at error level under TAG; it is not
                        // passed to the caller.
                        PLog.e(TAG, "uploadFMMusic: " + json);
                        if (result != null) {
                            result.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e(TAG, "code = " + code + ", failed = " + msg);
                        if (result != null) {
                            result.onResult("", new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult("", new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * user_id is appended as a path segment in url_parent mode. A parse failure is reported as
     * NetWorkException, the same as a transport error.
     */
    public static void GetUserVipInfo(String user_id, ApiResult<ApiUserVipInfo> action) {
        RequestTask.create()
                .mode("get")
                .urlMode("url_parent")
                .request("/vip/werewolf/vip_info/" + user_id)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        try {
                            ApiUserVipInfo info = GsonTurnToolKit.turn(payload, ApiUserVipInfo.class);
                            if (action != null) {
                                action.onResult(info, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (action != null) {
                                action.onResult(null, new NetWorkException());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (action != null) {
                            action.onResult(null, new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (action != null) {
                            action.onResult(null, new NetWorkException());
                        }
                    }
                }).build().execute();
    }

    /**
     * Builds a feed post of type 2 holding exactly one audio entry. url and hash come from the
     * finished upload; song id, name, room, size, local id and the start and end times come from
     * the MusicDataEntity.
     */
    public static void uploadRecordMusic(String fileUrl, String fileHash, int show_to, String subjectName, String atUserIds, MusicDataEntity music, List<MusicTopicBean.MusicTopic> selectedSubjects, ApiResult<String> result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("showed_to", show_to);
            JSONObject audioJSONObject = new JSONObject();
            audioJSONObject.put("url", fileUrl);
            audioJSONObject.put("hash", fileHash);
            audioJSONObject.put("song_id", music.getId());
            audioJSONObject.put("song_name", music.getSong_name());
            audioJSONObject.put("room_id", music.getRoomId());
            // timelength is parsed as whole milliseconds and divided with integer division, so
            // "215999" becomes 215 seconds.
            audioJSONObject.put("length", Integer.parseInt(music.getTimelength()) / 1000);

            audioJSONObject.put("size", music.getFilesize());
            audioJSONObject.put("local_id", music.extraData);
            audioJSONObject.put("start_time", music.getRecordStartTime());
            audioJSONObject.put("end_time", music.getEndTime());

            JSONArray audios = new JSONArray();
            audios.put(audioJSONObject);
            jsonObject.putOpt("audios", audios);
            jsonObject.put("feed_type", 2);
            jsonObject.put("text", subjectName);
            jsonObject.put("apiver", 1);
            // The chosen topics are serialized with fastjson and parsed back into an org.json
            // array, so they nest as a real array rather than as a string.
            jsonObject.put("subjects", new JSONArray(JSON.toJSONString(selectedSubjects)));
            // at_user_ids is sent as the single string the caller built, not split into an array.
            jsonObject.put("at_user_ids", atUserIds);

        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/feed/post/add")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        PLog.e(TAG, "uploadRecordMusic: " + json);
                        if (result != null) {
                            result.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e(TAG, "code = " + code + ", failed = " + msg);
                        if (result != null) {
                            result.onResult("", new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult("", new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();

    }

    /*****************************************
     * 动态赠送纪念卡
     *****************************************/
    public static void sFeedSendSouvenir(String post_id, String gitt_id, int open_lock, ApiResult<String> result) {
        // Sends through sFeedSend to the gift-card path, with the same open_lock and post fields.
        sFeedSend(open_lock, post_id, gitt_id, "/feed/post/send_gift_card_v1", result);
    }

    /*****************************************
     * 动态赠送礼物
     *****************************************/
    public static void sFeedSendGift(String post_id, String gitt_id, int open_lock, ApiResult<String> result) {
        // Sends through sFeedSend to the gift path.
        sFeedSend(open_lock, post_id, gitt_id, "/feed/post/send_gift_v1", result);
    }

    /**
     * The gift id argument is sent under gift_type, and open_lock is forwarded as given. The raw
     * response string is returned unparsed on success.
     */
    public static void sFeedSend(int open_lock, String post_id, String gitt_id, String api_url, ApiResult<String> result) {
        JSONObject object = new JSONObject();
        try {
            object.put("post_id", post_id);
            object.put("gift_type", gitt_id);
            object.put("open_lock", open_lock);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request(api_url)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(object)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        if (result != null) {
                            result.onResult(json, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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
     * Posts a feed entry with a single picture, sending the file hash as image_id. As with the
     * audio post, every outcome passes an empty string and only the error tells them apart.
     */
    public static void uploadImage(String fileUrl, String fileHash, int show_to, ApiResult<String> result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("showed_to", show_to);
            JSONObject fileJSONObject = new JSONObject();
            fileJSONObject.put("url", fileUrl);
            fileJSONObject.put("image_id", fileHash);
            JSONArray files = new JSONArray();
            files.put(fileJSONObject);
            jsonObject.putOpt("pictures", files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/feed/post/add")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        PLog.e(TAG, "uploadRecordMusic: " + json);
                        if (result != null) {
                            result.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e(TAG, "code = " + code + ", failed = " + msg);
                        if (result != null) {
                            result.onResult("", new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult("", new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }


    public static void getOaid(Context context, Action<String> result) {
    }


    public static void getShareInfo(String channel, String share_type, ApiResult<ShareCodeBean> result) {
        // Delegates with a null child type, which then also passes a null room id.
        getShareInfo(channel, share_type, null, result);

    }

    public static void getShareInfo(String channel, String share_type, String child_type, ApiResult<ShareCodeBean> result) {
        // Delegates with a null room id, so only child_type can be added to the query.
        getShareInfo(channel, share_type, null, child_type, result);
    }

    public static void getShareInfo(String channel, String share_type, String room_id, String child_type, ApiResult<ShareCodeBean> result) {

        // Optional parts are appended in a fixed order, child_type before room_id, each only when
        // non-empty. For example, channel a, share_type b and room 9 give
        // /share/code?channel=a&share_type=b&room_id=9.
        String api_url = "/share/code?channel=" + channel + "&share_type=" + share_type;
        if (!TextUtils.isEmpty(child_type)) {
            api_url = api_url + "&child_type=" + child_type;
        }

        if (!TextUtils.isEmpty(room_id)) {
            api_url = api_url + "&room_id=" + room_id;
        }

        RequestTask.create()
                .isGet(true)
                .request(api_url)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        PLog.e(TAG, "getShareInfo: " + json);
                        if (result != null) {
                            // Parsing happens inside the callback check, so the share code is
                            // stored into ProjectConfig.shareCode only when a callback was passed
                            // and the bean is non-null.
                            ShareCodeBean bean = GsonTurnToolKit.turn(json, ShareCodeBean.class);
                            if (bean != null) {
                                ProjectConfig.shareCode = bean.code;
                            }
                            result.onResult(bean, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e(TAG, "code = " + code + ", failed = " + msg);
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, msg));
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
     * GET of the gift-card list with the session token; a Gson null reaches the caller as a null
     * value with no error.
     */
    public static void getGiftCardList(ApiResult<GiftCardListResult> result) {
        RequestTask.create()
                .isGet(true)
                .request("/gifts/gift_card/list")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        GiftCardListResult info = GsonTurnToolKit.turn(json, GiftCardListResult.class);
                        if (result != null) {
                            result.onResult(info, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, msg));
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
     * POST counterpart of UpdateUserPrivacy: state goes in the body through putOpt, and every
     * outcome reports an empty string with the error deciding success.
     */
    public static void updatePrivacy(int state, ApiResult<String> result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/user/updatePrivacy")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        PLog.e(TAG, "updatePrivacy: " + json);
                        if (result != null) {
                            result.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e(TAG, "code = " + code + ", failed = " + msg);
                        if (result != null) {
                            result.onResult("", new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult("", new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }


    /**
     * Fetches the anonymous list without attaching any token.
     */
    public static void getAnonymousList(ApiResult<AnonymousListResult> result) {
        RequestTask.create()
                .isGet(true)
                .request("/anonymous/list")
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        AnonymousListResult list = GsonTurnToolKit.turn(json, AnonymousListResult.class);
                        if (result != null) {
                            result.onResult(list, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, msg));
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
     * putOpt omits room_id when it is null. Every outcome reports an empty string, with the error
     * argument marking failure.
     */
    public static void revertTransfer(String room_id, ApiResult<String> result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("room_id", room_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/room/revertTransfer")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        PLog.e(TAG, "revertTransfer: " + json);
                        if (result != null) {
                            result.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e(TAG, "code = " + code + ", failed = " + msg);
                        if (result != null) {
                            result.onResult("", new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult("", new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * duration is a boxed Long, and a null one removes its key from the body. All callbacks are
     * empty, so nothing is reported back.
     */
    public static void reportAutoRedpacket(String room_id, String user_id, Long duration, int count, String packet_id) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_id", room_id);
            jsonObject.put("user_id", user_id);
            jsonObject.put("duration", duration);
            jsonObject.put("count", count);
            jsonObject.put("packet_id", packet_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/packet/report")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {

                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                })
                .build()
                .execute();
    }


    public static void requestWereWolfBackGroundManifest(int version, String roomId, String gameMode, ApiResult<WereWolfBackGroundManifest> result) {
        // Parameters go through withGetPayload as a string map, with pt fixed to android and
        // version converted with Integer.toString. No token is sent, and the task is started with
        // executeInCurThread.
        Map<String, String> payload = new HashMap<>();
        payload.put("room_id", roomId);
        payload.put("level", gameMode);
        payload.put("pt", "android");
        payload.put("version", Integer.toString(version));

        RequestTask.create()
                .isGet(true)
                .request("/wolf/background")
                .withGetPayload(payload)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        // Parsing happens even without a callback, but the size log and the
                        // callback run only when result is non-null.
                        WereWolfBackGroundManifest manifest = GsonTurnToolKit.turn(payload, WereWolfBackGroundManifest.class);
                        if (result != null) {
                            Log.i(TAG,"background request success size ="+payload.length());
                            result.onResult(manifest, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, msg));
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
                .executeInCurThread();
    }


    /**
     * POST with no body; only success is visible, as a toast, while failures and errors pass
     * silently.
     */
    public static void disableFriendReq() {
        RequestTask.create()
                .isGet(false)
                .request("/friend/disable_require_at_room")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_close_friend_request_success));
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                })
                .build()
                .execute();
    }

    /**
     * Returns the raw JSON string. A failure gives the server message as both value and error; an
     * error gives an empty string with the cause wrapped in NetWorkException.
     */
    public static void getLotteryConfig(String roomId, ApiResult<String> result) {
        Map<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        RequestTask.create()
                .isGet(true)
                .request("/config/lottery")
                .withGetPayload(map)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        result.onResult(payload, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        result.onResult(msg, new Exception(msg));
                    }

                    @Override
                    public void onError(Exception e) {
                        result.onResult("", new NetWorkException(e));
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends room_type as a GET parameter and parses the link list into a RoomPendantBean. Failures
     * keep only the message.
     */
    public static void getRoomPendantConfig(String roomType, ApiResult<RoomPendantBean> result) {
        Map<String, String> map = new HashMap<>();
        map.put("room_type", roomType);
        RequestTask.create()
                .isGet(true)
                .request("/room/link_list/list")
                .withGetPayload(map)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        RoomPendantBean bean = GsonTurnToolKit.turn(payload, RoomPendantBean.class);
                        result.onResult(bean, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        result.onResult(null, new Exception(msg));
                    }

                    @Override
                    public void onError(Exception e) {
                        result.onResult(null, new NetWorkException(e));
                    }
                }).build().execute();
    }


    /**
     * withFeed is an int sent as with_feed next to the broadcast text. The outcome mapping matches
     * getLotteryConfig.
     */
    public static void saveFamilyBroadCast(String content, int withFeed, ApiResult<String> result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", content);
            jsonObject.put("with_feed", withFeed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/group/broadcast/add")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        result.onResult(payload, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        result.onResult(msg, new Exception(msg));
                    }

                    @Override
                    public void onError(Exception e) {
                        result.onResult("", new NetWorkException(e));
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends through sSendBlessing to the card path.
     */
    public static void sSendBlessingSouvenir(String couple_info_id, String gift_type, int open_lock, ApiResult<String> result) {
        sSendBlessing(open_lock, couple_info_id, gift_type, "/couple/gift/send_card_v1", result);
    }

    /**
     * Sends through sSendBlessing to the gift path.
     */
    public static void sSendBlessingGift(String couple_info_id, String gift_type, int open_lock, ApiResult<String> result) {
        sSendBlessing(open_lock, couple_info_id, gift_type, "/couple/gift/send_v1", result);
    }

    /**
     * couple_info_id and gift_type identify the target and item, and open_lock is forwarded. The
     * post uses url_parent mode, and the raw response is returned unparsed.
     */
    public static void sSendBlessing(int open_lock, String couple_info_id, String gift_type, String api_url, ApiResult<String> result) {
        JSONObject object = new JSONObject();
        try {
            object.put("couple_info_id", couple_info_id);
            object.put("gift_type", gift_type);
            object.put("open_lock", open_lock);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .mode("post")
                .urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request(api_url)
                .load(object)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        if (result != null) {
                            result.onResult(payload, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                }).build().execute();
    }

    /**
     * Sends the given int as result; all callbacks are empty, so the outcome is not observed.
     */
    public static void evaluateApp(int result) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestTask.create()
                .isGet(false)
                .request("/pro_evt_common/review_result")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {

                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                })
                .build()
                .execute();
    }

    /**
     * The body key here is camelCase roomId, unlike the room_id used elsewhere. result gets 1000
     * on success and 0 with an error otherwise.
     */
    public static void OpenFamilyCall(String room_id, ApiResult<Integer> result) {

        JSONObject param = new JSONObject();
        try {
            param.put("roomId", room_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/group/room/recruitment/open")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(param)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        if (result != null) {
                            result.onResult(1000, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(0, new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(0, e);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * A GET whose parameter map carries the change: type is left out when empty, and setType is
     * sent as its decimal string, so 2 becomes "2". A failure passes the message as both value and
     * error.
     */
    public static void setFMGuestDecor(String roomId, String type, int setType, ApiResult<String> result) {
        Map<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        map.put("setType", setType + "");
        RequestTask.create()
                .isGet(true)
                .request("/room/fm/update/decoration")
                .withGetPayload(map)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        if (result != null) {
                            result.onResult(payload, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(msg, new Exception(msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, e);
                        }
                    }
                })
                .build()
                .execute();
    }


    /**
     * Mirror of OpenFamilyCall against the close path, with the same roomId key and the same 1000
     * / 0 results.
     */
    public static void CloseFamilyCall(String room_id, ApiResult<Integer> result) {
        JSONObject param = new JSONObject();
        try {
            param.put("roomId", room_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/group/room/recruitment/close")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(param)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        if (result != null) {
                            result.onResult(1000, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(0, new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(0, e);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 获取外部连接
     */
    public static void getDeedDetailUrl(String room_id, ApiResult<RoomDeedControl> callback) {
        // room_id is concatenated unencoded into the query. An empty or null body produces no
        // callback at all; otherwise the parsed RoomDeedControl is returned.
        String api_url = "/room/activeInfo?&" + "room_id=" + room_id;
        RequestTask.create()
                .isGet(true)
                .request(api_url)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            if (callback != null) {
                                RoomDeedControl data = GsonTurnToolKit.turn(result, RoomDeedControl.class);
                                callback.onResult(data, null);
                            }
                        }

                    }

                    @Override
                    public void onFailed(int code, String result) {
                        if (callback != null) {
                            callback.onResult(null, new ApiFailedException(code, result));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) {
                            callback.onResult(null, e);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * The room password goes into the GET parameter map alongside the room and user ids, and no
     * session token is attached.
     */
    public static void getApplySeatInfo(String room_id, String user_id, String roomPassword, ApiResult<SeatApplyUserInfo> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("room_id", room_id);
        map.put("user_id", user_id);
        map.put("password", roomPassword);
        RequestTask.create()
                .isGet(true)
                .request("/room/getApplySeat")
                .withGetPayload(map)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        SeatApplyUserInfo info = GsonTurnToolKit.turn(payload, SeatApplyUserInfo.class);
                        // The parsed info is handed to callback directly on success.
                        callback.onResult(info, null);
                    }

                    @Override
                    public void onFailed(int code, String result) {
                        if (callback != null) {
                            callback.onResult(null, new ApiFailedException(code, result));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) {
                            callback.onResult(null, e);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Collects each item's uid into uid_list in list order, duplicates included, and sends it with
     * query_token; an empty list sends an empty array.
     */
    public static void getRoomUserInfo(List<EnterRoomResult.EnterRoomUserItem> items, String queryToken, ApiResult<ServerActionRoomUserList> callback) {
        JSONObject obj = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (EnterRoomResult.EnterRoomUserItem item : items) {
                array.put(item.uid);
            }
            obj.put("uid_list", array);
            obj.put("query_token", queryToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/room/room_user_list")
                .load(obj)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        ServerActionRoomUserList list = GsonTurnToolKit.turn(payload, ServerActionRoomUserList.class);
                        callback.onResult(list, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (callback != null) {
                            callback.onResult(null, new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) {
                            callback.onResult(null, e);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 房间主页头像装饰拉取
     */
    public static void GetRoomHeadDecorManiFest(int rev, ApiResult<RoomHeadDecorManiFest> result) {
        // Same manifest shape as GetMsgDecorManiFest, against the owner-effect revision list, with
        // no token.
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/owner_effect/android?rev=" + rev)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.i("Api", "HeadDecor onSuccess: json->length[" + json.length() + "]");
                            RoomHeadDecorManiFest manifest = GsonTurnToolKit.turn(json, RoomHeadDecorManiFest.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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


    /**
     * 公会头像装饰拉取
     */
    public static void GetFamilyDecorManiFest(int rev, ApiResult<FamilyDecorManiFest> result) {
        // Unlike most manifest fetchers this one sends the session token, and it fixes main_type
        // to group_avatar in the query before rev.
        RequestTask.create()
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/group_decor/info_list?main_type=group_avatar&rev=" + rev)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.i("Api", "FamilyDecor onSuccess: json->length[" + json.length() + "]");
                            FamilyDecorManiFest manifest = GsonTurnToolKit.turn(json, FamilyDecorManiFest.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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


    //进场特效下载
    public static void GetEnterEffectManifest(int rev, ApiResult<EnterEffectManifestBean> result) {
        // Same manifest shape; failures and errors are also logged under the method's own tag
        // before the callback.
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/enter_effect/android?rev=" + rev)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.d("GetEnterEffectManifest", "MicDecor onSuccess: json->length[" + json.length() + "]");
                            EnterEffectManifestBean manifest = GsonTurnToolKit.turn(json, EnterEffectManifestBean.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        Log.d("GetEnterEffectManifest", json);
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("GetEnterEffectManifest", e + "");
                        if (result != null) {
                            result.onResult(null, e);
                        }
                    }
                }).build().execute();
    }

    //拉取红包封面配置
    public static void getPackSpecialConfig(int rev, ApiResult<RedPacketCoverManiFest> result) {
        // Sends the version under version= with the session token. Any parse error is reported to
        // the caller as NetWorkException rather than as the original exception.
        String api_url = "/packet/get_special_config?version=" + rev;

        RequestTask.create()
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request(api_url)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            PLog.i(TAG, "getPackSpecialConfig:" + json);
                            RedPacketCoverManiFest manifest = GsonHelper.getGson().fromJson(json, RedPacketCoverManiFest.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            PLog.i(TAG, "getPackSpecialConfig catch" + e.getMessage());
                            if (result != null) {
                                result.onResult(null, new NetWorkException());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
                            // The failure is logged after the callback, and only when a callback
                            // exists.
                            PLog.i(TAG, "getPackSpecialConfig onFailed" + json);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                            PLog.i(TAG, "getPackSpecialConfig onError" + e.getMessage());
                        }
                    }
                })
                .build()
                .execute();
    }

    //拉取点赞特效
    public static void getLikeEffectManifest(int rev, ApiResult<LikeEffectsManiFestBean> result) {
        // Same manifest shape as GetEnterEffectManifest, reusing its log tag for failures and
        // errors.
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/like_effect/android?rev=" + rev)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.d("getLikeEffectManifest", "MicDecor onSuccess: json->length[" + json.length() + "]");
                            LikeEffectsManiFestBean manifest = GsonTurnToolKit.turn(json, LikeEffectsManiFestBean.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        Log.d("GetEnterEffectManifest", json);
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("GetEnterEffectManifest", e + "");
                        if (result != null) {
                            result.onResult(null, e);
                        }
                    }
                }).build().execute();
    }

    //获取活动通知列表
    public static void getActivityList(int page, int size, String roomId, int inRoom, ApiResult<ActivityNoticeBean.DataBean> result) {
        // All four values are concatenated into the query unencoded; page 1, size 20, roomId r and
        // inRoom 0 give ?page=1&limit=20&room_id=r&in_room=0.
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/notify/get_activity_list_v1?page=" + page + "&limit=" + size + "&room_id=" + roomId + "&in_room=" + inRoom)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            ActivityNoticeBean.DataBean bean = GsonTurnToolKit.turn(json, ActivityNoticeBean.DataBean.class);
                            if (result != null) {
                                result.onResult(bean, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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

    //申请或取消活动
    public static void applyOrCancelActivity(String activityId, String applyType, ApiResult<String> result) {
        // Posts activity_id and the apply-or-cancel type; the raw response is returned on success,
        // and errors pass through unchanged.
        JSONObject param = new JSONObject();
        try {
            param.put("activity_id", activityId);
            param.put("type", applyType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/notify/from_user/apply_or_cancel")
                .load(param)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            if (result != null) {
                                result.onResult(json, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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

    //获取勋章动效
    public static void GetMedalManifest(int rev, ApiResult<MedalManifestBean> result) {
        // Revision-based manifest fetch that also sends the session token; the shape otherwise
        // matches the other manifest calls.
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/animate_role/res/android?rev=" + rev)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.d("GetMedalManifest", "success");
                            MedalManifestBean manifest = GsonTurnToolKit.turn(json, MedalManifestBean.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        Log.d("GetMedalManifest", json);
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("GetMedalManifest", e + "");
                        if (result != null) {
                            result.onResult(null, e);
                        }
                    }
                }).build().execute();
    }

    /**
     * Uses the token argument instead of the global session token, so the caller decides whose
     * packet specials are fetched. Parse errors are reported as NetWorkException.
     */
    public static void getPackSpecial(String token, ApiResult<PersonalRedPacketTypeBean> result) {
        RequestTask.create()
                .isGet(true)
                .withToken(token)
                .request("/packet/get_special")
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            PersonalRedPacketTypeBean bean = GsonHelper.getGson().fromJson(json, PersonalRedPacketTypeBean.class);
                            if (result != null) {
                                result.onResult(bean, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, new NetWorkException());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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
     * title, cover_id and cover are added only when non-empty, while type, child_type, password,
     * active_count, start_dices and player_count always are. The task is started and then
     * returned, so the caller can keep a handle to it. Only onSuccess is overridden here, and the
     * callback is also handed to the LightRequestTaskCallBack constructor.
     */
    public static RequestTask createGameRoom(GameActionBean bean, ApiResult<CreateRoomBean> callback) {
        RequestParams params = new RequestParams();
        params.put("type", bean.getLevel());
        params.put("child_type", bean.getChildType());
        params.put("password", bean.getPassword());
        if (!TextUtils.isEmpty(bean.getTitle())) {
            params.put("title", bean.getTitle());
        }
        if (!TextUtils.isEmpty(bean.getCover_id())) {
            params.put("cover_id", bean.getCover_id());
        }
        if (!TextUtils.isEmpty(bean.getCover())) {
            params.put("cover", bean.getCover());
        }
        params.put("active_count", bean.getPersons());
        params.put("start_dices", bean.getDices());
        params.put("player_count", bean.getPlayer_count());
        RequestTask task = RequestTask.create()
                .isGet(false)
                .load(params)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/room/create_v2")
                .action(new LightRequestTaskCallBack(callback) {
                    @Override
                    public void onSuccess(String payload) {
                        if (callback != null) {
                            // GsonParser turns the payload into a CreateRoomBean only when a
                            // callback is present.
                            CreateRoomBean bean = GsonParser.parseToBean(payload, CreateRoomBean.class);
                            callback.onResult(bean, null);
                        }
                    }
                })
                .build();
        task.execute();
        return task;
    }

    /**
     * Returns the started task. An empty payload produces no callback from this onSuccess.
     */
    public static RequestTask getSortMedal(ApiResult<MedalSortBean> callback) {
        RequestTask task = RequestTask.create()
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/new_role/before_sort")
                .action(new LightRequestTaskCallBack(callback) {
                    @Override
                    public void onSuccess(String payload) {
                        if (!TextUtils.isEmpty(payload)) {
                            MedalSortBean bean = GsonParser.parseToBean(payload, MedalSortBean.class);
                            callback.onResult(bean, null);
                        }
                    }
                })
                .build();
        task.execute();
        return task;
    }

    /**
     * medalId is posted as sort. This LightRequestTaskCallBack is built with no argument, unlike
     * getSortMedal, and onSuccess forwards the raw payload.
     */
    public static RequestTask setSortMedal(String medalId, ApiResult<String> callback) {
        RequestParams params = new RequestParams();
        params.put("sort", medalId);
        RequestTask task = RequestTask.create()
                .isGet(false)
                .load(params)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/new_role/set_sort")
                .action(new LightRequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        callback.onResult(payload, null);
                    }
                })
                .build();
        task.execute();
        return task;
    }

    //拉取标签动效
    public static void getLabelEffectManifest(int rev, ApiResult<LabelEffectsManiFestBean> result) {
        // Revision-based label-effect fetch with no token; transport errors are reported as a
        // fresh NetWorkException rather than passed through.
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/room_resource/audio_label?rev=" + rev)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            LabelEffectsManiFestBean manifest = GsonTurnToolKit.turn(json, LabelEffectsManiFestBean.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        // The failure code and message are logged before being wrapped for the
                        // caller.
                        Log.i(TAG, "getLabelEffectManifest, RequestTask" + code + "---" + json);
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                }).build().execute();
    }

    /**
     * Asks whether targetUserId is blocked, with the id appended unencoded; only onSuccess is
     * overridden, and it hands over the parsed BlockInfo.
     */
    public static void getBlockInfo(String targetUserId, ApiResult<BlockInfo> callback) {
        String api_url = "/block/is_block?target_user_id=" + targetUserId;
        RequestTask.create()
                .isGet(true)
                .request(api_url)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new LightRequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        BlockInfo info = GsonParser.parseToBean(payload, BlockInfo.class);
                        callback.onResult(info, null);
                    }
                })
                .build()
                .execute();
    }

    //拉取房间装饰
    public static void GetRoomDecorate(int rev, ApiResult<RoomDecorateManiFest> result) {
        // Revision-based room-decoration fetch with no token; it logs under the same head-decor
        // wording as the other manifest calls.
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/room/decor/rev_list?rev=" + rev)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.i("Api", "HeadDecor onSuccess: json->length[" + json.length() + "]");
                            RoomDecorateManiFest manifest = GsonTurnToolKit.turn(json, RoomDecorateManiFest.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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

    //拉取房间的装饰列表
    public static void GetRoomlist(String roomId, ApiResult<RoomDecorateList> result) {
        // Parses with GsonTurnToolKit.turnJson instead of turn, and logs the full body rather than
        // its length.
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/room/decor/list?room_id=" + roomId)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.i("Api", "HeadDecor onSuccess: json->length[----" + json + "----]");
                            RoomDecorateList manifest = GsonTurnToolKit.turnJson(json, RoomDecorateList.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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

    //上报设备标识
    public static void reportIdsToServer(ReportConfig config) {
        // Reports the four device identifiers from ReportConfig in one body; all callbacks are
        // empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adid", config.getAdid());
            jsonObject.put("gps_adid", config.getGps_adid());
            jsonObject.put("oaid", config.getOaid());
            jsonObject.put("android_id", config.getAndroid_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/account/adjustReport")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onFailed(int code, String result) {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                })
                .build()
                .execute();
    }

    /**
     * Same pattern as getSortMedal against the newer badge sort path; an empty payload produces no
     * callback.
     */
    public static RequestTask getSortMedal2(ApiResult<NMedalSortBean> callback) {
        RequestTask task = RequestTask.create()
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/props/badge/get_sort_data")
                .action(new LightRequestTaskCallBack(callback) {
                    @Override
                    public void onSuccess(String payload) {
                        if (!TextUtils.isEmpty(payload)) {
                            NMedalSortBean bean = GsonParser.parseToBean(payload, NMedalSortBean.class);
                            callback.onResult(bean, null);
                        }
                    }
                })
                .build();
        task.execute();
        return task;
    }

    /**
     * Posts the selected value as selected and forwards the raw payload on success; the task is
     * returned after starting.
     */
    public static RequestTask setSortMedal2(String selected, ApiResult<String> callback) {
        RequestParams params = new RequestParams();
        params.put("selected", selected);
        RequestTask task = RequestTask.create()
                .isGet(false)
                .load(params)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/props/badge/set_sort_data")
                .action(new LightRequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        callback.onResult(payload, null);
                    }
                })
                .build();
        task.execute();
        return task;
    }

    /**
     * Uses an interceptor instead of an action: the raw data is logged and parsed into
     * NMedalDressBean and passed to result, and the lambda returns true in every case. If parsing
     * or the callback throws, the error is only logged and result is not called with an error.
     */
    public static RequestTask getDressMedal2(String userId, ApiResult<NMedalDressBean> result) {
        String url = "/props/badge/get_show_data?user_id=" + userId;
        RequestTask task = RequestTask.create()
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request(url)
                .interceptor((data) -> {
                    Log.d("getDressMedal2", "data: " + data);
                    try {
                        result.onResult(GsonParser.parseToBean(data, NMedalDressBean.class), null);
                    } catch (Exception e) {
                        PLog.d(TAG, "error: " + e);
                    }
                    return true;
                })
                .build();
        task.execute();
        return task;
    }

    /**
     * Same interceptor flow as getDressMedal2, for the full badge list with no user id.
     */
    public static RequestTask getAllMedal2(ApiResult<NMedalDressBean> result) {
        RequestTask task = RequestTask.create()
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/props/badge/get_all_data")
                .interceptor((data) -> {
                    Log.d("getAllMedal2", "data: " + data);
                    try {
                        result.onResult(GsonParser.parseToBean(data, NMedalDressBean.class), null);
                    } catch (Exception e) {
                        PLog.d(TAG, "error: " + e);
                    }
                    return true;
                })
                .build();
        task.execute();
        return task;
    }


    public static void ApiNewEvocation(String userId) {
        // The query carries the value stored under the key server_time. On success, the response's
        // server_time is handed to store under that same key, so the next call sends the newer
        // value.
        String url = "/new_evocation?user_id=" + userId + "&" + "server_time=" + SP.get().get("server_time");
        RequestTask.create()
                .isGet(true)
                .request(url)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new LightRequestTaskCallBack(null) {
                    @Override
                    public void onSuccess(String payload) {
                        LogUtil.d(TAG, "ApiNewEvocation: " + payload);
                        try {
                            JSONObject jsonObject = new JSONObject(payload);
                            String server_time = jsonObject.getString("server_time");
                            SP.get().store("server_time", server_time);
                            // The just-logged flag is set only if server_time was present;
                            // getString throws when the key is missing, which skips both the store
                            // and the flag.
                            MainApplication.getInstance().setJustlog(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // The base-class handling runs first, then the failure is logged.
                        super.onFailed(code, msg);
                        Log.d("ApiNewEvocation", code + "-------" + msg);
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        Log.d("ApiNewEvocation", "" + e);
                    }
                })
                .build()
                .execute();
    }

    /**
     * GET of the gift upgrade list; parse errors are passed through, and network errors are
     * replaced by NetWorkException.
     */
    public static void getExhibitionCollectInfo(ApiResult<ExhibitionCollectInfo> callback) {
        RequestTask.create()
                .isGet(true)
                .request("/gift/upgrade/list")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        try {
                            ExhibitionCollectInfo info = GsonTurnToolKit.turn(payload, ExhibitionCollectInfo.class);
                            if (callback != null) {
                                callback.onResult(info, null);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onResult(null, e);
                            }

                        }


                    }

                    @Override
                    public void onFailed(int code, String result) {
                        if (callback != null) {
                            callback.onResult(null, new ApiFailedException(code, result));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) {
                            callback.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * The outcome is a Boolean and the error slot is always null, so a server failure and a
     * network error both read simply as false.
     */
    public static void setGiftUpgradeType(String giftType, ApiResult<Boolean> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("gift_type", giftType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/gift/upgrade/set")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(object)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        if (callback != null) {
                            callback.onResult(true, null);
                        }

                    }

                    @Override
                    public void onFailed(int code, String result) {
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                    }
                })
                .build()
                .execute();
    }

    //送礼特效下载
    public static void GetGiftGivingDecorManiFest(int rev, ApiResult<GiftGivingEffectsManiFestBean> result) {
        // Fetches the shared decoration resource list with decor_type fixed to send_effect and
        // pt_type Android, revision-based and without a token.
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/all_decor/common/res?decor_type=send_effect&pt_type=Android&rev=" + rev)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.i("Api", "MsgDecor onSuccess: json->length[" + json.length() + "]+send_effect");
                            GiftGivingEffectsManiFestBean manifest = GsonTurnToolKit.turn(json, GiftGivingEffectsManiFestBean.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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


    //拉取装饰下载
    public static void GetNameDecorManiFest(int rev, ApiResult<NameDecorManiFest> result) {
        // Same request as GetGiftGivingDecorManiFest but with decor_type pendant_effect; the log
        // line keeps the same wording.
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .request("/all_decor/common/res?decor_type=pendant_effect&pt_type=Android&rev=" + rev)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.i("Api", "MsgDecor onSuccess: json->length[" + json.length() + "]+send_effect");
                            NameDecorManiFest manifest = GsonTurnToolKit.turn(json, NameDecorManiFest.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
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

    /**
     * Posts room and target ids; the report info is parsed only when a callback exists.
     */
    public static void getReportInfo(String target_user_id, String roomId, ApiResult<ReportInfo> result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_id", roomId);
            jsonObject.put("user_id", target_user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/report/info")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        if (result != null) {
                            ReportInfo reportInfo = GsonTurnToolKit.turn(payload, ReportInfo.class);
                            result.onResult(reportInfo, null);
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, e);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Lists room backgrounds for roomId in url_parent mode with the session token; the full body
     * is logged before parsing.
     */
    public static void getVoiceCardList(String roomId, ApiResult<RoomCardBean> apiResult) {
        RequestTask.create()
                .isGet(true)
                .urlMode("url_parent")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/room/list_bg/list?room_id=" + roomId)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.i("Api", "MsgDecor onSuccess: json->length[" + json + "]+send_effect");
                            RoomCardBean bean = GsonTurnToolKit.turn(json, RoomCardBean.class);
                            if (apiResult != null) {
                                apiResult.onResult(bean, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (apiResult != null) {
                                apiResult.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, json));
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
     * Posts the chosen background type for the room. Only success reaches apiResult; failures and
     * errors are silent.
     */
    public static void getVoiceCardSet(String roomId, String bgType, ApiResult<String> apiResult) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_id", roomId);
            jsonObject.put("bg_type", bgType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .urlMode("url_parent")
                .request("/room/list_bg/set")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        if (apiResult != null) {
                            apiResult.onResult(json, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                })
                .build()
                .execute();
    }

    /**
     * GET of the game config with the session token; parse errors are passed through, and network
     * errors are replaced by NetWorkException.
     */
    public static void getBloodGameConfig(ApiResult<BloodGameConfig> callback) {
        RequestTask.create()
                .isGet(true)
                .request("/clocktower/config")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            BloodGameConfig bean = GsonTurnToolKit.turn(result, BloodGameConfig.class);
                            if (callback != null) {
                                callback.onResult(bean, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String result) {
                        if (callback != null) {
                            callback.onResult(null, new ApiFailedException(code, result));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) {
                            callback.onResult(null, new NetWorkException());
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * POST with the given token instead of the global one and no body; all callbacks are empty.
     */
    public static void exitFarm(String token) {
        RequestTask.create()
                .isGet(false)
                .request("/home_exit_report")
                .withToken(token)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFailed(int code, String result) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                })
                .build()
                .execute();
    }

    /**
     * GETs an arbitrary absolute URL in url_custom mode with the session token, and only logs the
     * outcome.
     */
    public static void getPopUrl(String url) {
        RequestTask.create()
                .mode("get")
                .urlMode("url_custom")
                .customUrl(url)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d("ApiManager", "onSuccess" + result);
                    }

                    @Override
                    public void onFailed(int code, String result) {
                        LogUtil.d("ApiManager", "onFailed" + code + result);
                    }

                    @Override
                    public void onError(Exception e) {
                        LogUtil.d("ApiManager", "Exception" + e.toString());
                    }
                })
                .build()
                .execute();
    }

    public static void GetBlessCardManiFest(ApiResult<BlessCardManifest> result) {
        // The current user id is read at call time and appended to the fixed birthday bless_config
        // query; parse failures are returned and also reported through ReportEventUtils.
        String userId = GlobalUserState.getGlobalState().getUserId();
        RequestTask.create()
                .isGet(true)
                .request("/activity/operator?type=birthday&action=bless_config" + "&user_id=" + userId)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            BlessCardManifest manifest = GsonHelper.getGson().fromJson(json, BlessCardManifest.class);
                            if (result != null) {
                                result.onResult(manifest, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }

                            Utils.runSafely(() -> {
                                ReportEventUtils.reportException(e.getMessage());
                            });
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, e);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * All four values are concatenated into the GET query, with words percent-encoded. Success
     * returns "".
     */
    public static void SendBlessCardCommit(String eventId, String themeType, String words, String sendTime, ApiResult<String> result) {
        // On success the response body is dropped; failures keep their code in ApiFailedException,
        // and errors pass through unchanged.
        RequestTask.create()
                .isGet(true)
                .request("/activity/operator?type=birthday&action=bless_commit"
                        + "&event_id=" + eventId
                        + "&theme_type=" + themeType
                        + "&words=" + Uri.encode(words)
                        + "&send_time_str=" + sendTime)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        if (result != null) {
                            result.onResult("", null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, e);
                        }
                    }
                })
                .build()
                .execute();
    }


    /**
     * eventId is appended unencoded to the bless_open query, and the body is parsed into
     * BlessCardInfo.UserInfo.
     */
    public static void SendBlessCardOpen(String eventId, ApiResult<BlessCardInfo.UserInfo> result) {
        RequestTask.create()
                .isGet(true)
                .request("/activity/operator?type=birthday&action=bless_open&event_id=" + eventId)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            BlessCardInfo.UserInfo info = GsonTurnToolKit.turn(json, BlessCardInfo.UserInfo.class);
                            if (result != null) {
                                result.onResult(info, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, json));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, e);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * A failure keeps only the message, and an error is wrapped in NetWorkException with its
     * cause.
     */
    public static void getRoomDecoration(ApiResult<RoomDecorationBean> result) {
        RequestTask.create()
                .isGet(true)
                .request("/room/decor/swith")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        RoomDecorationBean bean = GsonTurnToolKit.turn(payload, RoomDecorationBean.class);
                        result.onResult(bean, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        result.onResult(null, new Exception(msg));
                    }

                    @Override
                    public void onError(Exception e) {
                        result.onResult(null, new NetWorkException(e));
                    }
                })
                .build()
                .execute();
    }

    /*****************************************
     * id  --  获取卡片礼物信息
     *****************************************/
    public static void getCardRecordMedal(String userId, ApiResult<GiftRecordCardResult> result) {
        // Same mapping as getGiftRecordDecor, for received birthday cards of the given user.
        RequestTask.create()
                .isGet(true)
                .request("/special_record/birthday_card/receive_list?user_id=" + userId)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            GiftRecordCardResult cardResult = GsonHelper.getGson().fromJson(json, GiftRecordCardResult.class);
                            if (result != null) {
                                result.onResult(cardResult, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (result != null) {
                            result.onResult(null, new Exception(msg));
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


    public static void sGetCoupleInfo(String id, boolean needSelfConfig, ApiResult<CoupleInfoResult> data) {
        // An empty id returns without any callback, even when needSelfConfig is true, because this
        // check comes first. With needSelfConfig set, the id is otherwise ignored and the self
        // endpoint is used.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (needSelfConfig) {
            sGetSelfCoupleInfo(data);
        } else {
            RequestTask.create()
                    .mode("get")
                    .urlMode("url_parent")
                    .request("/couple/info/get" + "?couple_info_id=" + id)
                    .withToken(GlobalUserState.getGlobalState().getToken())
                    .action(new RequestTaskCallBack() {
                        @Override
                        public void onSuccess(String payload) {
                            CoupleInfoResult result = GsonTurnToolKit.turn(payload, CoupleInfoResult.class);
                            if (data != null) {
                                data.onResult(result, null);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            if (data != null) {
                                data.onResult(null, new ApiFailedException(code, msg));
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (data != null) {
                                data.onResult(null, new NetWorkException());
                            }
                        }
                    }).build().execute();
        }
    }


    /**
     * Fetches the signed-in user's couple info in url_parent mode; a Gson null reaches the caller
     * as a null value with no error.
     */
    public static void sGetSelfCoupleInfo(ApiResult<CoupleInfoResult> data) {
        RequestTask.create()
                .mode("get")
                .urlMode("url_parent")
                .request("/couple/info/self")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String payload) {
                        CoupleInfoResult result = GsonTurnToolKit.turn(payload, CoupleInfoResult.class);
                        if (data != null) {
                            data.onResult(result, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (data != null) {
                            data.onResult(null, new ApiFailedException(code, msg));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (data != null) {
                            data.onResult(null, new NetWorkException());
                        }
                    }
                }).build().execute();
    }

    /**
     * Wraps params {couple_info_id, index 0} under an action name chosen by the caller, and
     * returns only the photo list of the parsed CouplePhotosInfo.
     */
    public static void getCouplePhotos(String action, String id, ApiResult<ArrayList<String>> apiResult) {
        JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            obj.put("couple_info_id", id);
            obj.put("index", 0);
            param.put("action", action);
            param.put("params", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/couple/home/operator")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(param)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        CouplePhotosInfo info = GsonHelper.getGson().fromJson(json, CouplePhotosInfo.class);
                        if (apiResult != null) {
                            apiResult.onResult(info.photo, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, json));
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
     * Copies photos in order into the photo array (an empty list sends an empty array) and posts
     * it under the caller's action name to the same operator path as getCouplePhotos.
     */
    public static void saveCouplePhotos(String action, String id, List<String> photos, ApiResult<String> apiResult) {
        JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (String photo : photos) {
                array.put(photo);
            }
            obj.put("couple_info_id", id);
            obj.put("photo", array);
            param.put("action", action);
            param.put("params", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .request("/couple/home/operator")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(param)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        if (apiResult != null) {
                            apiResult.onResult(json, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new ApiFailedException(code, json));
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
     * GET for one award by gift type; failures keep only the message in a plain Exception.
     */
    public static void getGiftAward(String giftType, ApiResult<GiftAwardResult> apiResult) {
        RequestTask.create()
                .isGet(true)
                .request("/gifts/gift_award/get_one?gift_type=" + giftType)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            GiftAwardResult result = GsonTurnToolKit.turn(json, GiftAwardResult.class);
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
                    public void onFailed(int code, String result) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new Exception(result));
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
     * Fetches the profile config for coupleInfoId, appended unencoded. Parse errors are passed
     * through, and failures keep only the message.
     */
    public static void getCoupleProfileInfo(String coupleInfoId, ApiResult<CoupleProfileInfo> apiResult) {
        RequestTask.create()
                .isGet(true)
                .request("/couple/info/profile_config" + "?couple_info_id=" + coupleInfoId)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            CoupleProfileInfo payload = GsonTurnToolKit.turn(json, CoupleProfileInfo.class);
                            if (apiResult != null) {
                                apiResult.onResult(payload, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (apiResult != null) {
                                apiResult.onResult(null, e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String result) {
                        if (apiResult != null) {
                            apiResult.onResult(null, new Exception(result));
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
}
