package com.zalnenia.ui.callback;

/**
 * The result callback of a request: onSuccess, or onError with a string resource to show. The
 * description says which request it was, for the log.
 */
public abstract class ErrorCallback {
    public final String errorMessage;

    public ErrorCallback(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public abstract void onSuccess();

    public abstract void onError(int messageRes);
}
