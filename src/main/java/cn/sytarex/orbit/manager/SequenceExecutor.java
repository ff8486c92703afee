/*
 * Runs tagged tasks on one background thread, immediately or after a delay in milliseconds,
 * logging each task's start and its duration. Callers may pass a RunnableListener that hears
 * start, completion or the thrown exception. Every public submit path builds a RunnableHolder and
 * wraps it in a RealRunnable. Call shutdown once no more work will be submitted.
 */
package cn.sytarex.orbit.manager;

import cn.sytarex.orbit.OrbitLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SequenceExecutor {

    private static final String REALTAG = "OrbitExecutor";
    /**
     * A single worker thread, so tasks never overlap and immediate tasks run in submission order.
     */
    private ScheduledExecutorService actual;

    public SequenceExecutor() {
        actual = Executors.newSingleThreadScheduledExecutor();
    }

    public void execute(String tag, Runnable runnable, RunnableListener listener) {
        wrapperRunnable(tag, runnable, listener, 0);
    }

    /**
     * Passes a null listener, so a failing task is caught and only the end log remains.
     */
    public void executeDelay(String tag, Runnable runnable, long timeDelay) {
        wrapperRunnable(tag, runnable, null, timeDelay);
    }

    public void executeDelay(String tag, Runnable runnable, RunnableListener listener, long timeDelay) {
        wrapperRunnable(tag, runnable, listener, timeDelay);
    }


    /**
     * A null holder or runnable is dropped without notice. A delay above zero schedules in
     * milliseconds; zero or negative runs as soon as the thread is free. After shutdown, the JDK
     * executor rejects new tasks with RejectedExecutionException.
     */
    private void execute(RunnableHolder holder) {
        if (holder == null || holder.runnable == null || actual == null) {
            return;
        }
        if (holder.timeDelay > 0) {
            actual.schedule(new RealRunnable(holder), holder.timeDelay, TimeUnit.MILLISECONDS);
        } else {
            actual.execute(new RealRunnable(holder));
        }
    }

    /**
     * The no-op listener means an exception thrown by the task is caught and discarded.
     */
    public void execute(String tag, Runnable runnable) {
        execute(tag, runnable, new RunnableListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void wrapperRunnable(String tag, Runnable runnable, RunnableListener listener, long timeDelay) {
        RunnableHolder holder = new RunnableHolder();
        holder.tag = tag;
        holder.runnable = runnable;
        holder.listener = listener;
        holder.timeDelay = timeDelay;
        execute(holder);
    }

    private static class RunnableHolder {
        public String tag;
        public Runnable runnable;
        public RunnableListener listener;
        public long timeDelay = 0;
    }

    private static class RealRunnable implements Runnable {

        private RunnableHolder holder;

        public RealRunnable(RunnableHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            // Cost is wall-clock time; a start at 1000 ms and an end at 1012 ms logs "cost[12]ms".
            long time = System.currentTimeMillis();
            OrbitLogger.log(REALTAG, "execute[" + holder.tag + "]-------------- start");
            if (holder.listener != null) {
                holder.listener.onStart();
            }
            // Catching Exception keeps a failing task from reaching the executor; the listener
            // gets onError instead of onComplete, and the end log is still written.
            try {
                holder.runnable.run();
                if (holder.listener != null) {
                    holder.listener.onComplete();
                }
            } catch (Exception e) {
                if (holder.listener != null) {
                    holder.listener.onError(e);
                }
            }
            time = System.currentTimeMillis() - time;
            OrbitLogger.log(REALTAG, "execute[" + holder.tag + "]-------------- end cost[" + (time) + "]ms");
        }
    }

    /**
     * Stops accepting new tasks; the check keeps repeated calls harmless.
     */
    public void shutdown() {
        if (actual != null && !actual.isShutdown()) {
            actual.shutdown();
        }
    }

    /**
     * Callbacks run on the worker thread around each task.
     */
    public interface RunnableListener {
        void onStart();

        void onComplete();

        void onError(Throwable e);
    }
}
