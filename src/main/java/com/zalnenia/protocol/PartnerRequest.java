package com.zalnenia.protocol;

/** A listener for the raw messages of a connection. */
public interface PartnerRequest {
    /** Gets every message that arrives. */
    void onMessage(ProtocolMessage message);

    /** The connection was reset. */
    void onReset();
}
