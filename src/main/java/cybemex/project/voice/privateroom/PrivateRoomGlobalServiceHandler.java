package cybemex.project.voice.privateroom;

import android.app.Activity;
import android.text.TextUtils;

import com.garteria.UIActuator;

import cybemex.project.common.RNActivityManager;
import cybemex.project.common.BaseGlobalServiceHandler;
import cybemex.project.common.IGlobalService;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.engine.GlobalSocketConstant;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.minigame.model.GlobalSocketJoinRoom;

/**
 * Global-socket side of the whisper room: once both sides of a private room invite agree, the
 * server sends join_room and the room is entered.
 */
public class PrivateRoomGlobalServiceHandler extends BaseGlobalServiceHandler {

    public PrivateRoomGlobalServiceHandler(IGlobalService service) {
        super(service);
    }

    @Override
    public boolean isCareType(String type) {
        return TextUtils.equals(type, GlobalSocketConstant.PRIVATE_ROOM_SERVER_TYPE)
                || TextUtils.equals(type, GlobalSocketConstant.PRIVATE_ROOM_TYPE);
    }

    @Override
    public void handleMessage(String type, String payload) {
        if (!TextUtils.equals(type, "join_room")) {
            return;
        }
        GlobalSocketJoinRoom joinRoom = GsonTurnToolKit.turn(payload, GlobalSocketJoinRoom.class);
        if (joinRoom == null || joinRoom.data == null || TextUtils.isEmpty(joinRoom.data.room_id)) {
            return;
        }
        // Rooms are started from the home screen: a service's context can't start an activity.
        Activity home = RNActivityManager.INSTANCE.GetRNActivity();
        if (home != null) {
            UIActuator.post(() -> RoomLaunchActivity.LaunchForRoom(home,
                    "TYPE_EVENT_ROOM_FROM_CHAT", joinRoom.data.room_id, "privacy_double"));
        }
    }
}
