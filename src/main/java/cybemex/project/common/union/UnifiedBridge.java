/*
 * Routes string messages between native code and the RN and JS sides through one lazily created
 * shared instance. Incoming JSON enters through EmitReceive, is parsed into a UnifiedBridgeModel,
 * is offered to each registered UnifiedBridgeFilter and, if none claims it, is handed to every
 * handler registered for its action. Each handler holder is indexed twice, in mObserverMap by
 * observer key and in mActionMap by action, and both maps are updated together so unregistering by
 * key and dispatching by action see the same holders. Outgoing commands are wrapped in a model,
 * then posted on EventBus for RN or emitted through RxToolKit for JS.
 */
package cybemex.project.common.union;

import android.text.TextUtils;
import android.util.Log;

import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.mirezo.ToolKit;
import com.mirezo.action.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.common.union.model.ReactNativeSocketFilter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UnifiedBridge implements IUnifiedBridge {

    private final static String TAG = "UnifiedBridge";

    /**
     * volatile so the double-checked locking in Impl never hands out a partly built instance.
     */
    private static volatile UnifiedBridge mInstance;

    /**
     * Observer key to that observer's holders; lets UnRegisterHandler drop all of one observer's
     * handlers at once.
     */
    private Map<String, RNNativeBridgeObserver> mObserverMap = new HashMap<>();
    /**
     * Action to the holders called when a message with that action arrives; holds the same holder
     * objects as mObserverMap.
     */
    private Map<String, List<RNNativeBridgeHolder>> mActionMap = new HashMap<>();

    /**
     * Config read by filterByReactNative; while null, that method filters nothing.
     */
    private ReactNativeSocketFilter mFilter = null;

    public void setReactFilter(ReactNativeSocketFilter mFilter) {
        this.mFilter = mFilter;
    }

    /**
     * Consulted in insertion order by filterMsg.
     */
    private List<UnifiedBridgeFilter> mBridgeFilters = new ArrayList<>();

    private UnifiedBridge() {

    }

    /**
     * The first check keeps later calls lock-free; the second, under the lock, stops two threads
     * that both saw null from each building an instance.
     */
    public static UnifiedBridge Impl() {
        if (mInstance == null) {
            synchronized (UnifiedBridge.class) {
                if (mInstance == null) {
                    mInstance = new UnifiedBridge();
                }
            }
        }
        return mInstance;
    }


    public static IUnifiedBridge Api() {
        return Impl();
    }

    private void addFilter(UnifiedBridgeFilter filter) {
        if (filter == null) {
            return;
        }
        // contains uses equals, so a filter equal to one already added is ignored rather than
        // consulted twice.
        if (!mBridgeFilters.contains(filter)) {
            mBridgeFilters.add(filter);
        }
    }

    private void removeFilter(UnifiedBridgeFilter filter) {
        if (filter != null) {
            mBridgeFilters.remove(filter);
        }
    }

    /**
     * A message whose action has no registered holders is dropped without any log.
     */
    private void sendMsg(UnifiedBridgeModel model) {
        String action = model.action;
        List<RNNativeBridgeHolder> observers = mActionMap.get(action);
        UnifiedBridgeEvent event = new UnifiedBridgeEvent(model, this);
        if (observers != null) {
            List<RNNativeBridgeHolder> list = new ArrayList<>();
            // Iterates a copy so a handler can register or unregister during dispatch without a
            // ConcurrentModificationException; a holder removed mid-dispatch is still called this
            // round.
            for (RNNativeBridgeHolder holder : new ArrayList<>(observers)) {
                holder.observerHandler.func(event);
                if (holder.autoDispose) {
                    list.add(holder);
                }
            }
            // One-shot holders are removed only after every handler has run, then drop out of both
            // maps.
            for (RNNativeBridgeHolder holder : list) {
                removeBirdgeHolder(holder);
            }
        }
    }

    private void filterMsg(String json) {
        UnifiedBridgeModel model = UnifiedBridgeModel.TurnToUnifiedBridgeModel(json);
        // A null model or empty action is dropped before filters or logging.
        if (model == null || TextUtils.isEmpty(model.action)) {
            return;
        }
        for (UnifiedBridgeFilter filter : mBridgeFilters) {
            // The first filter returning true claims the message, skipping the remaining filters
            // and all handlers.
            if (filter.filterAction(model.action, model.params, model.options, this)) {
                return;
            }
        }
        Log.i("RNNativeBridge", "RNMsg:action=" + model.action);
        sendMsg(model);
    }

    /**
     * type tags the direction: SendCommendIntoRN passes RN_Native and SendCommendIntoJS passes
     * JS_Native.
     */
    private UnifiedBridgeModel createModel(String action, String type, JSONObject params, boolean sync, boolean needcallback, long timeout) {
        UnifiedBridgeModel model = new UnifiedBridgeModel();
        model.action = action;
        model.params = params;
        model.type = type;
        UnifiedBridgeModel.UnifiedBridgeModelOption option = new UnifiedBridgeModel.UnifiedBridgeModelOption();
        option.sync = sync;
        option.needcallback = needcallback;
        option.timeout = timeout;
        model.options = option;
        return model;

    }

    /**
     * Each call makes a new holder, so registering the same key, action and handler twice makes it
     * run twice per message.
     */
    private void register(String observerKey, String action, Action<UnifiedBridgeEvent> observerHandler, boolean autoDispose) {
        List<RNNativeBridgeHolder> list;
        RNNativeBridgeObserver observer = mObserverMap.get(observerKey);
        if (observer != null) {
            list = observer.observerActions;
        } else {
            observer = new RNNativeBridgeObserver();
            observer.observerKey = observerKey;
            observer.observerActions = new ArrayList<>(3);
            list = observer.observerActions;
            mObserverMap.put(observer.observerKey, observer);
        }
        // This one holder object goes into both the observer's list and the action's list, so
        // later removal from either finds the same instance.
        RNNativeBridgeHolder holder = new RNNativeBridgeHolder(observerKey, action, observerHandler, autoDispose);
        list.add(holder);
        list = mActionMap.get(holder.action);
        if (list == null) {
            list = new ArrayList<>();
            mActionMap.put(holder.action, list);
        }
        list.add(holder);
    }

    /**
     * An action list emptied here stays in mActionMap as an empty list, which sendMsg then finds
     * and calls no one from.
     */
    private void removeBirdgeHolder(RNNativeBridgeHolder holder) {
        RNNativeBridgeObserver observer = mObserverMap.get(holder.observerkey);
        if (observer != null) {
            observer.observerActions.remove(holder);
        }
        List<RNNativeBridgeHolder> holders = mActionMap.get(holder.action);
        if (holders != null) {
            holders.remove(holder);
        }
    }

    /**
     * Removes every holder registered under the key and deletes action entries left empty; an
     * unknown key does nothing.
     */
    private void unregister(String observerKey) {
        RNNativeBridgeObserver observer = mObserverMap.remove(observerKey);
        if (observer == null) {
            return;
        }
        RNNativeBridgeHolder holder;
        List<RNNativeBridgeHolder> list = observer.observerActions;
        for (int i = 0; i < list.size(); i++) {
            holder = list.get(i);
            List holders = mActionMap.get(holder.action);
            holders.remove(holder);
            if (holders.isEmpty()) {
                mActionMap.remove(holder.action);
            }
        }
    }

    public static void RegisterFilter(UnifiedBridgeFilter filter) {
        UnifiedBridge.Impl().addFilter(filter);
    }

    public static void UnRegisterFilter(UnifiedBridgeFilter filter) {
        UnifiedBridge.Impl().removeFilter(filter);
    }

    public static void EmitReceive(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        UnifiedBridge.Impl().filterMsg(json);
    }

    /**
     * Keys by class name, so all instances of one class share a key and UnRegisterHandler with any
     * of them removes the handlers of all.
     */
    public static void RegisterHandler(Object observer, String action, Action<UnifiedBridgeEvent> observerHandler) {
        if (observer == null) {
            return;
        }
        RegisterHandler(observer.getClass().getName(), action, observerHandler);
    }

    /**
     * autoDispose defaults to true: the handler runs for the first matching message and is then
     * removed. The three-argument Object form ends up here too.
     */
    public static void RegisterHandler(String observerKey, String action, Action<UnifiedBridgeEvent> observerHandler) {
        RegisterHandler(observerKey, action, observerHandler, true);
    }

    /**
     * Passing false keeps the handler until UnRegisterHandler is called for its key.
     */
    public static void RegisterHandler(Object observer, String action, Action<UnifiedBridgeEvent> observerHandler, boolean autoDispose) {
        if (observer == null) {
            return;
        }
        RegisterHandler(observer.getClass().getName(), action, observerHandler, autoDispose);
    }

    public static void RegisterHandler(String observerKey, String action, Action<UnifiedBridgeEvent> observerHandler, boolean autoDispose) {
        PLog.i(TAG, "RegisterHandler" + " " + action);
        Impl().register(observerKey, action, observerHandler, autoDispose);
    }

    public static void UnRegisterHandler(Object observer) {
        if (observer == null) {
            return;
        }
        UnRegisterHandler(observer.getClass().getName());
    }


    public static void UnRegisterHandler(String observerKey) {
        PLog.i(TAG, "UnRegisterHandler" + " " + observerKey);
        Impl().unregister(observerKey);
    }


    @Override
    public void SendCommendIntoRN(String action) {
        // A bare null picks the JSONObject overload, since null cannot be a boolean; the command
        // goes out with sync true, no callback and timeout 0.
        SendCommendIntoRN(action, null);
    }

    @Override
    public void SendCommendIntoRN(String action, boolean needCallback) {
        SendCommendIntoRN(action, null, true, needCallback, 0);
    }

    @Override
    public void SendCommendIntoRN(String action, JSONObject params) {
        SendCommendIntoRN(action, params, true, false, 0);
    }

    @Override
    public void SendCommendIntoRN(String action, JSONObject params, boolean sync, boolean needBack, long timeOffse) {
        UnifiedBridgeModel model = createModel(action, "RN_Native", params, sync, needBack, timeOffse);
        // The serialised model reaches RN only through the EventBus post in
        // SendCommendIntoRNDirectly.
        SendCommendIntoRNDirectly(model.toJson());
    }

    @Override
    public void SendCommendIntoRNDirectly(String json) {
        // Delivery depends on subscribers registered on the default EventBus for SendEvent.
        EventBus.getDefault().post(new RNNativeEvent.SendEvent(json));
    }


    @Override
    public void SendCommendIntoJS(String action) {
        // Same defaults as the RN side: null params, sync true, no callback, timeout 0.
        SendCommendIntoJS(action, null);
    }

    @Override
    public void SendCommendIntoJS(String action, boolean needCallback) {
        SendCommendIntoJS(action, null, true, needCallback, 0);
    }

    @Override
    public void SendCommendIntoJS(String action, JSONObject params) {
        SendCommendIntoJS(action, params, true, false, 0);
    }

    @Override
    public void SendCommendIntoJS(String action, JSONObject params, boolean sync, boolean needCallback, long timeout) {
        UnifiedBridgeModel model = createModel(action, "JS_Native", params, sync, needCallback, timeout);
        PLog.i(TAG, "sendMessageToJS: " + model.toString());
        // Goes out through RxToolKit rather than EventBus, so JS-side listeners must subscribe
        // there.
        RxToolKit.Emit(new UnifiedBridgeJSEvent(model.toJson()));
    }


    /**
     * With no config or empty data nothing is filtered. Otherwise the result starts true, so an
     * eventName matching no entry's type is filtered; each entry whose type matches resets the
     * decision, and the last match wins. Example: data holds type chat with child key room, value
     * 1; chat with room 1 gives false, room 2 gives true, and gift gives true.
     */
    @Override
    public boolean filterByReactNative(String eventName, JSONObject params) {
        try {
            if (mFilter == null || mFilter.data == null || ToolKit.isEmpty(mFilter.data)) {
                return false;
            }
            boolean isFilter = true;
            for (ReactNativeSocketFilter.ReactNativeSocketFilterData data : mFilter.data) {
                if (TextUtils.equals(data.type, eventName)) {
                    if (!ToolKit.isEmpty(data.chlid)) {
                        // filtered unless one of the child key/value pairs matches
                        isFilter = true;
                        for (ReactNativeSocketFilter.ReactNativeSocketFilterChildType childType : data.chlid) {
                            if (TextUtils.equals(params.optString(childType.key), childType.value)) {
                                isFilter = false;
                                break;
                            }
                        }
                    } else {
                        // A matching type with no children lets every event of that type through.
                        isFilter = false;
                    }
                }
            }
            return isFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private static class RNNativeBridgeObserver {
        public String observerKey;
        public List<RNNativeBridgeHolder> observerActions;
    }


    /**
     * A single registration. It does not override equals, so list removal matches by identity;
     * autoDispose true removes it after its first dispatch in sendMsg.
     */
    private static class RNNativeBridgeHolder {
        public String observerkey;
        public String action;
        public Action<UnifiedBridgeEvent> observerHandler;
        public boolean autoDispose;

        public RNNativeBridgeHolder(String observerkey, String action, Action<UnifiedBridgeEvent> observerHandler, boolean autoDispose) {
            this.observerkey = observerkey;
            this.action = action;
            this.observerHandler = observerHandler;
            this.autoDispose = autoDispose;
        }
    }

}
