/*
 * Base for event receivers whose subclasses implement initMethodMap by calling recordMethod for
 * each event class they handle. recordMethod stores the callback wrapped with this observer's key
 * and registers this observer with the AppDispatcher singleton under that class. handleEvent later
 * chooses the callback by the event's exact runtime class, so an event of a subclass type does not
 * match a callback recorded for its superclass.
 */
package com.garteria.dispatcher;

import android.text.TextUtils;

import com.mirezo.action.TravelCollection;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 观察者基类
 */
public abstract class AppDispatcherObserver {

    /* 监听返回方法表 */
    private Map<Class<?>, EventMethodBean> mMethodMap;

    /*监听者的key， 该属性用于快速查找监听者*/
    private String mObserverKey;

    /**
     * @param observerKey 所有的key建议用observer的完整类名来命名，可以有效避免冲突
     */
    public AppDispatcherObserver(String observerKey) {
        // A null or empty key is rejected before any state is set.
        if (TextUtils.isEmpty(observerKey)) {
            throw new IllegalArgumentException("observerKey can not be empty");
        }
        mMethodMap = new LinkedHashMap<>();
        mObserverKey = observerKey;
        // Called from the constructor once the map and key exist, so subclass field initializers
        // have not yet run, and recordMethod registers this observer before construction ends.
        initMethodMap();
    }

    public AppDispatcherObserver(Object obj) {
        // The key is the class name of obj, so observers built from two instances of the same
        // class share a key.
        this(obj.getClass().getName());
    }

    public abstract void initMethodMap();

    public <T> void recordMethod(Class<T> eventClass, EventMethod<T> eventMethod) {
        // Recording the same event class again replaces its earlier callback in this map.
        mMethodMap.put(eventClass, new EventMethodBean<>(mObserverKey, eventMethod));
        //记录数据到分发器
        AppDispatcher.get().register(eventClass, this);
    }

    /**
     * 返回该观察者中属性-方法表
     */
    Map<Class<?>, EventMethodBean> getMethodMap() {
        return mMethodMap;
    }

    EventMethodBean getMethod(Class<?> eventClass) {
        return mMethodMap.get(eventClass);
    }

    public String getObserverKey() {
        return mObserverKey;
    }

    void handleEvent(Object event) {
        if (event == null) {
            return;
        }
        EventMethodBean eventMethod = getMethod(event.getClass());
        if (eventMethod != null) {
            eventMethod.onEvent(event);
        }
    }

    /**
     * Passes each recorded event class to travelCollection; a null travelCollection makes this do
     * nothing.
     */
    void travelMethodMap(TravelCollection<Class<?>> travelCollection) {
        if (!mMethodMap.isEmpty()) {
            Iterator<Map.Entry<Class<?>, EventMethodBean>> iterator = mMethodMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Class<?>, EventMethodBean> entry = iterator.next();
                if (travelCollection != null) {
                    travelCollection.onTravel(entry.getKey());
                }
            }
        }
    }

    @Override
    public String toString() {
        return "AppDispatcherObserver{" +
                "mMethodMap=" + mMethodMap +
                ", mObserverKey='" + mObserverKey + '\'' +
                '}';
    }
}
