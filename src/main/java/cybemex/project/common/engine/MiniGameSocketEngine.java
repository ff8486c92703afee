/*
 * Every public method is synchronized on the instance, so swapping, reading and using the engine
 * field happen as one step. getEngine hands out the live SocketEngine for direct calls. A session
 * is set up by initEngineAndEnter and followed by startPollMessage; releaseDelay ends it. After
 * that, engineExist is false and requests are dropped until the next init. The enter payload joins
 * the launch's room, password and child type with the user's identity and token from the global
 * user state.
 */
package cybemex.project.common.engine;

import android.text.TextUtils;

import com.R;
import com.garteria.PLog;
import com.garteria.TimeZoneToolKit;
import com.nornedex.GlobalUserState;

import org.json.JSONObject;

import java.util.Locale;

import cn.sytarex.support.GsonHelper;
import cybemex.project.common.engine.task.SocketCallBack;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.GameEnterRoom;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.minigame.model.MiniGameLaunch;

/**
 * The one socket of a mini game session (socket type "mini_game"). initEngineAndEnter drops any
 * previous engine, connects to the launch's server and, once open, sends "enter" for the launch's
 * room; the parsed enter result or the error reaches the callback on the socket thread. Requests
 * made while no engine exists are dropped and their callbacks never run.
 */
public class MiniGameSocketEngine {

    /**
     * Used both as the log tag and as the name handed to the SocketEngine.
     */
    private static final String TAG = "MiniGameSocketEngine";

    public interface EnterCallBack {
        /** Exactly one of result and error is non-null. */
        void onResult(EnterRoomResult result, Exception error);
    }

    /**
     * Null between sessions; each init replaces it, and both release paths set it back to null.
     */
    private SocketEngine mEngine;

    public synchronized boolean engineExist() {
        return mEngine != null;
    }

    public synchronized SocketEngine getEngine() {
        return mEngine;
    }

    public synchronized void nativeRequestMessage(String type, JSONObject data, SocketCallBack successCallBack, SocketCallBack errorCallBack) {
        if (mEngine != null) {
            mEngine.nativeRequestMessage(type, data, successCallBack, errorCallBack);
        }
    }

    public synchronized void initEngineAndEnter(MiniGameLaunch launch, EnterCallBack callBack) {
        // Releasing first closes any earlier socket at once, without letting its queue drain, so
        // at most one engine is held.
        releaseNow();
        // Here the callback runs at once on the caller's thread with a generic failure, and no
        // engine is left behind because releaseNow already cleared it.
        if (launch == null || TextUtils.isEmpty(launch.getServer())) {
            callBack.onResult(null, new Exception(MessageUtils.getString(R.string.string_action_failed)));
            return;
        }
        // The engine is stored before the enter data is built, so the catch below can drop it
        // through releaseNow.
        final SocketEngine engine = new SocketEngine(TAG, SocketEngine.MINI_GAME);
        mEngine = engine;
        final JSONObject enter;
        try {
            // Gson turns the payload into a string, which is then parsed into the JSONObject that
            // nativeRequestMessage takes. A failure here releases the new engine and passes the
            // exception itself to the callback.
            enter = new JSONObject(GsonHelper.getGson().toJson(createEnterData(launch)));
        } catch (Exception e) {
            releaseNow();
            callBack.onResult(null, e);
            return;
        }
        engine.setSocketData(launch.getServer(), SocketEngine.MINI_GAME, launch.getRoomId(), launch.getPassword(), launch.getType(), "", false);
        engine.setSocketEngineOpenListener(new SocketEngine.SocketEngineOpenListener() {
            @Override
            public void onOpen() {
                // "enter" goes out only once the socket reports open. The lambda uses the local
                // engine, not mEngine, so a later init cannot redirect this request. The error
                // callback puts the server's response body into the exception message.
                engine.nativeRequestMessage("enter", enter, (code, responseBody) -> {
                    EnterRoomResult result = null;
                    try {
                        result = GsonHelper.getGson().fromJson(responseBody, EnterRoomResult.class);
                    } catch (Exception e) {
                        PLog.e(TAG, "enter result: " + e);
                    }
                    // A body that parses but has no room fails just like one that does not parse;
                    // the parse error is only logged.
                    if (result == null || result.room == null) {
                        callBack.onResult(null, new Exception(MessageUtils.getString(R.string.string_action_failed)));
                    } else {
                        callBack.onResult(result, null);
                    }
                }, (code, responseBody) -> callBack.onResult(null, new Exception(responseBody)));
            }

            @Override
            public void onError() {
                callBack.onResult(null, new Exception(MessageUtils.getString(R.string.network_is_unavailable)));
            }
        });
        // Opening comes last, after the socket data and the open listener are in place.
        engine.openSocketEngine(launch.getRoomId(), SocketEngine.MINI_GAME);
    }

    /**
     * type is always MINI_GAME; extra carries the fixed platform "android", the current time zone
     * and the language code of the default locale, e.g. "en".
     */
    private static GameEnterRoom createEnterData(MiniGameLaunch launch) {
        GlobalUserState state = GlobalUserState.getGlobalState();
        GameEnterRoom.GameEnterRoomItem user = new GameEnterRoom.GameEnterRoomItem();
        user.id = state.getUserId();
        user.name = state.getUserName();
        user.sex = state.getUserSex();
        user.experience = state.getUserExp();
        user.avatar = state.getUserIcon();
        GameEnterRoom.GameExtra extra = new GameEnterRoom.GameExtra();
        extra.pt = "android";
        extra.tz = TimeZoneToolKit.GetCurrentTimeZone();
        extra.lg = Locale.getDefault().getLanguage();
        GameEnterRoom data = new GameEnterRoom();
        data.type = SocketEngine.MINI_GAME;
        data.child_type = launch.getType();
        data.room_id = launch.getRoomId();
        data.password = launch.getPassword();
        data.token = state.getToken();
        data.user = user;
        data.extra = extra;
        return data;
    }

    public synchronized void startPollMessage() {
        if (mEngine != null) {
            mEngine.startPollMessage();
        }
    }

    /** Lets queued messages (such as "leave") go out before the socket closes. */
    public synchronized void releaseDelay() {
        // The field is cleared at once, so calls made while the old socket drains see no engine.
        if (mEngine != null) {
            mEngine.releaseDelay();
            mEngine = null;
        }
    }

    /**
     * Not synchronized itself; it is called only from synchronized initEngineAndEnter.
     */
    private void releaseNow() {
        if (mEngine != null) {
            mEngine.release();
            mEngine = null;
        }
    }
}
