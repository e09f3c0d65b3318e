/*
 * Forwards the value or failure of one future into a settable future, so the target completes the
 * same way the source did.
 */
package com.zalnenia.data;

import java.util.concurrent.ExecutionException;

/** Copies the outcome of fetchStatus's future into fetchStatusAsync's. */
final class FetchStatusAsyncCallback implements Runnable {
    private final com.google.common.util.concurrent.ListenableFuture<String> source;
    private final com.google.common.util.concurrent.SettableFuture<String> target;

    FetchStatusAsyncCallback(BbmdsModel model, com.google.common.util.concurrent.ListenableFuture<String> source, String forceUpdate,
            com.google.common.util.concurrent.SettableFuture<String> target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public void run() {
        try {
            // get blocks until source completes, so run should only be called once source is done;
            // the value is then copied into target.
            this.target.set(this.source.get());
        } catch (ExecutionException e) {
            // The cause is unwrapped so that target fails with the original error, not the
            // ExecutionException wrapper.
            this.target.setException(e.getCause());
        } catch (InterruptedException e) {
            // The interrupt flag is restored before target is failed, so the calling thread still
            // sees the interruption.
            Thread.currentThread().interrupt();
            this.target.setException(e);
        }
    }
}
