/*
 * Bridges the global socket service and the mini-game screens in both directions. Outgoing: the
 * constructor subscribes to MiniGameSendMsgToGlobalEvent through RxToolKit, so any code that emits
 * that event has its type and payload sent over the held global service until destroy unregisters
 * the subscription. Incoming: isCareType accepts two message types, and handleMessage then
 * compares the type with its own set of sub-types. It parses the JSON payload into a model and
 * rebroadcasts it through RxToolKit, EventDispatcher or EventBus, sometimes with a toast.
 */
package cybemex.project.minigame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.mirezo.event.EventDispatcher;

import cybemex.project.UserMonitor;
import cybemex.project.common.BaseGlobalServiceHandler;
import cybemex.project.common.IGlobalService;
import cybemex.project.common.RNActivityManager;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.model.action.ServerActionMiniGameInvitedSuccess;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.minigame.event.MiniGameSendMsgToGlobalEvent;
import cybemex.project.minigame.model.GlobalSocketJoinRoom;
import cybemex.project.minigame.model.MiniGameBeCanceled;
import cybemex.project.minigame.model.MiniGameBeInvited;
import cybemex.project.minigame.model.MiniGameInviteBeRefused;
import cybemex.project.voice.event.VoiceEvent;

import org.greenrobot.eventbus.EventBus;

public class MiniGameGlobalServiceHandler extends BaseGlobalServiceHandler {

    private static final String TAG = "MiniGameServiceHandler";

    public MiniGameGlobalServiceHandler(IGlobalService service) {
        super(service);
        // Registering here makes the send path live as soon as the handler is constructed; the
        // subscription is keyed by this instance and released in destroy.
        initListener();
    }

    private void initListener() {
        RxToolKit.Build(this, MiniGameSendMsgToGlobalEvent.class).action(
                sendMsgToGlobalEvent -> {
                    // When no service is held, the event is dropped without being queued or
                    // reported.
                    if (mGlobalService != null) {
                        mGlobalService.sendMessage(sendMsgToGlobalEvent.type, sendMsgToGlobalEvent.payload);
                    }
                }
        ).register();
    }

    @Override
    public boolean isCareType(String type) {
        // TextUtils.equals is null-safe, so a null type is simply not claimed.
        return TextUtils.equals(type, "play_mini_game_server") ||
                TextUtils.equals(type, "play_mini_game");
    }

    @Override
    public void handleMessage(String type, String payload) {
        Log.i(TAG, "handleMessage: " + type + ", payload " + payload);
        if (TextUtils.equals(type, "join_room")) {
            // While the user cannot enter a mini-game room, the join is dropped before parsing, so
            // no event is emitted and no room is opened.
            if (!UserMonitor.INSTANCE.canEnterMiniGameRoom()) {
                PLog.e(TAG, "is in gaming, so can't join mini game room ");
                return;
            }
            // Unlike the other branches, this parse has no try block, so a parse exception
            // propagates to the caller of handleMessage.
            GlobalSocketJoinRoom globalSocketJoinRoom = GsonHelper.getGson().fromJson(payload, GlobalSocketJoinRoom.class);
            RxToolKit.Emit(globalSocketJoinRoom);
            // The same parsed object goes to both Rx subscribers and EventDispatcher listeners,
            // and this happens before any room launch.
            EventDispatcher.INSTANCE.emitEvent(globalSocketJoinRoom);
            // The invite is agreed: the game's room is entered from the home screen.
            Activity home = RNActivityManager.INSTANCE.GetRNActivity();
            if (home != null && globalSocketJoinRoom.data != null) {
                // The launch is posted to the UI thread and needs both a live home activity and a
                // data block; otherwise the events above still fire but no room opens.
                UIActuator.post(() -> RoomLaunchActivity.LaunchForAmusement(home, globalSocketJoinRoom.data.room_id, globalSocketJoinRoom.data.type));
            }
        } else if (TextUtils.equals(type, "invite_be_refused")) {
            try {
                MiniGameInviteBeRefused result = GsonHelper.getGson().fromJson(payload, MiniGameInviteBeRefused.class);
                // The toast comes first, so if the payload has no target_user the exception is
                // caught here and neither the dispatcher event nor the EventBus refusal is sent.
                ToastToolKit.showShort(MessageUtils.getString(R.string.mini_game_sytarex_be_refused, result.target_user.name));
                EventDispatcher.INSTANCE.emitEvent(result);
                EventBus.getDefault().post(new VoiceEvent.RefusedInvite(result.target_user_id, result.game_type));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "invite_is_vaild")) {
            UIActuator.post(() -> ToastToolKit.showShort(MessageUtils.getString(R.string.mini_game_sytarex_vaild)));
        } else if (TextUtils.equals(type, "invited_success")) {
            UIActuator.post(() -> ToastToolKit.showShort(MessageUtils.getString(R.string.mini_game_sytarex_success)));
            if (TextUtils.equals(type, "invited_success")) {
                try {
                    // The success toast is already queued before this parse, so a failed parse
                    // only skips the EventBus post.
                    ServerActionMiniGameInvitedSuccess result = GsonTurnToolKit.turn(payload, ServerActionMiniGameInvitedSuccess.class);
                    EventBus.getDefault().post(result);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(type, "be_invited")) {
            try {
                MiniGameBeInvited result = GsonTurnToolKit.turn(payload, MiniGameBeInvited.class);
                EventDispatcher.INSTANCE.emitEvent(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "invite_be_canceled")) {
            try {
                MiniGameBeCanceled result = GsonTurnToolKit.turn(payload, MiniGameBeCanceled.class);
                EventDispatcher.INSTANCE.emitEvent(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the Rx subscription made in initListener, after the base class cleanup.
        RxToolKit.UnRegister(this);
    }
}
