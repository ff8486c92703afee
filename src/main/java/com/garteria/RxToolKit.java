package com.garteria;

import com.mirezo.action.Action;
import com.mirezo.action.ActionFilter;
import com.mirezo.action.ActionListener;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Entry to the process-wide RxBus. Build registers a listener for one event type under a key,
 * Emit posts an event to every listener of its type, and UnRegister drops all listeners of a key.
 * A key is either a string or an owner object, in which case it is that one instance.
 */
public class RxToolKit {

    /**
     * Actions run on the main thread, after the emitting code has returned.
     */
    public static <T> RxBuilder<T> Build(Object owner, Class<T> type) {
        return new RxBuilder<>(keyOf(owner), type, false);
    }

    public static <T> RxBuilder<T> Build(String key, Class<T> type) {
        return new RxBuilder<>(key, type, false);
    }

    /**
     * Actions run at once on the thread that emits the event.
     */
    public static <T> RxBuilder<T> BuildFaster(Object owner, Class<T> type) {
        return new RxBuilder<>(keyOf(owner), type, true);
    }

    public static <T> RxBuilder<T> BuildFaster(String key, Class<T> type) {
        return new RxBuilder<>(key, type, true);
    }

    public static void Emit(Object event) {
        RxBus.emit(event);
    }

    public static void UnRegister(Object owner) {
        UnRegister(keyOf(owner));
    }

    public static void UnRegister(String key) {
        RxBus.getInstance().unregister(key);
    }

    private static String keyOf(Object owner) {
        return owner.getClass().getName() + "@" + System.identityHashCode(owner);
    }

    public static class RxBuilder<T> {
        private final String mKey;
        private final Class<T> mType;
        private final boolean mFaster;
        private Action<T> mAction;
        private ActionFilter<T> mFilter;
        private boolean mDestroyWhenActionDone = false;
        private boolean mDestroyWhenFinish = false;
        private Subscription mSubscription;
        private ActionListener mListener;

        private RxBuilder(String key, Class<T> type, boolean faster) {
            this.mKey = key;
            this.mType = type;
            this.mFaster = faster;
        }

        public RxBuilder<T> action(Action<T> action) {
            this.mAction = action;
            return this;
        }

        /**
         * Only events for which the filter returns true reach the action.
         */
        public RxBuilder<T> actionFilter(ActionFilter<T> filter) {
            this.mFilter = filter;
            return this;
        }

        /**
         * The listener is dropped after its first action.
         */
        public RxBuilder<T> destroyWhenActionDone(boolean destroy) {
            this.mDestroyWhenActionDone = destroy;
            return this;
        }

        /**
         * When the listener is dropped after its action, every other listener under its key goes
         * with it.
         */
        public RxBuilder<T> destroyWhenFinish(boolean destroy) {
            this.mDestroyWhenFinish = destroy;
            return this;
        }

        /**
         * Told when the listener subscribes, when the event stream completes and when it fails.
         */
        public RxBuilder<T> actionListener(ActionListener listener) {
            this.mListener = listener;
            return this;
        }

        /**
         * Subscribes at once, so an event emitted right after this call is delivered. An exception
         * thrown by the action is logged and the listener stays.
         */
        public void register() {
            Observable<T> observable = RxBus.turnToObservable(mType);
            if (!mFaster) {
                observable = observable.onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread());
            }
            if (mListener != null) {
                mListener.onStart();
            }
            mSubscription = observable.subscribe(this::onEvent, e -> {
                PLog.e("RxToolKit", mKey + " : " + e);
                if (mListener != null) {
                    mListener.onError(e);
                }
            }, () -> {
                if (mListener != null) {
                    mListener.onComplete();
                }
            });
            RxBus.getInstance().register(mKey, mSubscription);
        }

        private void onEvent(T event) {
            if (mSubscription != null && mSubscription.isUnsubscribed()) {
                return;
            }
            try {
                if (mFilter != null && !mFilter.filter(event)) {
                    return;
                }
                if (mAction != null) {
                    mAction.func(event);
                }
            } catch (Throwable e) {
                PLog.e("RxToolKit", mKey + " : " + e);
            }
            if (mDestroyWhenActionDone) {
                if (mDestroyWhenFinish) {
                    UnRegister(mKey);
                } else {
                    RxBus.getInstance().unregister(mKey, mSubscription);
                }
            }
        }
    }
}
