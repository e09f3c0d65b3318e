package com.zalnenia.bbmds;

import com.zalnenia.data.ConversationRequest;

/** Hands the account's credentials (user name, token and token secret) to the core. */
public final class BbidCredentialsMessage extends ConversationRequest {
    private BbidCredentialsMessage() {
        super("bbidCredentials");
    }

    public static BbidCredentialsMessage create(String username, String token) {
        BbidCredentialsMessage message = new BbidCredentialsMessage();
        message.put("username", username).put("token", token);
        return message;
    }

    public BbidCredentialsMessage withTokenSecret(String tokenSecret) {
        put("tokenSecret", tokenSecret);
        return this;
    }
}
