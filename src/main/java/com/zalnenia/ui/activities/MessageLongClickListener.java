/*
 * Handles a long press on a conversation row. It highlights the row's text, marks the activity for
 * a refresh, fills the shared overflow menu with a single copy entry and opens it. Choosing that
 * entry copies the message text and slides the menu closed.
 */
package com.zalnenia.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.zalnenia.R;
import com.zalnenia.groups.GroupMember;
import com.zalnenia.ui.chatlist.OverflowListener;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;
import java.util.ArrayList;
import java.util.List;

/** A long press on a message offers to copy it. */
final class MessageLongClickListener implements AdapterView.OnItemLongClickListener {
    private final GroupConversationActivity activity;

    MessageLongClickListener(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final GroupMember message = (GroupMember) parent.getItemAtPosition(position);
        TextView text = (TextView) view.findViewById(R.id.group_message_text);
        // Rows without this text view skip the highlight, but the menu still opens for them.
        if (text != null) {
            text.setBackgroundColor(activity.getResources().getColor(R.color.group_selected_message_bg));
            activity.lastPendingView = text;
        }
        activity.pendingRefresh = true;
        List<SlidingMenuItem> items = new ArrayList<>();
        items.add(new SlidingMenuItem(R.drawable.ic_overflow_copy_chat, activity.getString(R.string.group_conversation_copy_message), null));
        activity.overflowMenu.setItems(items, null, null);
        activity.overflowMenu.listener = new OverflowListener() {
            @Override
            public void onOptionSelected(SlidingMenuItem item, int itemPosition) {
                GroupConversationActivity.copyToClipboard(activity, message.text);
                activity.helper.slidingMenu.showContent(true);
            }
        };
        activity.showOverflowMenu();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
