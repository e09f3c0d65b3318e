package com.zalnenia.data;

/** Tells the core that the account's identity was verified. */
public class BbidVerifiedRequest extends ConversationRequest {
    public BbidVerifiedRequest() {
        super("bbidVerified");
    }
}
