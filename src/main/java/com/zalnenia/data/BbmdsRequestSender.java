package com.zalnenia.data;

/** The "send a request to the core" face of the core model. */
public interface BbmdsRequestSender {
    void send(ConversationRequest request);
}
