package com.zalnenia.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The project's AsyncTask: doInBackground runs on an executor, then onPostExecute gets its result
 * on the UI thread, unless the task was cancelled.
 */
public abstract class BackgroundTask {
    public static final Executor DEFAULT_EXECUTOR = ThreadPool.getInstance();

    private static Handler mainHandler;

    private volatile boolean cancelled;

    protected abstract Object doInBackground(Object... params);

    protected void onPostExecute(Object result) {
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /** The result of a cancelled task is dropped; doInBackground is skipped if it had not started. */
    public final void cancel() {
        cancelled = true;
    }

    public final BackgroundTask execute(Object... params) {
        return executeOnExecutor(DEFAULT_EXECUTOR, params);
    }

    public BackgroundTask executeOnExecutor(Executor executor, final Object... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                final Object result = doInBackground(params);
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
