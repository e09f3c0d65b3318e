package com.zalnenia.data;

import java.util.List;

/** A file or picture message to send (timed when "ephemeral" is put). */
public class FileMessageRequest extends ConversationRequest {
    FileMessageRequest(String recipientsUri, String path, List<String> tags) {
        super("sendFileMessage");
        put("recipientsUri", recipientsUri);
        put("path", path);
        put("tags", tags);
    }
}
