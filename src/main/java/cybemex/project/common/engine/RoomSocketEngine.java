/*
 * Manages the socket connection for the room the user joins, keyed by a random token for each
 * entry attempt. Each enterRoom call releases all earlier contexts and builds the enter request
 * from the payload. It then stores a new SocketEngine, wrapped in a RoomSocketContextImpl, under a
 * fresh UUID that becomes the current token, and opens the socket. When the server answers "enter"
 * (or, with jumpEnter, sends its first response event), the parsed EnterRoomResult configures the
 * engine and either launches the screen for the game type or goes back to the caller. The message
 * helpers, getEngine, getServerTime and restoreRoom all act on the context stored under the
 * current token, and every public method is synchronized on the instance, so the map and token
 * change under one lock.
 */
package cybemex.project.common.engine;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.PLog;
import com.garteria.TimeZoneToolKit;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;
import com.mirezo.action.Action;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import cybemex.project.UserMonitor;
import cybemex.project.common.NotificationCenter;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IRoomSocketContext;
import cybemex.project.common.engine.context.impl.FMRoomContextImpl;
import cybemex.project.common.engine.context.impl.WhisperRoomContextImpl;
import cybemex.project.common.engine.task.SocketCallBack;
import cybemex.project.common.floatwindow.FloatWindowCommander;
import cybemex.project.common.model.EnterRoomPayload;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.GameEnterRoom;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.ServerResponseEvent;
import cybemex.project.common.model.firefox.FireFoxRankEnterInfo;
import cybemex.project.common.service.BloodModuleServicesHelper;
import cybemex.project.common.service.FireFoxServiceHelper;
import cybemex.project.common.service.FlightChessServiceHelper;
import cybemex.project.common.service.WereWolfModuleServicesHelper;
import cybemex.project.common.service.robsing.RobSingServiceHelper;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.fmroom.FMRoomActivity;
import cybemex.project.spyroom.SpyRoomActivity;
import cybemex.project.spyroom.model.SpyRoomBridgeBean;
import cybemex.project.voice.activity.VoiceRoomActivity;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.lobby.LobbyRoomActivity;
import cybemex.project.voice.model.VoiceToRoomBridgeBean;
import cybemex.project.whisperroom.WhisperRoomActivity;

import org.json.JSONObject;

public class RoomSocketEngine {

    private static final String TAG = "RoomSocketEngine";

    /**
     * Contexts keyed by engine token. Only enterRoom adds entries (through addSocketContext), and
     * it clears the map first, so after an entry attempt the map holds at most that attempt's
     * context. HashMap itself is not thread-safe; the synchronized methods provide the locking.
     */
    private Map<String, IRoomSocketContext> mRoomSocketContextMap = new HashMap<>(2);
    /**
     * Token of the latest entry attempt that reached engine creation. It decides which context
     * getEngine, getServerTime and the message methods use. releaseEngine does not reset it, so
     * after a release it names no entry and those lookups return null or do nothing.
     */
    private String mCurSocketToken = "";

    /**
     * Uses the current context's server clock. With no current context (before any entry, after a
     * release, or after an enterRoom that failed before creating an engine) it falls back to the
     * device clock.
     */
    public synchronized long getServerTime() {
        final IRoomSocketContext context = mRoomSocketContextMap.get(mCurSocketToken);
        if (context != null) {
            return context.getServerTime();
        }
        return System.currentTimeMillis();
    }

    /**
     * Forwards to the current context's request. With no current context the call is dropped and
     * neither callback runs, so a caller waiting on a callback gets no answer. The open listener
     * in enterRoom sends its "enter" event through this method.
     */
    public synchronized void nativeRequestMessage(String event, JSONObject data, SocketCallBack successCallBack, SocketCallBack errorCallBack) {
        IRoomSocketContext context = mRoomSocketContextMap.get(mCurSocketToken);
        if (context != null) {
            context.request(event, data, successCallBack, errorCallBack);
        }
    }

    /**
     * Same lookup as nativeRequestMessage but forwards to requestMessage. The call is dropped
     * without a callback when no context is current.
     */
    public synchronized void nativeSendMessage(String event, JSONObject data, SocketCallBack successCallBack, SocketCallBack errorCallBack) {
        IRoomSocketContext context = mRoomSocketContextMap.get(mCurSocketToken);
        if (context != null) {
            context.requestMessage(event, data, successCallBack, errorCallBack);
        }
    }

    /**
     * Forwards to the current context's requestResponse. It is dropped without invoking either
     * callback when none is current.
     */
    public synchronized void nativeSendMessageWithResponse(String event, JSONObject data, SocketCallBack successCallBack, SocketCallBack errorCallBack) {
        IRoomSocketContext context = mRoomSocketContextMap.get(mCurSocketToken);
        if (context != null) {
            context.requestResponse(event, data, successCallBack, errorCallBack);
        }
    }

