package com.zalnenia.pyk;

import com.zalnenia.Alaska;
import com.zalnenia.data.BbmdsModel;

/** Starts matching the phone book against the service ("people you know"), when the user allowed it. */
public final class PykProcessor {
    private PykProcessor() {
    }

    public static void start(BbmdsModel model) {
        if (Alaska.getPreferences().getBoolean("icerberg_upload_allowed", false)) {
            Alaska.getIceberg().upload(model, Alaska.getPhoneContacts().read());
        }
    }
}
