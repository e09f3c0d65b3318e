package com.zalnenia.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupMember;

/**
 * The display texts of groups: the member summary, the description line and "Name: message"
 * previews.
 */
public final class NameFormat {
    private NameFormat() {
    }

    /** "3 members". */
    public static String format(Context context, Group group) {
        int count = group.members.size();
        return context.getResources().getQuantityString(R.plurals.group_member_count, count, count);
    }

    /** The group's subject, or its member summary when it has none. */
    public static String formatGroupDescription(Context context, Group group) {
        return TextUtils.isEmpty(group.subject) ? format(context, group) : group.subject;
    }

    /** "Name: message", "You: message" for one's own; the message alone when the sender is unknown. */
    public static String formatGroupMessage(Context context, GroupMember sender, String lastMessage) {
        String text = lastMessage == null ? "" : lastMessage;
        if (sender == null || TextUtils.isEmpty(sender.userUri)) {
            return text;
        }
        String name = sender.outgoing ? context.getString(R.string.group_message_you)
                : Alaska.getGroupManager().getContact(sender.userUri).displayName;
        return TextUtils.isEmpty(name) ? text : context.getString(R.string.group_message_preview, name, text);
    }
}
