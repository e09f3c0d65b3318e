package com.zalnenia.observable;

/** A condition that {@link Monitor#start(Precondition)} evaluates again until it returns true. */
public interface Precondition {
    boolean check();
}
