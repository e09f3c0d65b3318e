package com.zalnenia.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** The app's invite and sharing helper: here the pieces a shared text message needs. */
public final class BlockedListRemover {
    private BlockedListRemover() {
    }

    /** The tag that marks a shared key in a message: the key without its spaces; none for no key. */
    public static String getShareTag(String key) {
        return key.isEmpty() ? "" : "#" + key.replace(" ", "");
    }

    /** A text message to the number (any, when null) with the body; null when no app sends texts. */
    public static Intent createSmsIntent(Activity activity, String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number))).putExtra("sms_body", body);
        return intent.resolveActivity(activity.getPackageManager()) == null ? null : intent;
    }
}
