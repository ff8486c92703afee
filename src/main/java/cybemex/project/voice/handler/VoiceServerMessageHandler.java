/*
 * Singleton that takes server messages and server responses from the RxToolKit bus and passes each
 * one on in a fixed order. For each event it first runs the switchers' before-hook on safeHandler.
 * It then converts the event to a VoiceMessageBean on one background thread. Back on safeHandler,
 * it runs its own handling when pre-handlers exist, passes the bean to the data-source manager and
 * then to each UI handler, and last runs the switchers' after-hook. Events are received only after
 * register has been called, and destroy tears the singleton down so that the next getInstance
 * builds a new one.
 */
package cybemex.project.voice.handler;

import android.text.TextUtils;

import com.garteria.PLog;
import com.garteria.RxToolKit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.event.GlobalEvent;
import cybemex.project.common.model.BaseServerEvent;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.ServerResponseEvent;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomAudioSocketManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomGameSocketManager;
import cybemex.project.voice.utils.TransferClassHelper;

public class VoiceServerMessageHandler extends AbstractSocketMessageHandler {

    private static final String TAG = "VoiceServerMessageHandler";

    private static VoiceServerMessageHandler instance;
    private String enginToken = "";
    private boolean needFilter = false;
    private boolean isRegister = false;

    private List<AbstractSocketMessageHandler> PreMessageHandler = new ArrayList<>(0);
    private List<AbstractSocketMessageHandler> UIMessageHandler = new ArrayList<>(0);
    private List<IHandlerSwitcher> switchers = new ArrayList<>(0);
    /**
     * One worker thread, so conversions run one at a time in arrival order and their beans are
     * posted back to safeHandler in that same order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private VoiceServerMessageHandler() {

    }

    /**
     * Creates the single instance lazily under a class lock; after destroy the field is null
     * again, so a new instance with its own new executor is built here.
     */
    public static VoiceServerMessageHandler getInstance() {
        if (instance == null) {
            synchronized (VoiceServerMessageHandler.class) {
                if (instance == null)
                    instance = new VoiceServerMessageHandler();
            }
        }
        return instance;
    }

    /**
     * Only the first call after construction or unRegister takes effect; its token is kept and
     * later handed to the game socket manager's ShutDown when a VoiceDestroyEvent arrives.
     */
    public void register(String token) {
        if (!isRegister) {
            enginToken = token;
            initVoiceRoomDestroyEvent();
            initServerMessageListener();
            initServerResponseListener();
            isRegister = true;
        }
    }

    public void unRegister() {
        // Drops the bus subscriptions and clears the flag so register can subscribe again; the
        // handler lists and the executor are left as they are.
        RxToolKit.UnRegister(this);
        isRegister = false;
    }

    public void registerUIHandler(AbstractSocketMessageHandler handler) {
        // Null and already-present handlers are rejected with an error log, so each handler
        // receives a message at most once.
        if (handler != null && !UIMessageHandler.contains(handler)) {
            UIMessageHandler.add(handler);
        } else {
            PLog.e(TAG, "can't register same handler: " + handler);
        }
    }

    public void unRegisterUIHandler(AbstractSocketMessageHandler handler) {
        UIMessageHandler.remove(handler);
    }

    public void registerPreHandler(AbstractSocketMessageHandler handler) {
        if (handler != null && !PreMessageHandler.contains(handler)) {
            PreMessageHandler.add(handler);
        } else {
            PLog.e(TAG, "can't register same handler: " + handler);
        }
    }

    public void unRegisterPreHandler(AbstractSocketMessageHandler handler) {
        PreMessageHandler.remove(handler);
    }

    public void addHandlerSwitcher(IHandlerSwitcher switcher) {
        if (switcher != null && !switchers.contains(switcher)) {
            switchers.add(switcher);
        }
    }

