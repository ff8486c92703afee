/*
 * Routes a request to enter a game or voice room based on where the user already is. enterRoom
 * first settles cases needing no new entry: rejoining the current voice or FM room, confirming via
 * dialog before leaving an FM room, or refusing while a floating window is open. Otherwise
 * enterRoomInner builds an EnterRoomPayload, creating the room first when asked, and realEnter
 * looks up the server, prompts for a missing required password and hands the payload to the socket
 * engine. Network results are moved to the UI thread first, and every afterEnter call here passes
 * an empty room id.
 */
package cybemex.project.common.bridge.game;

import android.content.Context;
import android.text.TextUtils;

import com.R;
import com.garteria.ThreadToolKit;
import com.garteria.ToastToolKit;
import com.garteria.logger.LogUtil;
import com.nornedex.GlobalUserState;

import cybemex.project.MainApplication;
import cybemex.project.UserMonitor;
import cybemex.project.api.CommonAPI;
import cybemex.project.common.engine.RoomSocketEngine;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IVoiceRoomContext;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.floatwindow.FloatWindowCommander;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.EnterRoomPayload;
import cybemex.project.common.model.GameActionBean;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.voice.dialog.RoomPasswordDialog;
import cybemex.project.voice.dialog.VoiceTurnRoomDialog;
import cybemex.project.voice.manager.VoiceTopicManager;

import org.greenrobot.eventbus.EventBus;

public class GameHandler implements IGameAction {

    @Override
    public void enterRoom(GameActionBean gameActionBean, Context context, EnterGameCallback enterGameCallback) {
        // A null bean returns without calling either callback method.
        if (gameActionBean == null) {
            return;
        }
        // The branches are exclusive: in a voice room with a different room id, control skips the
        // FM and floating-window checks and goes to entry below.
        if (UserMonitor.INSTANCE.isInVoiceRoom()) {//在语音房里
            IVoiceRoomContext inContext = ContextHelper.Companion.getVoiceRoomContext();
            if (inContext != null && TextUtils.equals(gameActionBean.getRoomId(), inContext.getRoomId())) {
                // Same room: only a floating window is reopened and afterEnter reports at once;
                // the callback must be non-null on these early paths, as it is called unchecked.
                if (FloatWindowCommander.IsFloatWindowOpen()) {
                    FloatWindowCommander.ReEnterRoom();//重新进入语音房
                }
                enterGameCallback.afterEnter("", "");
                return;
            }
        } else if (UserMonitor.INSTANCE.isInFMRoom()) {//在电台房里
            if (TextUtils.equals(gameActionBean.getRoomId(), ContextHelper.Companion.getFMRoomContext().getRoomId())) {
                if (FloatWindowCommander.IsFloatWindowOpen()) {
                    FloatWindowCommander.ReEnterRoom();//重新进入电台房
                }
                enterGameCallback.afterEnter("", "");
                return;
            }
            // A different FM room needs confirmation: the dialog shows and enterRoom returns, so
            // the audio preload below is skipped and entry starts only from the dialog callback.
            VoiceTurnRoomDialog dialog = new VoiceTurnRoomDialog(context);
            dialog.setWhenTurn((define) -> {
                dialog.dismiss();
                enterRoomInner(gameActionBean, context, enterGameCallback);
                // enterRoomInner runs for either value of define; when define is false,
                // beforeEnter is reported a second time, a RoomTransEvent with the bean is posted,
                // and afterEnter follows before the asynchronous entry ends.
                if (!define) {
                    enterGameCallback.beforeEnter();
                    EventBus.getDefault().post(new ActivityEvent.RoomTransEvent(gameActionBean));
                    enterGameCallback.afterEnter("", "");
                }
            });
            dialog.show();
            return;
        } else if (FloatWindowCommander.IsFloatWindowOpen()) { //悬浮窗已打开
            ToastToolKit.showShort(R.string.mini_game_enter_error);
            enterGameCallback.afterEnter("", "");
            return;
        }
        // For audio rooms, the topic and active lists for the target room are requested before
        // entry starts.
        if (TextUtils.equals(gameActionBean.getLevel(), "audio")) {
            VoiceTopicManager.getInstance().getTopicList(gameActionBean.getRoomId());
            VoiceTopicManager.getInstance().getActiveList();
        }
        enterRoomInner(gameActionBean, context, enterGameCallback);
    }

