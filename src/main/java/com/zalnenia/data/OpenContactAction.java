package com.zalnenia.data;

/** Tells the core that the user opened a contact's update. */
public class OpenContactAction extends ConversationRequest {
    public OpenContactAction(String userUri) {
        super("contactUpdateOpened");
        put("userUri", userUri);
    }
}
