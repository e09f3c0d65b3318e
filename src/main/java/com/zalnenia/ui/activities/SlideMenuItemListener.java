/*
 * Handles the group chat's sliding-menu choices by comparing the item's index with menu resource
 * ids. Clearing sends a request through the group manager, and copying and e-mailing both build
 * their text with chatText. Every choice, and any unmatched id, ends by sliding the menu closed.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupMember;
import com.zalnenia.ui.chatlist.OverflowListener;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;
import com.zalnenia.util.Toaster;

/** The group chat menu: send, meeting, clear, copy, e-mail the chat, chat history. */
final class SlideMenuItemListener implements OverflowListener {
    private final GroupConversationActivity activity;

    SlideMenuItemListener(GroupConversationActivity activity) {
        this.activity = activity;
    }

    /** The chat as text, one "name: message" a line. */
    private String chatText() {
        StringBuilder text = new StringBuilder();
        // Reads the conversation's current messages and looks up each sender's display name, so
        // "Ann" saying "hi" gives "Ann: hi\n"; an empty chat gives an empty string.
        for (GroupMember message : Alaska.getGroupManager().getConversationMessages(activity.groupConversationUri).get()) {
            text.append(Alaska.getGroupManager().getContact(message.userUri).displayName).append(": ")
                    .append(message.text).append('\n');
        }
        return text.toString();
    }

    @Override
    public void onOptionSelected(SlidingMenuItem item, int position) {
        // The item's index holds a resource id, which is why it is compared with R.id values and
        // not with positions.
        int id = item.index;
        if (id == R.id.slide_menu_item_options_send) {
            activity.sendMessage();
        } else if (id == R.id.slide_menu_item_start_meeting) {
            // The meeting listener ignores its view, so null is passed; it still checks for the
            // meetings app and asks for confirmation.
            new StartMeetingClickListener(activity).onClick(null);
        } else if (id == R.id.slide_menu_item_options_clear_chat) {
            ((ClientRequestQueue) Alaska.getGroupManager()).send(GroupJsonBuilder.clearConversation(activity.groupConversationUri));
            Toaster.show(activity, activity.getString(R.string.group_chat_cleared));
        } else if (id == R.id.slide_menu_item_options_copy_chat) {
            GroupConversationActivity.copyToClipboard(activity, chatText());
            Toaster.show(activity, activity.getString(R.string.group_chat_copied));
        } else if (id == R.id.slide_menu_item_options_email_chat) {
            // The message/rfc822 type steers the chooser towards mail apps; the subject is the
            // group's name and the body is the same text as the copy choice.
            Intent mail = new Intent(Intent.ACTION_SEND).setType("message/rfc822")
                    .putExtra(Intent.EXTRA_SUBJECT, Alaska.getGroupManager().getGroup(activity.groupConversationUri).name)
                    .putExtra(Intent.EXTRA_TEXT, chatText());
            activity.startActivity(Intent.createChooser(mail, activity.getString(R.string.invite_menu_choose_email_client)));
        } else if (id == R.id.slide_menu_item_options_chat_history) {
            activity.startActivity(new Intent().setClassName(activity, "com.zalnenia.ui.activities.SettingsActivity"));
        }
        // Runs after every branch, so the menu closes whatever was chosen.
        activity.helper.slidingMenu.showContent(true);
    }
}