    /**
     * Calls attach on the current context, and does nothing when none is current.
     */
    public synchronized void startPollMessage() {
        IRoomSocketContext context = mRoomSocketContextMap.get(mCurSocketToken);
        if (context != null) {
            context.attach();
        }
    }

    /**
     * Starts a new room entry, and releases every existing context first, so calling it while in a
     * room ends that room's socket. The failure Callback gets a message string and the success
     * Callback gets the raw enter response JSON. Aty is used as a plain Context for launching and
     * is cast to Activity only for the transition animation. An exception thrown during setup is
     * caught at the end and only printed, so neither callback runs in that case.
     */
    public synchronized void enterRoom(final Context Aty, final EnterRoomPayload payload, final Callback EnterRoomSuccess, final Callback EnterRoomFailed) {
        try {
            // This runs before the socketUrl check, so even an attempt that fails for an empty URL
            // has already released the previous room's contexts.
            clearContextMap();
            GameEnterRoom.GameEnterRoomItem user = new GameEnterRoom.GameEnterRoomItem();
            user.id = payload.userId;
            user.name = payload.userName;
            user.sex = payload.userSex;
            user.experience = payload.exp;
            user.avatar = payload.avatar;
            GameEnterRoom.GameExtra extra = new GameEnterRoom.GameExtra();
            // Client metadata sent with the enter request: the platform string, the fixed sv and v
            // values, the device time zone, the default locale's language, and the invite fields
            // from the payload.
            extra.pt = "android";
            extra.sv = Integer.parseInt("135");
            extra.tz = TimeZoneToolKit.GetCurrentTimeZone();
            extra.v = 202302151;
            extra.lg = Locale.getDefault().getLanguage();
            extra.invitee = payload.invitee;
            extra.inviter = payload.inviter;
            GameEnterRoom data = new GameEnterRoom();

            // A null or empty from becomes "", so the serialized request always carries a string
            // there.
            if (TextUtils.isEmpty(payload.from)) {
                data.from = "";
            } else {
                data.from = payload.from;
            }
            data.room_id = payload.roomId;
            data.password = payload.password;
            data.token = payload.token;
            data.type = payload.gameType;
            data.child_type = payload.child_type;
            data.user = user;
            data.extra = extra;
            final JSONObject sendMsg;
            final String engineToken;
            // Without a socket URL nothing can be opened. Failure is posted with the generic
            // action-failed string, and no engine or token is created, so mCurSocketToken keeps
            // its old value while the map is already empty.
            if ((TextUtils.isEmpty(payload.socketUrl))) {
                UIActuator.post(() -> {
                    if (EnterRoomFailed != null) {
                        EnterRoomFailed.invoke(MessageUtils.getString(R.string.string_action_failed));
                    }
                });
                return;
            }
            // The request is serialized with Gson and parsed back into a JSONObject so it can be
            // passed to nativeRequestMessage. A JSONException here lands in the outer catch, and
            // no callback runs.
            sendMsg = new JSONObject(GsonHelper.getGson().toJson(data));
            // Maps gameType to the engine type. Listed values pass through unchanged, and anything
            // else, including null, becomes "werewolf". For example "fm" gives "fm", while an
            // unlisted value gives "werewolf".
            String type = "werewolf";
            if (TextUtils.equals(payload.gameType, "audio")) {
                type = "audio";
            } else if (TextUtils.equals(payload.gameType, "undercover")) {
                type = "undercover";
            } else if (TextUtils.equals(payload.gameType, "privacy")) {
                type = "privacy";
            } else if (TextUtils.equals(payload.gameType, "fm")) {
                type = "fm";
            } else if (TextUtils.equals(payload.gameType, "anonymous")) {
                type = "anonymous";
            } else if (TextUtils.equals(payload.gameType, "privacy_double")) {
                type = "privacy_double";
            } else if (TextUtils.equals(payload.gameType, "pair")) {
                type = "pair";
            } else if (TextUtils.equals(payload.gameType, "hig_rocket")) {
                type = "hig_rocket";
            } else if (TextUtils.equals(payload.gameType, "hig_match_rocket")) {
                type = "hig_match_rocket";
            } else if (TextUtils.equals(payload.gameType, "hig_ludo")) {
                type = "hig_ludo";
            } else if (TextUtils.equals(payload.gameType, "clocktower")) {
                type = "clocktower";
            }
            // The engine is built, stored and made current before the socket opens, so getEngine
            // and nativeRequestMessage already reach it when onOpen fires.
            SocketEngine socketEngine = new SocketEngine(TAG, type, payload.socketEt);
            // A new UUID is made for each attempt. The callbacks below capture this token and
            // release by it, so a late failure from an older attempt removes nothing, because
            // clearContextMap has already dropped that token from the map.
            engineToken = UUID.randomUUID().toString();
            mCurSocketToken = engineToken;
            PLog.d(TAG, "create SocketToken " + engineToken);
            IRoomSocketContext roomSocketContext = new RoomSocketContextImpl(engineToken, socketEngine);
            addSocketContext(engineToken, roomSocketContext);
            // Handles the raw enter response JSON from either path: the success callback of the
            // "enter" request or, with jumpEnter, the enter observer. Parsing and setRoomInfo run
            // in the calling thread, while everything that launches screens is posted through
            // UIActuator.post.
            final Action<String> EnterSuccess = (result) -> {
                try {
                    long start = System.currentTimeMillis();
                    // Gson returns null for a null or empty response, and the posted block turns
                    // that into a failure. Malformed JSON throws instead and reaches the outer
                    // catch.
                    final EnterRoomResult enterRoomResult = GsonHelper.getGson().fromJson(result, EnterRoomResult.class);
                    long end = System.currentTimeMillis();

                    // Stores room details derived from the result on the engine under the current
                    // token, before the posted launch block runs.
                    SocketEngine socketEngine1 = getEngine();
                    if (socketEngine1 != null) {
                        socketEngine1.setRoomInfo(SocketEngine.RoomInfo.createFromEnterResult(enterRoomResult));
                    }

                    PLog.d(TAG, "onOpen: gson cost time " + (end - start));
                    UIActuator.post(() -> {
                        try {
                            // A null result is reported to UnifiedBridgeHelper with code 1001, the
                            // failure callback gets the generic message, and this attempt's
                            // context is released.
                            if (enterRoomResult == null) {
                                if (EnterRoomFailed != null) {
                                    EnterRoomFailed.invoke(MessageUtils.getString(R.string.string_action_failed));
                                }
                                releaseEngine(engineToken);
                                UnifiedBridgeHelper.enterRoomResult(payload.gameType, 1001);
                                PLog.d(TAG, "socket enter room failure: " + data.room_id + ", type is: " + data.type);
                                return;
                            }
                            // For a tourist account the id comes from the server's reply. The
                            // returned position is looked up first in room.users, then in
                            // room.observers, and the matching item's id replaces the global user
                            // id. For example, position 3 found in users takes users' entry 3. If
                            // 3 is only in observers it comes from there, and if it is in neither
                            // the id stays unchanged.
                            if (Utils.checkUserIdIsTourist(GlobalUserState.getGlobalState().getUserId())) {
                                int position = enterRoomResult.position;
                                if (enterRoomResult.room.users.containsKey(position)) {
                                    EnterRoomResult.EnterRoomUserItem item = enterRoomResult.room.users.get(position);
                                    if (item != null) {
                                        GlobalUserState.getGlobalState().setUserId(item.id);
                                    }
                                } else if (enterRoomResult.room.observers.containsKey(position)) {
                                    EnterRoomResult.EnterRoomUserItem item = enterRoomResult.room.observers.get(position);
                                    if (item != null) {
                                        GlobalUserState.getGlobalState().setUserId(item.id);
                                    }
                                }
                            }
                            PLog.d(TAG, "socket enter room success: " + data.room_id + ", type is: " + data.type);
                            // Dispatch uses the original payload.gameType, not the mapped engine
                            // type. Most branches record the room type and child type on the
                            // engine, launch the matching screen or module with the result plus
                            // the token or context, then post the matching notification. Only the
                            // audio branch stores the server's child_type; the others store "".
                            if (TextUtils.equals(payload.gameType, "audio")) {
                                // The engine setters are wrapped so that a failure there is only
                                // printed and does not stop the room screen from launching; the
                                // same pattern repeats in the branches below.
                                try {
                                    SocketEngine socketEngine2 = getEngine();
                                    if (socketEngine2 != null) {
                                        socketEngine2.setSocketRoomType(payload.gameType);
                                        socketEngine2.setSocketRoomChildType(enterRoomResult.room.child_type);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                // The voice room gets the result and the engine token inside
                                // VoiceToRoomBridgeBean. The fade transition is applied only when
                                // Aty is an Activity, since a plain Context has no pending
                                // transition.
                                VoiceRoomActivity.Launch(Aty, payload.gameType, payload.password, new VoiceToRoomBridgeBean(enterRoomResult, false, engineToken));
                                if (Aty instanceof Activity) {
                                    ((Activity) Aty).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                                NotificationCenter.notifyVoice(enterRoomResult.room.room_id);
                            } else if (TextUtils.equals(payload.gameType, "hig_rocket")) {
                                try {
                                    SocketEngine socketEngine2 = getEngine();
                                    if (socketEngine2 != null) {
                                        socketEngine2.setSocketRoomType(payload.gameType);
                                        socketEngine2.setSocketRoomChildType("");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                // where is copied from the payload into the result before the
                                // FireFox service receives it. This service gets the room context
                                // object itself rather than the token, and the match variant below
                                // differs only in passing true.
                                enterRoomResult.where = payload.where;
                                FireFoxServiceHelper.getFireFoxService().launchFireFoxRoom(roomSocketContext, Aty, enterRoomResult, false);
                                NotificationCenter.notifyFireFox();
                            } else if (TextUtils.equals(payload.gameType, "hig_match_rocket")) {
                                try {
                                    SocketEngine socketEngine2 = getEngine();
                                    if (socketEngine2 != null) {
                                        socketEngine2.setSocketRoomType(payload.gameType);
                                        socketEngine2.setSocketRoomChildType("");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                enterRoomResult.where = payload.where;
                                FireFoxServiceHelper.getFireFoxService().launchFireFoxRoom(roomSocketContext, Aty, enterRoomResult, true);
                                NotificationCenter.notifyFireFox();
                            } else if (TextUtils.equals(payload.gameType, "hig_ludo")) {
                                try {
                                    SocketEngine socketEngine2 = getEngine();
                                    if (socketEngine2 != null) {
                                        socketEngine2.setSocketRoomType(payload.gameType);
                                        socketEngine2.setSocketRoomChildType("");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                // Flight chess receives the engine token, not the context.
                                FlightChessServiceHelper.getFlightChessService().launchFlightRoom(Aty, payload.gameType, payload.password, enterRoomResult, engineToken);
                                NotificationCenter.notifyFlight();
                            } else if (TextUtils.equals(payload.gameType, "solo_sing")) {
                                try {
                                    SocketEngine socketEngine2 = getEngine();
                                    if (socketEngine2 != null) {
                                        socketEngine2.setSocketRoomType(payload.gameType);
                                        socketEngine2.setSocketRoomChildType("");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                // Rob-sing receives the room context object directly, like the
                                // FireFox launch.
                                RobSingServiceHelper.getRobSingService().LaunchRobSingRoom(roomSocketContext, Aty, enterRoomResult);
                                NotificationCenter.notifyRoom();
                            } else if (TextUtils.equals(payload.gameType, "undercover")) {
                                try {
                                    SocketEngine socketEngine2 = getEngine();
                                    if (socketEngine2 != null) {
                                        socketEngine2.setSocketRoomType(payload.gameType);
                                        socketEngine2.setSocketRoomChildType("");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                                // The spy room gets the type, password, token and result bundled
                                // in a SpyRoomBridgeBean.
                                SpyRoomActivity.Companion.launch(Aty, new SpyRoomBridgeBean(
                                        payload.gameType, payload.password, engineToken, enterRoomResult
                                ));
                                NotificationCenter.notifySpy(enterRoomResult.room.room_id);

                            } else if (TextUtils.equals(payload.gameType, "pair")) {
                                try {
                                    SocketEngine socketEngine2 = getEngine();
                                    if (socketEngine2 != null) {
                                        socketEngine2.setSocketRoomType(payload.gameType);
                                        socketEngine2.setSocketRoomChildType("");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                LobbyRoomActivity.Launch(Aty, payload.gameType, payload.password, new VoiceToRoomBridgeBean(enterRoomResult, false, engineToken));
                                NotificationCenter.notifyMiniGame();
                            } else if (TextUtils.equals(payload.gameType, "fm")) {
                                try {
                                    SocketEngine socketEngine2 = getEngine();
                                    if (socketEngine2 != null) {
                                        socketEngine2.setSocketRoomType(payload.gameType);
                                        socketEngine2.setSocketRoomChildType("");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                // The FM sub-context is attached under "fm" before launching,
                                // because the FM activity receives only the Context and no result
                                // or token.
                                roomSocketContext.addContext("fm", new FMRoomContextImpl(roomSocketContext, enterRoomResult));
                                FMRoomActivity.Companion.launchActivity(Aty);
                                NotificationCenter.notifyFM(enterRoomResult.room.room_id);
                            } else if (TextUtils.equals(payload.gameType, "anonymous")) {
                                // The anonymous branch sets no room type on the engine, and it
                                // uses the left/right slide transition instead of the fade.
                                VoiceRoomActivity.Launch(Aty, payload.gameType, payload.password, new VoiceToRoomBridgeBean(enterRoomResult, false, engineToken));
                                if (Aty instanceof Activity) {
                                    ((Activity) Aty).overridePendingTransition(R.anim.left_out, R.anim.right_in);
                                }
                                NotificationCenter.notifyRoom();
                            } else if (TextUtils.equals(payload.gameType, "privacy_double")) {
                                try {
                                    SocketEngine socketEngine2 = getEngine();
                                    if (socketEngine2 != null) {
                                        socketEngine2.setSocketRoomType(payload.gameType);
                                        socketEngine2.setSocketRoomChildType("");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // As with FM, the whisper room's sub-context is attached under
                                // "privacy_double" before the activity starts, and the activity
                                // receives only the Context.
                                roomSocketContext.addContext("privacy_double", new WhisperRoomContextImpl(roomSocketContext, enterRoomResult));
                                WhisperRoomActivity.Companion.Launch(Aty);
                                NotificationCenter.notifyRoom();
                            } else if (TextUtils.equals(payload.gameType, "clocktower")) {
                                try {
                                    SocketEngine socketEngine2 = getEngine();
                                    if (socketEngine2 != null) {
                                        socketEngine2.setSocketRoomType(payload.gameType);
                                        socketEngine2.setSocketRoomChildType("");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                // Clocktower rooms launch through BloodModuleServicesHelper with
                                // the engine token.
                                BloodModuleServicesHelper.launchBloodRoom(Aty, payload.gameType, payload.password, enterRoomResult, engineToken);
                                NotificationCenter.notifyBloodGame(enterRoomResult.room.room_id);
                            } else {
                                try {
                                    SocketEngine socketEngine2 = getEngine();
                                    if (socketEngine2 != null) {
                                        socketEngine2.setSocketRoomType(payload.gameType);
                                        socketEngine2.setSocketRoomChildType("");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                WereWolfModuleServicesHelper.launchWereWolfRoom(Aty, payload.gameType, payload.password, enterRoomResult, engineToken);
                                NotificationCenter.notifyGame(enterRoomResult.room.room_id);
                            }
                            // After the screen is launched, the engine is told to start reporting,
                            // UnifiedBridgeHelper gets success code 1000, and the success callback
                            // receives the raw response string.
                            try {
                                SocketEngine socketEngine2 = getEngine();
                                if (socketEngine2 != null) {
                                    socketEngine2.markReportStart();
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            UnifiedBridgeHelper.enterRoomResult(payload.gameType, 1000);
                            if (EnterRoomSuccess != null) {
                                EnterRoomSuccess.invoke(result);
                            }
                        } catch (Exception e) {
                            PLog.e(TAG, "error: " + e.getMessage());
                            e.printStackTrace();
                            if (EnterRoomFailed != null) {
                                EnterRoomFailed.invoke(MessageUtils.getString(R.string.string_action_failed));
                            }
                            releaseEngine(engineToken);
                        }
                    });
                } catch (Throwable t) {
                    // Reached when parsing or setRoomInfo throws before anything is posted. It
                    // reports network-unavailable and releases the context, and unlike the other
                    // failures it calls back directly rather than through UIActuator.post.
                    t.printStackTrace();
                    if (EnterRoomFailed != null) {
                        EnterRoomFailed.invoke(MessageUtils.getString(R.string.network_is_unavailable));
                    }
                    releaseEngine(engineToken);
                }
            };
            // With jumpEnter the client does not send "enter" itself. Instead an observer waits
            // for a server response event and feeds its payload to EnterSuccess. This overload
            // passes its failure Callback in the last parameter of addEnterListener.
            final boolean canJumpEnter = payload.jumpEnter;
            if (canJumpEnter) {
                PLog.debug(TAG, "no send enter, add listener");
                addEnterListener(socketEngine, EnterSuccess, null, EnterRoomFailed);
            }
            // setData prepare to connect
            socketEngine.setSocketData(payload.socketUrl, payload.gameType, payload.roomId, payload.password, payload.child_type, payload.from, payload.jumpEnter);
            // connectSocket
            socketEngine.setSocketEngineOpenListener(new SocketEngine.SocketEngineOpenListener() {
                @Override
                public void onOpen() {
                    PLog.debug(TAG, "RoomSocketEngine-onOpen");
                    // Without jumpEnter the enter request is sent as soon as the socket opens. Its
                    // failure callback passes the server's response body to EnterRoomFailed and
                    // releases this attempt's token.
                    if (!canJumpEnter) {
                        String event = "enter";
                        nativeRequestMessage(event, sendMsg, (code, responseBody) -> {
                            PLog.debug(TAG, "RoomSocketEngine-onEnter");
                            EnterSuccess.func(responseBody);
                        }, (code, responseBody) -> UIActuator.post(() -> {
                            if (EnterRoomFailed != null) {
                                EnterRoomFailed.invoke(responseBody);
                            }
                            releaseEngine(engineToken);
                        }));
                    }
                }

                @Override
                public void onError() {
                    // Socket errors are reported as network-unavailable and release this attempt.
                    // Once the token is gone releaseEngine finds nothing, so only the first
                    // failure to release actually releases and notifies.
                    UIActuator.post(() -> {
                        if (EnterRoomFailed != null) {
                            EnterRoomFailed.invoke(MessageUtils.getString(R.string.network_is_unavailable));
                        }
                        releaseEngine(engineToken);
                    });
                }
            });
            // Opening comes last, after the socket data, the open listener and any enter observer
            // are in place, so every handler is registered before a connection exists.
            socketEngine.openSocketEngine(payload.roomId, payload.gameType);
        } catch (Exception e) {
            // Setup exceptions are only printed, and no failure callback runs.
            e.printStackTrace();
        }
    }

    /**
     * Entry variant that accepts only gameType "hig_match_rocket" and launches nothing. On success
     * it hands the parsed result together with the room context to EnterRoomSuccess as a
     * FireFoxRankEnterInfo, leaving navigation to the caller. Failures reach EnterRoomFailed as
     * message strings. Like the other overload, it clears all contexts first and only prints setup
     * exceptions, without a callback.
     */
    public synchronized void enterRoom(final EnterRoomPayload payload, final Action<FireFoxRankEnterInfo> EnterRoomSuccess, final Action<String> EnterRoomFailed) {
        try {
            clearContextMap();
            GameEnterRoom.GameEnterRoomItem user = new GameEnterRoom.GameEnterRoomItem();
            user.id = payload.userId;
            user.name = payload.userName;
            user.sex = payload.userSex;
            user.experience = payload.exp;
            user.avatar = payload.avatar;
            GameEnterRoom.GameExtra extra = new GameEnterRoom.GameExtra();
            extra.pt = "android";
            extra.sv = Integer.parseInt("135");
            extra.tz = TimeZoneToolKit.GetCurrentTimeZone();
            extra.v = 202302151;
            extra.lg = Locale.getDefault().getLanguage();
            extra.invitee = payload.invitee;
            extra.inviter = payload.inviter;
            GameEnterRoom data = new GameEnterRoom();

            if (TextUtils.isEmpty(payload.from)) {
                data.from = "";
            } else {
                data.from = payload.from;
            }
            data.room_id = payload.roomId;
            data.password = payload.password;
            data.token = payload.token;
            data.type = payload.gameType;
            data.child_type = payload.child_type;
            data.user = user;
            data.extra = extra;
            final JSONObject sendMsg;
            final String engineToken;
            if ((TextUtils.isEmpty(payload.socketUrl))) {
                UIActuator.post(() -> {
                    if (EnterRoomFailed != null) {
                        EnterRoomFailed.func(MessageUtils.getString(R.string.string_action_failed));
                    }
                });
                return;
            }
            sendMsg = new JSONObject(GsonHelper.getGson().toJson(data));

            // Any other gameType fails here, after clearContextMap has run but before an engine or
            // token is created.
            String type = "";
            if (TextUtils.equals(payload.gameType, "hig_match_rocket")) {
                type = "hig_match_rocket";
            } else {
                UIActuator.post(() -> {
                    if (EnterRoomFailed != null) {
                        EnterRoomFailed.func(MessageUtils.getString(R.string.string_action_failed));
                    }
                });
                return;
            }
            // From here on, the engine is created, stored and made current exactly as in the other
            // overload.
            SocketEngine socketEngine = new SocketEngine(TAG, type, payload.socketEt);
            engineToken = UUID.randomUUID().toString();
            mCurSocketToken = engineToken;
            PLog.d(TAG, "create SocketToken " + engineToken);
            IRoomSocketContext roomSocketContext = new RoomSocketContextImpl(engineToken, socketEngine);
            addSocketContext(engineToken, roomSocketContext);
            final Action<String> EnterSuccess = (result) -> {
                try {
                    long start = System.currentTimeMillis();
                    final EnterRoomResult enterRoomResult = GsonHelper.getGson().fromJson(result, EnterRoomResult.class);
                    long end = System.currentTimeMillis();

                    SocketEngine socketEngine1 = getEngine();
                    if (socketEngine1 != null) {
                        socketEngine1.setRoomInfo(SocketEngine.RoomInfo.createFromEnterResult(enterRoomResult));
                    }

                    PLog.d(TAG, "onOpen: gson cost time " + (end - start));
                    UIActuator.post(() -> {
                        try {
                            // A null parse result is reported with code 1001, and this attempt's
                            // context is released.
                            if (enterRoomResult == null) {
                                if (EnterRoomFailed != null) {
                                    EnterRoomFailed.func(MessageUtils.getString(R.string.string_action_failed));
                                }
                                releaseEngine(engineToken);
                                UnifiedBridgeHelper.enterRoomResult(payload.gameType, 1001);
                                return;
                            }
                            // The type is checked again inside the posted block. With the guard
                            // above, only hig_match_rocket gets here, and any other type would
                            // fail with 1001 and a release.
                            if (TextUtils.equals(payload.gameType, "hig_match_rocket")) {
                                try {
                                    SocketEngine socketEngine2 = getEngine();
                                    if (socketEngine2 != null) {
                                        socketEngine2.setSocketRoomType(payload.gameType);
                                        socketEngine2.setSocketRoomChildType("");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                // where is copied from the payload into the result that goes back
                                // inside FireFoxRankEnterInfo.
                                enterRoomResult.where = payload.where;
                            } else {
                                if (EnterRoomFailed != null) {
                                    EnterRoomFailed.func(MessageUtils.getString(R.string.string_action_failed));
                                }
                                releaseEngine(engineToken);
                                UnifiedBridgeHelper.enterRoomResult(payload.gameType, 1001);
                                return;
                            }
                            try {
                                SocketEngine socketEngine2 = getEngine();
                                if (socketEngine2 != null) {
                                    socketEngine2.markReportStart();
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            // Code 1000 is reported before the caller receives the result and the
                            // live room context.
                            UnifiedBridgeHelper.enterRoomResult(payload.gameType, 1000);
                            if (EnterRoomSuccess != null) {
                                EnterRoomSuccess.func(new FireFoxRankEnterInfo(enterRoomResult, roomSocketContext));
                            }
                        } catch (Exception e) {
                            PLog.e(TAG, "error: " + e.getMessage());
                            e.printStackTrace();
                            if (EnterRoomFailed != null) {
                                EnterRoomFailed.func(MessageUtils.getString(R.string.string_action_failed));
                            }
                            releaseEngine(engineToken);
                        }
                    });
                } catch (Throwable t) {
                    // A parse or setRoomInfo failure is reported directly, not posted, as
                    // network-unavailable, and the context is released.
                    t.printStackTrace();
                    if (EnterRoomFailed != null) {
                        EnterRoomFailed.func(MessageUtils.getString(R.string.network_is_unavailable));
                    }
                    releaseEngine(engineToken);
                }
            };
            // Here the Action failure goes in the fail parameter of addEnterListener and the
            // Callback slot is null, the reverse of the other overload.
            final boolean canJumpEnter = payload.jumpEnter;
            if (canJumpEnter) {
                PLog.debug(TAG, "no send enter, add listener");
                addEnterListener(socketEngine, EnterSuccess, EnterRoomFailed, null);
            }
            // setData prepare to connect
            socketEngine.setSocketData(payload.socketUrl, payload.gameType, payload.roomId, payload.password, payload.child_type, payload.from, payload.jumpEnter);
            // connectSocket
            socketEngine.setSocketEngineOpenListener(new SocketEngine.SocketEngineOpenListener() {
                @Override
                public void onOpen() {
                    PLog.debug(TAG, "RoomSocketEngine-onOpen");
                    // As in the other overload, "enter" is sent on open only when jumpEnter is
                    // false, and a rejection releases this attempt's token.
                    if (!canJumpEnter) {
                        String event = "enter";
                        nativeRequestMessage(event, sendMsg, (code, responseBody) -> {
                            PLog.debug(TAG, "RoomSocketEngine-onEnter");
                            EnterSuccess.func(responseBody);
                        }, (code, responseBody) -> UIActuator.post(() -> {
                            if (EnterRoomFailed != null) {
                                EnterRoomFailed.func(responseBody);
                            }
                            releaseEngine(engineToken);
                        }));
                    }
                }

                @Override
                public void onError() {
                    // Socket errors fail the attempt with network-unavailable and release its
                    // token.
                    UIActuator.post(() -> {
                        if (EnterRoomFailed != null) {
                            EnterRoomFailed.func(MessageUtils.getString(R.string.network_is_unavailable));
                        }
                        releaseEngine(engineToken);
                    });
                }
            });
            socketEngine.openSocketEngine(payload.roomId, payload.gameType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens the screen for a room whose socket is still held. It fails with separate messages
     * when there is no current engine or when the engine reports a socket error. An FM room
     * context takes priority over a voice room, and both launch cases stop the
     * FloatWindowCommander service. If neither applies, the method returns without launching
     * anything and without calling enterRoomFailed.
     */
    public synchronized void restoreRoom(final Context context, boolean willEnterVoiceRoom, Action<Exception> enterRoomFailed) {
        if (getEngine() == null) {
            if (enterRoomFailed != null) {
                enterRoomFailed.func(new Exception(MessageUtils.getString(R.string.string_float_enter_failed1)));
            }
            return;
        }
        if (getEngine().isSocketError()) {
            if (enterRoomFailed != null) {
                enterRoomFailed.func(new Exception(MessageUtils.getString(R.string.string_float_enter_failed2)));
            }
            return;
        }
        if (ContextHelper.Companion.getFMRoomContext() != null) {
            FloatWindowCommander.StopService(context, null);
            FMRoomActivity.Companion.launchActivity(context);
            return;
        }

        // The voice room is reopened only when UserMonitor reports the user in one and
        // VoiceRoomConfig still holds a room id.
        if (UserMonitor.INSTANCE.isInVoiceRoom() && !TextUtils.isEmpty(VoiceRoomConfig.getRoomId())) {
            VoiceRoomActivity.LaunchFromSW(context);
            FloatWindowCommander.StopService(context, null);
            return;
        }
    }

    /**
     * Releases each stored context and then empties the map. Unlike releaseEngine, it posts no
     * notifyOutRoom.
     */
    private synchronized void clearContextMap() {
        ToolKit.travelMap(mRoomSocketContextMap, (key, value) -> {
            value.releaseContext();
            PLog.d(TAG, "release a socketContext[" + key + "] success:" + value.hashCode());
        });
        mRoomSocketContextMap.clear();
    }

    /**
     * A context already stored under the same token is released before it is replaced, so the
     * replaced one is not left unreleased. With the UUID tokens from enterRoom, this normally
     * finds nothing.
     */
    private synchronized void addSocketContext(String token, IRoomSocketContext roomSocketContext) {
        IRoomSocketContext preContext = mRoomSocketContextMap.remove(token);
        if (preContext != null) {
            preContext.releaseContext();
        }
        mRoomSocketContextMap.put(token, roomSocketContext);
        PLog.d(TAG, "put a socketContext[" + token + "] success:" + roomSocketContext.hashCode());
    }

    /**
     * Removes and releases the context only when the token is present, then posts notifyOutRoom. A
     * stale or repeated token does nothing, so the several failure paths can each call this
     * without releasing twice.
     */
    public synchronized void releaseEngine(String token) {
        IRoomSocketContext context = mRoomSocketContextMap.remove(token);
        if (context != null) {
            PLog.d(TAG, "remove a socketContext[" + token + "] success:" + context.hashCode());
            context.releaseContext();
            NotificationCenter.notifyOutRoom();
        }
    }

    /**
     * Releases the context named by the current token, and does not clear the token itself.
     */
    public synchronized void releaseEngine() {
        releaseEngine(getEngineToken());
    }

    /**
     * Returns null when no context is stored under the current token; callers in this class check
     * for that before use.
     */
    public synchronized SocketEngine getEngine() {
        IRoomSocketContext context = mRoomSocketContextMap.get(mCurSocketToken);
        if (context != null) {
            return context.getSocketEngine();
        }
        return null;
    }

    /**
     * The token is returned even after its context has been released or cleared.
     */
    public synchronized String getEngineToken() {
        return mCurSocketToken;
    }

    /**
     * Same lookup as getEngine, but returns the context itself, or null when none is stored.
     */
    public synchronized IRoomSocketContext getRoomEngineContext() {
        return mRoomSocketContextMap.get(mCurSocketToken);
    }

    /**
     * Drops the entry without calling releaseContext or notifyOutRoom, unlike releaseEngine.
     */
    synchronized void removeSocketContext(String token) {
        mRoomSocketContextMap.remove(token);
        PLog.d(TAG, "remove a socketContext[" + token + "]");
    }

    /**
     * Registers a one-shot observer for jumpEnter entries, where the first server response event
     * decides the outcome. It is called right after enterRoom has set mCurSocketToken, so the
     * token captured here is that attempt's token. The method is not synchronized itself and reads
     * the token through synchronized getEngineToken.
     */
    private void addEnterListener(SocketEngine engine, Action<String> success, Action<String> fail, Callback failed) {
        final String token = getEngineToken();
        engine.addSocketEngineObserver(new SocketEngine.SocketEngineObserver() {
            // The other observer callbacks are empty; connection errors reach enterRoom through
            // its open listener's onError instead.
            @Override
            public void onSocketConnect() {

            }

            @Override
            public void onSocketRelease() {

            }

            @Override
            public void onSocketReConnectStart() {

            }

            @Override
            public void onSocketReConnectSuccess() {

            }

            @Override
            public void onSocketReConnectFailed(int attempts, String error) {

            }

            @Override
            public void onSocketDisConnect() {

            }

            @Override
            public void onServerMessageEvent(ServerMessageEvent serverMessageEvent) {

            }

            @Override
            public void onServerResponseEvent(ServerResponseEvent serverResponseEvent) {
                try {
                    // Only code 1000 counts as a successful entry. The payload is turned into a
                    // string and parsed again as EnterRoomResult by the success Action. Any other
                    // code posts the server message to whichever of fail or failed is non-null.
                    if (serverResponseEvent.code == 1000) {
                        success.func(serverResponseEvent.payload.toString());
                    } else {
                        UIActuator.post(() -> {
                            if (fail != null) {
                                fail.func(serverResponseEvent.message);
                                // This releases the token captured when the listener was added,
                                // not whatever context is current when the posted runnable runs.
                                releaseEngine(token);
                            }
                            if (failed != null) {
                                failed.invoke(serverResponseEvent.message);
                                releaseEngine(token);
                            }
                        });
                    }
                } catch (Exception e) {
                    // A failure inside the handler, such as a null payload when building the
                    // string, only shows a short toast. No failure callback runs and the context
                    // stays stored.
                    e.printStackTrace();
                    ToastToolKit.showShort("数据异常，请重试");
                } finally {
                    // The observer is removed after the first response event, whatever its
                    // outcome, so later response events on this engine never reach EnterSuccess.
                    engine.removeSocketEngineObserver(this);
                }
            }
        });
    }
}
