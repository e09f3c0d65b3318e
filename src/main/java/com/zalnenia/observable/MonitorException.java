package com.zalnenia.observable;

/** Unchecked error from a monitor or refresh run. */
public class MonitorException extends RuntimeException {
    public MonitorException(String message) {
        super(message);
    }

    public MonitorException(Throwable cause) {
        super(cause);
    }
}
