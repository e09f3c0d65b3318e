/*
 * Monitor that copies the displayed pin to the clipboard once it is known. It returns false while
 * a userId is set and that channel's state is still MAYBE. Otherwise it copies the upper-cased
 * channel pin or user pin, shows a "pin copied" toast and returns true.
 */
package com.zalnenia.ui.activities;

import android.content.ClipData;

import com.zalnenia.R;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.StringUtils;
import com.zalnenia.util.Toaster;
import com.zalnenia.util.TriState;

import java.util.Locale;

final class PinCopyMonitor extends Monitor {
    final ShowBarCodeActivity activity;

    PinCopyMonitor(ShowBarCodeActivity showBarCodeActivity) {
        this.activity = showBarCodeActivity;
    }

    @Override
    protected final boolean check() {
        if (!StringUtils.isEmpty(this.activity.userId) && this.activity.contactStore.getChannel(this.activity.userId).state == TriState.MAYBE) {
            return false;
        }
        // a channel pin takes precedence over the user pin
        ClipData copyData;
        if (!StringUtils.isEmpty(this.activity.channelPin.get())) {
            copyData = ClipData.newPlainText("bbmChannelPin", this.activity.channelPin.get().toUpperCase(Locale.US));
        } else {
            copyData = ClipData.newPlainText("bbmUserPin", this.activity.userPin.get().toUpperCase(Locale.US));
        }
        Toaster.copyToClipboard(this.activity, copyData);
        Toaster.show(this.activity, this.activity.getString(R.string.profile_pin_copied));
        return true;
    }
}
