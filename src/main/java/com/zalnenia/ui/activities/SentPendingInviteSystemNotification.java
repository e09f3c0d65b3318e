/*
 * Fills the sent-invite screen's views on each update from one of two sources. A group invite uses
 * the activity's own fields and returns early. A contact invite looks the "invitee" id up in the
 * pending-contacts list and in the user store.
 */
package com.zalnenia.ui.activities;

import android.text.format.DateFormat;
import android.view.View;

import com.zalnenia.data.Contact2;
import com.zalnenia.data.PendingInvite;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.observable.AbstractSystemNotification;

/**
 * Shows the sent invite: a group invite from the extras, or the contact invite (the "invitee"
 * extra names the contact) as the core's pending-contact list holds it.
 */
final class SentPendingInviteSystemNotification extends AbstractSystemNotification {
    final SentPendingInviteActivity activity;

    SentPendingInviteSystemNotification(SentPendingInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        SentPendingInviteActivity a = this.activity;
        if (a.isGroup) {
            a.nameView.setText(a.groupName);
            a.statusView.setText(a.invitee);
            // Formatted with the date format the device's settings give for this context.
            a.sentDateView.setText(DateFormat.getDateFormat(a).format(a.groupTimestamp));
            a.messageLabel.setVisibility(View.GONE);
            return;
        }
        String contactId = a.getIntent().getStringExtra("invitee");
        // When several entries match the last wins; when none does, a.invite keeps whatever an
        // earlier update stored.
        for (PendingInvite invite : a.dataService.getPendingContacts().get()) {
            if (invite.contactId.equals(contactId)) {
                a.invite = invite;
            }
        }
        Contact2 contact = a.dataService.getUser(contactId);
        a.nameView.setText(ChatTextFormat.getDisplayName(contact));
        a.avatarView.setObservableImage(a.dataService.getAvatar(contact.uri, contact.avatarHash));
        // Without a matching invite the status line is blank.
        a.statusView.setText(a.invite == null ? "" : a.invite.status.toString());
        a.messageLabel.setVisibility(View.GONE);
    }
}
