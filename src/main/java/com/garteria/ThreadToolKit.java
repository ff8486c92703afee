/*
 * A static registry of named executors, built once in the static initializer. Each post method
 * looks up its pool by name and wraps the runnable in a try/catch, so an Exception is printed
 * instead of reaching the pool thread. The single and logger pools each use one thread, so their
 * tasks run in submission order. UI work is handed to UIActuator.post, and postIntoCurThread runs
 * the task inline. Every pool names its threads through ThreadsFactory as tag#n.
 */
package com.garteria;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadToolKit {
    private static final String TAG = "ThreadToolKit";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is CPU count minus one, clamped to 2..4. For example, 8 CPUs give min(7, 4) = 4,
     * and 2 CPUs give max(2, 1) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final String MusicPool = "MusicPool";
    private static final String AnimFrames = "AnimFrames";
    private static final String WorkerPool = "WorkerPool";
    private static final String SinglePool = "SinglePool";
    private static final String LoggerPool = "LoggerPool";
    private static Map<String, Executor> mExecutors = new ConcurrentHashMap<String, Executor>();
    static {
        // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor adds threads beyond the core
        // size only when the queue refuses a task. While the queue accepts, the pool stays at
        // CORE_POOL_SIZE, and the DiscardPolicy is reached only after shutdown.
        mExecutors.put(AnimFrames, new ThreadPoolExecutor(
                CORE_POOL_SIZE,//核心线程数
                CPU_COUNT * 2 + 1,//允许开启的线程数量
                30,//corePoolSize ~ maximumPoolSize之间的线程闲置多久之后会终止
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadsFactory(AnimFrames),
                new ThreadPoolExecutor.DiscardPolicy()));    //忽略新添加的任务
        mExecutors.put(SinglePool, Executors.newSingleThreadExecutor(new ThreadsFactory(SinglePool)));
        // A cached pool has no thread cap: it reuses idle threads and starts a new one whenever
        // none is free.
        mExecutors.put(WorkerPool, Executors.newCachedThreadPool(new ThreadsFactory(WorkerPool)));
        mExecutors.put(LoggerPool, Executors.newSingleThreadExecutor(new ThreadsFactory(LoggerPool)));
    }
    public static void postIntoSinglePool(final Runnable runnable) {
        Executor executor = mExecutors.get(SinglePool);
        if (null == executor) {
            return;
        }
        // A null runnable throws NullPointerException inside this lambda, which is caught and
        // printed. An Error is not caught.
        executor.execute(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    public static void postIntoLoggerPool(final Runnable runnable) {
        Executor executor = mExecutors.get(LoggerPool);
        if (null == executor) {
            return;
        }
        executor.execute(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    public static void postIntoAnimPool(final Runnable runnable) {
        Executor executor = mExecutors.get(AnimFrames);
        if (null == executor) {
            return;
        }
        executor.execute(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    public static void postIntoWorkerPool(final Runnable runnable) {
        Executor executor = mExecutors.get(WorkerPool);
        if (null == executor) {
            return;
        }
        executor.execute(() -> {
            try {
                // Unlike the single, logger and anim pools, this one skips a null runnable
                // explicitly.
                if (null != runnable) {
                    runnable.run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    public static void postIntoUIThread(Runnable runnable) {
        // A null runnable is skipped inside the posted lambda rather than before posting.
        UIActuator.post(() -> {
            try {
                PLog.debug(TAG, "run in main thread");
                if(null != runnable) {
                    runnable.run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    public static void postIntoCurThread(Runnable runnable) {
        // Runs synchronously on the caller's thread without a try/catch, so exceptions reach the
        // caller, unlike every other post method.
        if(null != runnable) {
            runnable.run();
        }
    }

    private static class ThreadsFactory implements ThreadFactory{
        private String mTag = "Default";
        /**
         * Starts at 1, giving names like "WorkerPool#1", then "WorkerPool#2". It is atomic because
         * a pool can create threads from several threads at once.
         */
        private final AtomicInteger mCount = new AtomicInteger(1);

        public ThreadsFactory(String tag){
            this.mTag = tag;
        }
        @Override
        public Thread newThread(Runnable r){
            String tName = mTag + "#" + mCount.getAndIncrement();
            PLog.debug(TAG, "createThread  " + tName);
            return new Thread(r, tName);
        }
    }
}
