package com.zalnenia.ui.activities;

import com.zalnenia.ui.FooterListener;

/** The footer of a sent invite: action 0 cancels the invite. */
final class SentPendingInviteFooterListener extends FooterListener {
    final SentPendingInviteActivity activity;

    SentPendingInviteFooterListener(SentPendingInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(int position) {
        if (position == 0) {
            SentPendingInviteActivity.cancelInvite(this.activity);
        }
    }
}
