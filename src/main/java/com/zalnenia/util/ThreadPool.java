/*
 * Provides one process-wide executor: a fixed pool created when the class loads. Its threads are
 * daemons running at background priority. getInstance returns this pool, and execute hands tasks
 * straight to it.
 */
package com.zalnenia.util;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the app-wide TaskExecutor: a small fixed pool of background-priority threads.
 */
public final class ThreadPool implements TaskExecutor {
    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService pool;

    private ThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        // Clamped to 2..4 threads: one CPU gives 2, eight give 4.
        int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        pool = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // setThreadPriority applies to the calling thread, so it is set here,
                        // inside the new thread, before the worker loop runs tasks.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        r.run();
                    }
                }, "pool-" + count.incrementAndGet());
                // Daemon threads don't keep the process's JVM from exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