    public void removeHandlerSwitcher(IHandlerSwitcher switcher) {
        if (switchers.contains(switcher)) {
            switchers.remove(switcher);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseUIHandler();
        // shutdownNow discards any conversion still queued, so its bean is never dispatched; the
        // old executor takes no new tasks, which is why instance is reset to null for getInstance
        // to rebuild.
        executor.shutdownNow();
        unRegister();
        instance = null;
    }

    @Override
    public void handleForceSeat(VoiceMessageBean bean) {
        // A forced seat is handled exactly like a voluntary one.
        handleUpSeat(bean);
    }

    @Override
    public void handleUpSeat(VoiceMessageBean bean) {
        // For each pre-handler, looks up the user named by user_id in the data source and passes
        // that user's current seat to handlePreDownSeat; an unknown or missing user_id skips the
        // call. Example: user_id "42" seated at 3 gives handlePreDownSeat(3) on each pre-handler.
        for (AbstractSocketMessageHandler handler : PreMessageHandler) {
            String userId = bean.payload.optString("user_id");
            EnterRoomResult.EnterRoomUserItem user = VoiceRoomDataSourceManager.getInstance().findUserById(userId);
            if (user != null) {
                handler.handlePreDownSeat(user.position);
            }
        }
    }

    @Override
    public void handleDownSeat(VoiceMessageBean bean) {
        // Same lookup and call as handleUpSeat.
        for (AbstractSocketMessageHandler handler : PreMessageHandler) {
            String userId = bean.payload.optString("user_id");
            EnterRoomResult.EnterRoomUserItem user = VoiceRoomDataSourceManager.getInstance().findUserById(userId);
            if (user != null) {
                handler.handlePreDownSeat(user.position);
            }
        }
    }

    @Override
    public void handleChangeRoomOwner(VoiceMessageBean bean) {
        // The seat comes from the payload through RoomSocketEngineHelper; only an occupied seat
        // triggers handlePreDownSeat, with the position read back from the user found there.
        for (AbstractSocketMessageHandler handler : PreMessageHandler) {
            int position = RoomSocketEngineHelper.getPositionFromJSON(bean.payload);
            EnterRoomResult.EnterRoomUserItem user = VoiceRoomDataSourceManager.getInstance().findUserByPosition(position);
            if (user != null) {
                handler.handlePreDownSeat(user.position);
            }
        }
    }

    private void dispatchToDataHandler(VoiceMessageBean bean) {
        VoiceRoomDataSourceManager.getInstance().handleMessageEvent(bean);
    }

    private void dispatchToUIHandler(VoiceMessageBean bean) {
        int size = UIMessageHandler.size();
        if (size > 0) {
            // Handlers are called in registration order, and null entries are skipped.
            for (int i = 0; i < size; i++) {
                if (UIMessageHandler.get(i) != null) {
                    UIMessageHandler.get(i).handleMessageEvent(bean);
                }
            }
        }
    }

    private void switchHandlerBeforeHandleMessage() {
        for (IHandlerSwitcher switcher : switchers) {
            switcher.switchBeforeHandleMessage();
        }
    }

    private void switchHandlerAfterHandleMessage() {
        for (IHandlerSwitcher switcher : switchers) {
            switcher.switchAfterHandleMessage();
        }
    }

    private void initServerMessageListener() {
        // The bus callback only posts to safeHandler, so filtering and the before-hook run on that
        // handler's thread rather than on the publisher's.
        RxToolKit.Build(this, ServerMessageEvent.class).action(event -> safeHandler.postSafely(() -> {
            try {
                if (!filterType(event))
                    return;
                switchHandlerBeforeHandleMessage();
                // convert off the main thread, then handle back on the handler
                executor.execute(() -> {
                    // Runs on the executor thread; a throw here happens outside both try blocks,
                    // so neither the dispatch nor the after-hook runs for that event.
                    VoiceMessageBean bean = TransferClassHelper.ServerMessage2VoiceMessage(event);
                    safeHandler.postSafely(() -> {
                        try {
                            // This handler's own handling runs first, and only while pre-handlers
                            // are registered or the needFilter field is set, so pre-handlers act
                            // before the data source applies the same bean.
                            if (needFilter()) {
                                handleMessageEvent(bean);
                            }
                            dispatchToDataHandler(bean);
                            dispatchToUIHandler(bean);
                            // The after-hook runs last, pairing with the before-hook called before
                            // conversion; a throw in any dispatch above skips it.
                            switchHandlerAfterHandleMessage();
                        } catch (Throwable e) {
                            ReportEventUtils.reportError(e);
                            PLog.e(TAG, "an error occur when handle server message, ths error is: "
                                    + e.getMessage());
                        }
                    });
                });
            } catch (Exception e) {
                e.printStackTrace();
                ReportEventUtils.reportError(e);
                PLog.e(TAG, "an error occur when handle server message, ths error is: "
                        + e.getMessage());
            }
        })).register();
    }

    private void initServerResponseListener() {
        RxToolKit.Build(this, ServerResponseEvent.class).action(event -> safeHandler.postSafely(() -> {
            try {
                if (!filterType(event))
                    return;
                // Unlike server messages, responses go on only when their type is in the fixed
                // list in filterMessage; all others are dropped before the before-hook runs.
                if (!filterMessage(event.type)) {
                    return;
                }
                switchHandlerBeforeHandleMessage();
                executor.execute(() -> {
                    VoiceMessageBean bean = TransferClassHelper.ServerResponse2VoiceMessage(event);
                    safeHandler.postSafely(() -> {
                        try {
                            if (needFilter()) {
                                handleResponseEvent(bean);
                            }
                            dispatchToDataHandler(bean);
                            dispatchToUIHandler(bean);
                            switchHandlerAfterHandleMessage();
                        } catch (Throwable e) {
                            ReportEventUtils.reportError(e);
                            PLog.e(TAG, "an error occur when handle server response, ths error is: "
                                    + e.getMessage());
                        }
                    });
                });
            } catch (Exception e) {
                ReportEventUtils.reportError(e);
                PLog.e(TAG, "an error occur when handle server response, ths error is: "
                        + e.getMessage());
            }
        })).register();
    }

    private boolean filterType(BaseServerEvent event) {
        if (event.isAudio() || event.isPair()) {
            return true;
        }
        return true;
    }

    private boolean filterMessage(String type) {
        // Exact, case-sensitive match against eleven type names; a null type matches none and
        // returns false.
        return TextUtils.equals(type, "show_game_emoticon") ||
                TextUtils.equals(type, "block_user_list") ||
                TextUtils.equals(type, "unblock_user") ||
                TextUtils.equals(type, "book_song") ||
                TextUtils.equals(type, "pop_song") ||
                TextUtils.equals(type, "enable_auto_sing") ||
                TextUtils.equals(type, "request_free_mode") ||
                TextUtils.equals(type, "accept_free_mode") ||
                TextUtils.equals(type, "s_open_room_decor") ||
                TextUtils.equals(type, "s_close_room_decor") ||
                TextUtils.equals(type, "authorize_sing");
    }

    private void initVoiceRoomDestroyEvent() {
        // On a VoiceDestroyEvent, shuts down the game socket with the token saved by register and
        // the audio socket with a null token.
        RxToolKit.Build(this, GlobalEvent.VoiceDestroyEvent.class)
                .action(event -> {
                    VoiceRoomGameSocketManager.getInstance().ShutDown(enginToken);
                    VoiceRoomAudioSocketManager.getInstance().ShutDown(null);
                }).register();
    }

    private boolean needFilter() {
        return needFilter || PreMessageHandler.size() > 0;
    }

    public void releaseUIHandler() {
        // Empties all three lists, so later events reach only the data-source manager until
        // handlers register again.
        PreMessageHandler.clear();
        UIMessageHandler.clear();
        switchers.clear();
    }
}
