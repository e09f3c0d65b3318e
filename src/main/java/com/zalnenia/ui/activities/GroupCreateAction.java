/*
 * Precondition that sends the group creation request once the bar code screen is ready. It returns
 * false while qrContent is empty. Otherwise it proceeds when there is no userId or the channel's
 * state is no longer MAYBE: it shows group progress, sends a GroupJsonBuilder request carrying the
 * QR content through the group manager, and returns true.
 */
package com.zalnenia.ui.activities;

import android.text.TextUtils;

import com.zalnenia.Alaska;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.observable.Precondition;
import com.zalnenia.util.StringUtils;
import com.zalnenia.util.TriState;

final class GroupCreateAction implements Precondition {
    final ShowBarCodeActivity activity;

    GroupCreateAction(ShowBarCodeActivity showBarCodeActivity) {
        this.activity = showBarCodeActivity;
    }

    @Override
    public final boolean check() {
        boolean fulfilled = false;
        if (TextUtils.isEmpty(this.activity.qrContent.get())) {
            return false;
        }
        // wait until the channel lookup has resolved, if there is one
        if (StringUtils.isEmpty(this.activity.userId) || (!StringUtils.isEmpty(this.activity.userId) && this.activity.contactStore.getChannel(this.activity.userId).state != TriState.MAYBE)) {
            fulfilled = true;
            ShowBarCodeActivity.showGroupProgress(this.activity);
            ((ClientRequestQueue) Alaska.getGroupManager()).send(GroupJsonBuilder.create(true).withQrCode(this.activity.qrContent.get()));
        }
        return fulfilled;
    }
}
