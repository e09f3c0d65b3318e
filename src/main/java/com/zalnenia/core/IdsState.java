package com.zalnenia.core;

/** The identity-service state of the app: ready once the account id is known. */
public final class IdsState {
    public final boolean ready;
    public final String ecoId;

    public IdsState(boolean ready, String ecoId) {
        this.ready = ready;
        this.ecoId = ecoId;
    }
}
