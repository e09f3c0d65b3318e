package com.zalnenia.observable;

/** An observable list that is kept up to date while it is monitored (shown). */
public class ObservableList<T> extends Result<T> {

    public int size() {
        return get().size();
    }

    public void setMonitoring(boolean monitoring) {
        if (monitoring) {
            start();
        } else {
            dispose();
        }
    }
}
