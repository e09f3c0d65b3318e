package com.zalnenia.observable;

/** Unchecked error from the model or request layer. */
public class DataException extends RuntimeException {
    public DataException(String message) {
        super(message);
    }

    public DataException(Throwable cause) {
        super(cause);
    }
}
