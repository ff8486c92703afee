/*
 * Sends the voice room's user actions to the server as named socket messages with JSON payloads,
 * through the application's socket engine helper or RoomSocketEngineHelper. init registers this
 * object on the EventBus so that engine volume events reach onEvent, and destroy must unregister
 * it. Volume reports are sent only while recording is open and only when the level has moved far
 * enough from the last reported value. Move updates are rate-limited by time, except for status 0,
 * which always goes out. The other methods each build one payload and send it, passing the
 * caller's callbacks through or attaching a toast for failures.
 */
package cybemex.project.voice.component;

import android.util.Log;

import cn.sytarex.support.GsonHelper;

import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;

import cybemex.project.MainApplication;
import cybemex.project.common.engine.OrbitEngineManager;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.engine.gme.GMEEvent;
import cybemex.project.common.engine.task.SocketCallBack;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.action.ServerActionThrowToys;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AnonymousSenderImpl implements AnonymousSender {

    private final static String TAG = "AnonymousSenderImpl";

    //记录上次音量大小
    private int lastVolume = 0;
    //差值大于的话就上报
    private int sendVolumeLine = 10;


    //记录上次发送位置的时间
    private long lastSendTime = 0l;

    //间隔多少时间上报一次位置
    private long sendTimeDur = 50;


    /**
     * Must run before any volume events are expected, because onEvent is only called while this
     * object is registered.
     */
    @Override
    public void init() {
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread, so lastVolume needs no locking. While recording is closed, events
     * are dropped and lastVolume is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GMEEvent.Volume volumeEvent) {
        Log.i(TAG, "onEvent: receive volume " + volumeEvent.getVolume());
        if (!OrbitEngineManager.INSTANCE.isRecordOpen()) {
            return;
        }
        Log.i(TAG, "onEvent: receive volume " + volumeEvent.getVolume());
        // The threshold is inclusive and is measured against the last sent value, not the last
        // received one. For example, with lastVolume 0, a volume of 7 is skipped, 12 is sent and
        // becomes lastVolume, and a later 3 is skipped because |3-12| is 9.
        if (Math.abs(volumeEvent.getVolume() - lastVolume) >= sendVolumeLine) {
            sendVolume(volumeEvent.getVolume());
            lastVolume = volumeEvent.getVolume();
        }
    }

    /**
     * If put fails, the stack trace is printed and the empty object is still sent. No callbacks
     * are attached, so the outcome is never observed.
     */
    private void sendVolume(int volume) {
        JSONObject data = new JSONObject();
        try {
            data.put("volume", volume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainApplication.getInstance().getSocketEngineHelper()
                .nativeSendMessageWithResponse("gme_state", data, null, null);
    }


    @Override
    public void sendMove(int status, float x, float y) {
        //时间控制
        if (status == 0) {
            // Status 0 bypasses the throttle. Resetting lastSendTime to 0 also guarantees that the
            // next non-zero move is sent at once.
            RoomSocketEngineHelper.sendMoveState(status, x, y);
            lastSendTime = 0;
        } else {
            long currentSendTime = System.currentTimeMillis();
            // Drops moves that arrive less than 50 ms after the last one sent. For example, after
            // a send at t=1000, a move at 1030 is dropped and one at 1050 is sent. Because of abs,
            // a clock that jumps backwards by 50 ms or more also lets a move through.
            if (Math.abs(currentSendTime - lastSendTime) < sendTimeDur) {
                return;
            }
            RoomSocketEngineHelper.sendMoveState(status, x, y);
            lastSendTime = currentSendTime;
        }
    }

    @Override
    public void sendThrowToys(String type, float toX, float toY, SocketCallBack success, SocketCallBack failed) {
        try {
            // The sender's seat position and id come from the room data. If the current user is
            // not found there, nothing is sent and neither callback fires.
            String userId = GlobalUserState.getGlobalState().getUserId();
            EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserById(userId);
            if (item != null) {
                ServerActionThrowToys throwToys = new ServerActionThrowToys();
                throwToys.fromPosition = item.position;
                throwToys.fromUserId = item.id;
                throwToys.toX = toX;
                throwToys.toY = toY;
                throwToys.type = type;

                // The same values are also written under a second set of field names, so the
                // payload carries each value under both names.
                throwToys.giftType = type;
                throwToys.user_id = item.id;
                throwToys.position = item.position;

                // The object is serialized with Gson and re-parsed into a JSONObject. A parse
                // failure is caught and printed, and nothing is sent.
                JSONObject data = new JSONObject(GsonHelper.getGson().toJson(throwToys));
                MainApplication.getInstance().getSocketEngineHelper()
                        .nativeSendMessageWithResponse("throw_toys", data, success, failed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void upSeat(int position, String role, SocketCallBack success, SocketCallBack failed) {
        JSONObject data = new JSONObject();
        try {
            data.put("role", role);
            // A negative position leaves out dest_position, so only the role is sent.
            if (position >= 0) {
                data.put("dest_position", position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainApplication.getInstance().getSocketEngineHelper()
                .nativeSendMessageWithResponse("up_seat", data, success, failed);
    }


    @Override
    public void downSeat(int position, SocketCallBack success, SocketCallBack failed) {
        JSONObject data = new JSONObject();
        try {
            data.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainApplication.getInstance().getSocketEngineHelper()
                .nativeSendMessageWithResponse("down_seat", data, success, failed);
    }

    @Override
    public void kickOut(int position) {
        JSONObject data = new JSONObject();
        try {
            data.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainApplication.getInstance().getSocketEngineHelper()
                .nativeSendMessageWithResponse("kick_out", data, null, (code, message) -> {
                    ToastToolKit.showShort(message);
                });
    }

    @Override
    public void backToAudio() {
        // Sent with a null payload and no callbacks.
        MainApplication.getInstance().getSocketEngineHelper()
                .nativeSendMessageWithResponse("back_to_audio", null, null, null);
    }

    @Override
    public void addBlack(String position) {
        // On success, the user status for that position is set to 0. On failure, the server
        // message is toasted.
        RoomSocketEngineHelper.addVoiceBlack(position,
                (code, message) -> {
                    VoiceSocketHelper.setUserStatus(position, 0, null, null);
                },
                (code, message) -> {
                    ToastToolKit.showShort(message);
                });
    }

    @Override
    public void destroy() {
        // Pairs with init. Without it, the EventBus keeps a reference to this object and keeps
        // delivering volume events.
        EventBus.getDefault().unregister(this);
    }
}
