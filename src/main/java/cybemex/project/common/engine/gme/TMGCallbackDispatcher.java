/*
 * Exactly one dispatcher exists, and the engine receives its delegate through getItmgDelegate. The
 * map of registrations is guarded by locking on the map itself. OnEvent copies the type's list
 * under that lock and calls the listeners outside it. A listener may therefore add or remove
 * delegates while an event is being delivered, and the change applies from the next event on.
 */
package cybemex.project.common.engine.gme;

import android.content.Intent;

import com.gme.TMG.ITMGContext;
import com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one delegate handed to the GME engine: each event goes to the listeners added for its type,
 * in the order they were added.
 */
public class TMGCallbackDispatcher {

    private static final TMGCallbackDispatcher INSTANCE = new TMGCallbackDispatcher();

    /**
     * A list is created on the first add for its type and is only emptied by removes afterwards;
     * clear() drops every type at once.
     */
    private final Map<ITMG_MAIN_EVENT_TYPE, List<TMGDispatcherBase>> mDelegates = new HashMap<>();

    private final ITMGContext.ITMGDelegate mItmgDelegate = new ITMGContext.ITMGDelegate() {
        @Override
        public void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data) {
            List<TMGDispatcherBase> listeners;
            synchronized (mDelegates) {
                List<TMGDispatcherBase> registered = mDelegates.get(type);
                if (registered == null) {
                    // An event of a type that never had a registration is dropped.
                    return;
                }
                listeners = new ArrayList<>(registered);
            }
            for (TMGDispatcherBase listener : listeners) {
                listener.OnEvent(type, data);
            }
        }
    };

    public static TMGCallbackDispatcher getInstance() {
        return INSTANCE;
    }

    public ITMGContext.ITMGDelegate getItmgDelegate() {
        return mItmgDelegate;
    }

    public void AddDelegate(ITMG_MAIN_EVENT_TYPE type, TMGDispatcherBase delegate) {
        synchronized (mDelegates) {
            List<TMGDispatcherBase> list = mDelegates.get(type);
            if (list == null) {
                list = new ArrayList<>();
                mDelegates.put(type, list);
            }
            // Duplicates are ignored, so a delegate added twice for one type is called once per
            // event.
            if (!list.contains(delegate)) {
                list.add(delegate);
            }
        }
    }

    public void RemoveDelegate(ITMG_MAIN_EVENT_TYPE type, TMGDispatcherBase delegate) {
        synchronized (mDelegates) {
            List<TMGDispatcherBase> list = mDelegates.get(type);
            if (list != null) {
                // Removing a delegate that was never added is a no-op.
                list.remove(delegate);
            }
        }
    }

    public void clear() {
        synchronized (mDelegates) {
            // Drops every registration of every type, so no listener hears anything until it adds
            // itself again.
            mDelegates.clear();
        }
    }
}
