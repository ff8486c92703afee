package cn.sytarex.service;

import android.app.Application;

import cn.sytarex.analytics.UmengReporter;

/**
 * Base Application of the app: the process-wide instance and its event reporter. Both are set in
 * onCreate, so getInstance returns null before the application has been created.
 */
public class SytarexApplication extends Application {
    private static SytarexApplication sInstance;
    private UmengReporter mReporter;

    public static SytarexApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mReporter = new UmengReporter(this);
    }

    public UmengReporter getReporter() {
        return mReporter;
    }
}
