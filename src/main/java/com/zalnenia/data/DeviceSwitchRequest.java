package com.zalnenia.data;

/** Starts moving the account to this device. */
public class DeviceSwitchRequest extends ConversationRequest {
    public DeviceSwitchRequest(String code) {
        super("deviceSwitch");
        put("code", code);
    }
}
