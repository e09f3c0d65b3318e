package com.zalnenia.util;

import android.content.Context;

import com.zalnenia.R;
import com.zalnenia.group.ContentType;
import com.zalnenia.groups.GroupMember;

/**
 * The one-line preview of a group chat's last message: its text, or a word for a sticker.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static CharSequence format(Context context, GroupMember message, String chatType) {
        if (message.contentType == ContentType.Sticker) {
            return context.getString(R.string.group_message_sticker);
        }
        return message.text;
    }
}
