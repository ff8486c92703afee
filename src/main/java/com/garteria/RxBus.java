/*
 * A process-wide event bus. One lazily created instance holds a serialized PublishSubject: emit
 * pushes any non-null object into it, and turnToObservable hands back a stream of only the posted
 * objects of a given class. Because it is a PublishSubject, a subscriber sees only messages
 * emitted after it subscribes. The register and unregister methods keep subscriptions grouped
 * under a string key, which is the class name for object targets, so a whole group can be
 * unsubscribed at once. The wrapObservable helpers add buffering and thread switching before
 * delivery.
 */
package com.garteria;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subscriptions.CompositeSubscription;

public class RxBus {
    private static final String TAG = "RxToolKit";

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it, another
     * thread could see a non-null reference to an RxBus whose mSubject is not yet set.
     */
    private static volatile RxBus mInstance;

    public static RxBus getInstance() {
        if (mInstance == null) {
            synchronized (RxBus.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }

    private SerializedSubject<Object, Object> mSubject;

    private RxBus() {
        // toSerialized lets onNext be called from several threads at once without breaking the
        // subject's sequential delivery contract.
        mSubject = PublishSubject.create().toSerialized();
    }

    private void post(Object msg) {
        mSubject.onNext(msg);
    }

    public static void emit(Object msg) {
        // Null messages are dropped silently, which also keeps msg.toString() below from being
        // called on null.
        if (msg == null) {
            return;
        }

        PLog.debug(TAG, "post msg:" + msg.toString());
        RxBus.getInstance().post(msg);
    }

    private <T> Observable<T> toObservable(Class<T> type) {
        // ofType filters by instanceof and then casts, so asking for a supertype also delivers
        // posted subclasses.
        return mSubject.ofType(type);
    }

    public static <T> Observable<T> turnToObservable(Class<T> type) {
        return RxBus.getInstance().toObservable(type);
    }

    /**
     * Maps each target key to one CompositeSubscription holding every subscription registered
     * under that key.
     */
    private ConcurrentHashMap<String, CompositeSubscription> mSubscriptionMap = new ConcurrentHashMap<>();

    /**
     * A null or empty key is ignored, so that subscription stays untracked and unregister cannot
     * reach it.
     */
    public void register(String target, Subscription subscription) {
        if (TextUtils.isEmpty(target)) {
            return;
        }

        if (mSubscriptionMap == null) {
            mSubscriptionMap = new ConcurrentHashMap<>();
        }

        CompositeSubscription subscriptions = mSubscriptionMap.get(target);
        if (subscriptions != null) {
            subscriptions.add(subscription);
            PLog.debug(TAG, "register [" + target + "]: success! add into a exist map SubscriptionMap size is:" + mSubscriptionMap.size());
        }
        else {
            subscriptions = new CompositeSubscription();
            // putIfAbsent covers another thread inserting a group between the get above and this
            // put: the losing thread adopts the existing composite, so neither subscription is
            // lost.
            CompositeSubscription existing = mSubscriptionMap.putIfAbsent(target, subscriptions);
            if (existing != null) {
                subscriptions = existing;
            }
            subscriptions.add(subscription);
            PLog.debug(TAG, "register [" + target + "]: success! add into a new map SubscriptionMap size is:" + mSubscriptionMap.size());
        }
    }

    public void register(Object target, Subscription subscription) {
        if (target == null) {
            return;
        }

        if (mSubscriptionMap == null) {
            mSubscriptionMap = new ConcurrentHashMap<>();
        }

        // The key is the class name, so all instances of one class share a single group, and
        // unregister(Object) for one instance ends the subscriptions of every instance.
        register(target.getClass().getName(), subscription);
    }

    public void unregister(Object target, Subscription subscription) {
        unregister(target.getClass().getName(), subscription);
    }

    public void unregister(String target, Subscription subscription) {
        if (mSubscriptionMap == null) {
            return;
        }

        CompositeSubscription subscriptions = mSubscriptionMap.get(target);
        if (subscriptions != null) {
            // In RxJava 1, CompositeSubscription.remove also unsubscribes the removed
            // subscription. The group itself stays in the map even when it becomes empty.
            subscriptions.remove(subscription);
            PLog.debug(TAG, "unregister [" + target + "]: subscription success! SubscriptionMap size is:" + mSubscriptionMap.size());
        }
    }

    public void unregister(String target) {
        if (mSubscriptionMap == null) {
            return;
        }

        if (!mSubscriptionMap.containsKey(target)) {
            return;
        }

        if (mSubscriptionMap.get(target) != null) {
            mSubscriptionMap.get(target).unsubscribe();
        }

        // The key is removed after unsubscribing because an unsubscribed CompositeSubscription
        // immediately unsubscribes anything later added to it. The next register for this key
        // therefore gets a fresh group.
        mSubscriptionMap.remove(target);
        PLog.debug(TAG, "unregister: [" + target + "]: key success SubscriptionMap size is:" + mSubscriptionMap.size());
    }

    public void unregister(Object target) {
        if (mSubscriptionMap == null) {
            return;
        }

        unregister(target.getClass().getName());
    }

    public static <T> rx.Observable<T> wrapObservable(rx.Observable<T> observable) {
        // Defaults deliver results on the Android main thread and run the subscription on the io
        // scheduler.
        return wrapObservable(observable, AndroidSchedulers.mainThread(), Schedulers.io());
    }

    public static <T> rx.Observable<T> wrapObservable(rx.Observable<T> observable, Scheduler mSchedulers, Scheduler mSubScheduler) {
        // onBackpressureBuffer queues items without bound, so a busy observer thread does not fail
        // with a missing-backpressure error. observeOn picks where downstream callbacks run, and
        // subscribeOn picks where the source is subscribed.
        return observable
                .onBackpressureBuffer()
                .observeOn(mSchedulers)
                .subscribeOn(mSubScheduler);
    }

    /**
     * Upstream errors are only logged and end the stream. Exceptions thrown by onNext are caught
     * per item, so one failing call does not end the subscription. The caller owns the returned
     * Subscription, for example by passing it to register.
     */
    public static <T> Subscription  wrapObservableSafely(rx.Observable<T> observable, Action1<T> onNext) {
        return wrapObservable(observable)
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                    }

                    @Override
                    public void onNext(T t) {
                        try
                        {
                            onNext.call(t);
                        } catch (Throwable e) {
                            Log.e(TAG, "wrapObservableSafely: onError", e);
                        }
                    }
                });
    }

}
