/*
 * Feeds an expandable list from the public messages field, which callers replace before calling
 * refresh. There is at most one group. With a single message, the group row shows that message
 * itself. With two or more, it shows a count of all messages and of the unread ones, and the
 * children list each message. Single-message rows and child rows come from the same bind and
 * layout, and inflate reuses the recycled view when one is offered.
 */
package com.zalnenia.ui.ephemeral;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.data.SystemMessage;
import com.zalnenia.util.SystemMessages;

import java.util.Collections;
import java.util.List;

/**
 * The block of system messages at the top of the chats list, as one group. With one message the
 * group row is that message and has no children (getChild(group, 0) still answers it); with more,
 * the group row counts them and the children are the messages.
 */
public class SystemMessageListAdapter extends BaseExpandableListAdapter {
    /**
     * Public and replaced wholesale by callers; the empty default means no group until messages
     * are assigned.
     */
    public List<SystemMessage> messages = Collections.emptyList();

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return messages.isEmpty() ? 0 : 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One message yields no children because the group row already shows it; three messages
        // give three children.
        return messages.size() > 1 ? messages.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return messages;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group position is ignored because there is only ever one group.
        return messages.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from the hash of each message's id, not from its position.
        return messages.get(childPosition).id.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (messages.size() == 1) {
            return bind(messages.get(0), convertView, parent);
        }
        View row = inflate(convertView, parent);
        // Counts unread messages. For example, three messages with one read give unread 2, so the
        // title turns bold and the text uses the plural for 2.
        int unread = 0;
        for (SystemMessage message : messages) {
            unread += message.isRead ? 0 : 1;
        }
        ((TextView) row.findViewById(R.id.system_message_title)).setText(parent.getResources()
                .getQuantityString(R.plurals.chats_system_messages_count, messages.size(), messages.size()));
        ((TextView) row.findViewById(R.id.system_message_title)).setTypeface(null, unread > 0 ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) row.findViewById(R.id.system_message_text)).setText(parent.getResources()
                .getQuantityString(R.plurals.chats_system_messages_unread, unread, unread));
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bind(messages.get(childPosition), convertView, parent);
    }

    /** A message's row: the title, bold while unread, and the first line of its text. */
    private static View bind(SystemMessage message, View convertView, ViewGroup parent) {
        View row = inflate(convertView, parent);
        TextView title = (TextView) row.findViewById(R.id.system_message_title);
        title.setText(R.string.chats_system_message_title);
        // Setting NORMAL explicitly matters because a recycled row may still be bold from an
        // earlier unread message.
        title.setTypeface(null, message.isRead ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) row.findViewById(R.id.system_message_text)).setText(SystemMessages.getText(message, false));
        return row;
    }

    private static View inflate(View convertView, ViewGroup parent) {
        return convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_system_message, parent, false);
    }
}
