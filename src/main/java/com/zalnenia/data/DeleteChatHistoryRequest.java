package com.zalnenia.data;

/** Asks the core to delete all chat history. */
public class DeleteChatHistoryRequest extends ConversationRequest {
    public DeleteChatHistoryRequest() {
        super("deleteChatHistory");
    }
}