    private void enterRoomInner(GameActionBean gameActionBean, Context context, EnterGameCallback enterGameCallback) {

        if (gameActionBean == null) {
            return;
        }
        if (enterGameCallback != null) {
            enterGameCallback.beforeEnter();
        }
        EnterRoomPayload payload = new EnterRoomPayload();
        payload.gameType = gameActionBean.getLevel();
        payload.child_type = gameActionBean.getChildType();
        payload.roomId = gameActionBean.getRoomId();
        payload.userId = gameActionBean.getUserId();
        payload.token = gameActionBean.getToken();
        payload.password = gameActionBean.getPassword();
        payload.active_count = gameActionBean.getPersons();
        String location = gameActionBean.getLocation();
        // When creating, the payload's room id is replaced by the id the server returns before the
        // server lookup; a failure ends with afterEnter carrying the exception message.
        if (gameActionBean.isCreate()) {
            CommonAPI.createGameRoom(gameActionBean, (createRoomBean, e) -> {
                ThreadToolKit.postIntoUIThread(() -> {
                    if (e == null) {
                        payload.roomId = createRoomBean.room_id;
                        realEnter(payload, context, location, "", enterGameCallback);
                    } else {
                        if (enterGameCallback != null) {
                            enterGameCallback.afterEnter("", e.getMessage());
                        }
                    }
                });
            });
        } else {
            realEnter(payload, context, location, "", enterGameCallback);
        }
    }


    private void realEnter(EnterRoomPayload payload, Context context, String location, String msg, EnterGameCallback enterGameCallback) {
        // The lookup uses the global user id and location, not payload.userId or the bean's
        // location.
        ApiManager.ServerGet(payload.gameType, payload.child_type, payload.roomId, GlobalUserState.getGlobalState().getUserId(), payload.active_count, GlobalUserState.getGlobalState().getUserLocation(), (serverGet, e) -> {
            ThreadToolKit.postIntoUIThread(() -> {
                if (e == null) {
                    // A password prompt appears only when the server requires one and the payload
                    // has none; otherwise the given password is sent as is.
                    if ((serverGet.password_needed && TextUtils.isEmpty(payload.password))) {
                        String title = MessageUtils.getString(com.R.string.string_common_room_id, serverGet.display_room_id);
                        // The payload is completed from the server reply only after a password is
                        // entered; the last handler is empty, so that dialog outcome calls no
                        // afterEnter.
                        RoomPasswordDialog roomPasswordDialog = new RoomPasswordDialog(title, context, "", password -> {
                            RoomSocketEngine helper = MainApplication.get().getSocketEngineHelper();
                            payload.gameType = serverGet.type;
                            payload.roomId = serverGet.room_id;
                            payload.socketUrl = serverGet.server;
                            payload.socketEt = serverGet.et;
                            payload.password = password;
                            // Both outcomes log the engine's message; failure reports a fixed
                            // localized error text instead.
                            helper.enterRoom(context, payload, s -> {
                                LogUtil.d(s);
                                if (enterGameCallback != null) {
                                    enterGameCallback.afterEnter("", "");
                                }
                            }, s -> {
                                LogUtil.d(s);
                                if (enterGameCallback != null) {
                                    enterGameCallback.afterEnter("", MessageUtils.getString(R.string.string_float_enter_failed1));
                                }

                            });
                        }, string -> {
                        });
                        roomPasswordDialog.show();
                    } else {
                        RoomSocketEngine helper = MainApplication.get().getSocketEngineHelper();
                        // Type, room id, server URL and et come from the server reply and override
                        // the values taken from the bean.
                        payload.gameType = serverGet.type;
                        payload.roomId = serverGet.room_id;
                        payload.socketUrl = serverGet.server;
                        payload.socketEt = serverGet.et;
                        payload.password = payload.password;
                        helper.enterRoom(context, payload, s -> {
                            LogUtil.d(s);
                            if (enterGameCallback != null) {
                                enterGameCallback.afterEnter("", "");
                            }
                        }, s -> {
                            LogUtil.d(s);
                            if (enterGameCallback != null) {
                                enterGameCallback.afterEnter("", MessageUtils.getString(R.string.string_float_enter_failed1));
                            }
                        });
                    }
                } else {
                    // A failed lookup reports the exception message.
                    if (enterGameCallback != null) {
                        enterGameCallback.afterEnter("", e.getMessage());
                    }
                }
            });
        });
    }
}
