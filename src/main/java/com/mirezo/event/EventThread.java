/*
 * Runs posted tasks in post order on the main thread, through a Handler bound to the main looper.
 */
package com.mirezo.event;

import android.os.Handler;
import android.os.Looper;

/**
 * 事件管理线程，保证消息的顺序性
 */

public class EventThread {

    private Handler mHandler;

    public EventThread(){
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void post(Runnable r){
        mHandler.post(r);
    }

}
