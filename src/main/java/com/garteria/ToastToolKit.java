/*
 * Shows Android toasts on the main thread through UIActuator, using the context stored by bind,
 * which must be called before any show or build method. Long toasts are posted at once, while
 * short toasts go through putToShortCache, where a shared queue of texts drops duplicates and
 * delays each new text by 2000 ms for every text already waiting. ToastBuilder collects a layout,
 * text, gravity, offsets and duration, and build turns them into a custom Toast.
 */
package com.garteria;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garteria.toast.ToastCompat;
import com.garteria.view.ScreenUtils;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 弹出框
 */
public class ToastToolKit {

    /**
     * Context for every toast, inflation and getString call; it stays null until bind is called.
     */
    public static Context application;

    /**
     * Texts of short toasts that are scheduled or still showing, oldest first; it is read and
     * changed only while holding the ToastToolKit.class lock.
     */
    private static Queue<String> msgQueue = new LinkedList<>();

    /**
     * Used both as the gap between queued short toasts and as the time a text stays in the queue
     * after it shows.
     */
    private static int TOAST_SHORT_LENGTH = 2000;

    private static int TOAST_LONG_LENGTH = 3500;

    public static void bind(Context context) {
        application = context;
    }


    /**
     * Skips the queue and has no empty check; any throwable from creating or showing the toast is
     * printed, not rethrown.
     */
    public static void showLong(final String msg) {
        UIActuator.post(() -> {
            try {
                ToastCompat.makeText(application, msg, Toast.LENGTH_LONG).show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }

    public static void showShort(final String msg) {
        // Null or empty text is ignored before it reaches the queue.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        putToShortCache(msg);
    }

    public static void showLong(int strId) {
        final String msg = application.getString(strId);
        showLong(msg);
    }

    /**
     * Unlike showShort(String), this passes the resolved text to the queue without an empty check.
     */
    public static void showShort(int strId) {
        final String msg = application.getString(strId);
        putToShortCache(msg);
    }


    /**
     * Queues the message so that it is shown after the ones already waiting;
     * duplicates of a queued message are skipped.
     */
    public static void putToShortCache(final String msg) {
        try {
            int postDelay;
            synchronized (ToastToolKit.class) {
                // A text that is already queued is dropped, so calling showShort("Saved") twice
                // within its window shows it once.
                if (msgQueue.contains(msg)) {
                    return;
                }
                msgQueue.offer(msg);
                // The delay grows with the queue length: with two texts already queued, the new
                // one is third, so the delay is (3 - 1) * 2000 = 4000 ms.
                postDelay = (msgQueue.size() - 1) * TOAST_SHORT_LENGTH;
            }
            UIActuator.postSafely(() -> {
                try {
                    ToastCompat.makeText(application, msg, Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Once the toast has shown, the head of the queue is removed 2000 ms later; since
                // shows are staggered in queue order, the head is the oldest text.
                UIActuator.postSafely(() -> {
                    synchronized (ToastToolKit.class) {
                        msgQueue.poll();
                    }
                }, TOAST_SHORT_LENGTH);

            }, postDelay);
        } catch (Exception e) {
            // If queueing throws, the toast is shown right away without the queue.
            UIActuator.post(() -> {
                try {
                    ToastCompat.makeText(application, msg, Toast.LENGTH_SHORT).show();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            });
        }
    }


    /**
     * Fields stay at 0 or null until set, and build needs contentViewId to name a layout resource.
     */
    public static class ToastBuilder{

        private int contentViewId;

        private int gravity;

        private int xOffSet;

        private int yOffSet;

        private int duration;

        private int textViewId;

        private String message;

        public ToastBuilder setContentViewId(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        public ToastBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ToastBuilder setxOffSet(int xOffSet) {
            this.xOffSet = xOffSet;
            return this;
        }

        public ToastBuilder setyOffSet(int yOffSet) {
            this.yOffSet = yOffSet;
            return this;
        }

        public ToastBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * textViewId names the TextView inside the layout that receives the message.
         */
        public ToastBuilder setMessage(int textViewId, String message) {
            this.textViewId = textViewId;
            this.message = message;
            return this;
        }
    }


    /**
     * The layout is inflated with no parent, xOffSet and yOffSet are treated as dp and converted
     * with ScreenUtils.dip2px, and the toast is returned unshown.
     */
    public static Toast build(ToastBuilder builder) {
        Toast toast = new Toast(application);
        View view = LayoutInflater.from(application).inflate(builder.contentViewId, null);
        if (!TextUtils.isEmpty(builder.message)){
            // textViewId must name a view in the inflated layout, or findViewById returns null and
            // setText throws.
            TextView textView = view.findViewById(builder.textViewId);
            textView.setText(builder.message);
        }
        toast.setView(view);
        toast.setGravity(builder.gravity, ScreenUtils.dip2px(builder.xOffSet), ScreenUtils.dip2px(builder.yOffSet));
        toast.setDuration(builder.duration);
        return toast;
    }

}
