package com.zalnenia.data;

import java.util.List;

/** A chat message to send: its text and the uris of its recipients (users, or a conversation). */
public class MessageRequest extends ConversationRequest {
    MessageRequest(String text, List<String> recipients) {
        super("sendMessage");
        put("text", text);
        put("recipients", recipients);
    }
}
