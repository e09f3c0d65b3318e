package com.zalnenia.observable;

/** Unchecked error from a system service that cannot be queried. */
public class ServiceException extends RuntimeException {
    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
