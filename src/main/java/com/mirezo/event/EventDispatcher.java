/*
 * Keeps a registry of event handlers grouped by a caller-chosen tag and indexed by the event class
 * each handler accepts, and passes event objects to the handlers of their class. Every public
 * method only posts its work to EventThread, so registration, removal and dispatch run one at a
 * time, in call order, on the main thread. The two maps are touched only there. A handler stays
 * reachable for dispatch until the last tag that holds it is unregistered.
 */
package com.mirezo.event;

import android.util.Log;

import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件分发器，负责事件的注册、反注册、分发
 * 可用于全局模块化事件的快速通信
 */

public enum  EventDispatcher{
    INSTANCE;

    private static final String TAG = "EventDispatcher";

    /**
     * Maps each tag to the handlers registered under it. A tag's list never holds the same handler
     * twice.
     */
    private Map<String, List<EventHandler>> mEventHandlerRecord;
    /**
     * Maps each event class, taken from getClazz, to its handlers keyed by hashCode. A handler
     * registered under several tags appears here only once.
     */
    private Map<Class<?>, Map<Integer, EventHandler>> mEventTargetRecord;
    private EventThread mEventThread;

    EventDispatcher(){
        mEventHandlerRecord = new HashMap<>();
        mEventTargetRecord = new HashMap<>();
        mEventThread = new EventThread();
    }

    public void register(String tag, final EventHandler<?> handler){
        mEventThread.post(()->{
            // A null tag or handler is dropped silently inside the posted task, not rejected at
            // the call.
            if (tag == null || handler == null) return;
            List<EventHandler> eventHandlerList = mEventHandlerRecord.get(tag);
            if (eventHandlerList == null) eventHandlerList = new ArrayList<>();
            if (eventHandlerList.contains(handler)) return;
            eventHandlerList.add(handler);
            mEventHandlerRecord.put(tag, eventHandlerList);

            Map<Integer, EventHandler> eventHandlerMap = mEventTargetRecord.get(handler.getClazz());
            if (eventHandlerMap == null) eventHandlerMap = new HashMap<>();
            eventHandlerMap.put(handler.hashCode(), handler);
            mEventTargetRecord.put(handler.getClazz(), eventHandlerMap);
        });
    }

    public void unregister(String tag){
        mEventThread.post(()->{
            if (tag == null) return;

            long t1 = System.currentTimeMillis();

            List<EventHandler> eventHandlerList = mEventHandlerRecord.remove(tag);
            if (eventHandlerList != null){
                for (EventHandler handler: eventHandlerList){
                    // Skips a handler that another tag still holds. The tag being removed has
                    // already left the map, so it does not count.
                    if (isHeldByAnyTag(handler)) continue;
                    Map<Integer, EventHandler> eventHandlerMap = mEventTargetRecord.get(handler.getClazz());
                    if (eventHandlerMap == null) continue;
                    eventHandlerMap.remove(handler.hashCode());
                }
            }

            long t2 = System.currentTimeMillis();
            Log.i(TAG, "unregister: " + tag + " cost " + (t2 - t1));
        });
    }

    private boolean isHeldByAnyTag(EventHandler handler){
        for (List<EventHandler> list : mEventHandlerRecord.values()){
            if (list.contains(handler)) return true;
        }
        return false;
    }

    public void emitEvent(Object eventObj){
        mEventThread.post(()->{
            if (eventObj == null) return;
            long t1 = System.currentTimeMillis();

            // Looks up the exact runtime class, so an event whose class only extends a handler's
            // class reaches no handler.
            Map<Integer, EventHandler> eventHandlerList = mEventTargetRecord.get(eventObj.getClass());
            if (eventHandlerList != null){
                ToolKit.travelMap(eventHandlerList, (key, handler)->{
                    long t2 = System.currentTimeMillis();
                    // A handler that throws is only printed, and the remaining handlers still run.
                    try {
                        handler.onEvent(handler.getClazz().cast(eventObj));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    long t3 = System.currentTimeMillis();
                    Log.i(TAG, "emitEvent: " + key + " handle " + eventObj.getClass().getName() + " cost " + (t3 - t2));
                });
            }

            long t4 = System.currentTimeMillis();
            Log.i(TAG, "emitEvent: " + eventObj.getClass().getName() + " cost " + (t4 - t1));
        });
    }

}
