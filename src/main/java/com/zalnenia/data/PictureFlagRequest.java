package com.zalnenia.data;

/** Switches picture support on or off. */
public class PictureFlagRequest extends ConversationRequest {
    public PictureFlagRequest() {
        super("pictureSupport");
    }

    public void setEnabled(boolean enabled) {
        put("enabled", enabled);
    }
}
