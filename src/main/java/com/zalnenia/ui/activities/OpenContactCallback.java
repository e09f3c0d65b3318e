package com.zalnenia.ui.activities;

import android.content.Intent;

/** A PIN link's user: a contact's profile opens; someone else gets a contact invite, shown as sent. */
public final class OpenContactCallback {
    final OpenInBbmActivity activity;

    OpenContactCallback(OpenInBbmActivity activity) {
        this.activity = activity;
    }

    public void onContact(String userUri) {
        activity.startActivity(new Intent(activity, ProfileActivity.class).putExtra("user_uri", userUri));
        activity.finish();
    }

    public void onInvited(String pin) {
        activity.startActivity(new Intent(activity, SentPendingInviteActivity.class).putExtra("invitee", pin));
        activity.finish();
    }
}
