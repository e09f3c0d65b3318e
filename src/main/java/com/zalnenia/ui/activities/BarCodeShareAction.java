/*
 * Refreshes the bar code screen by switching the activity to its channel or user view and then
 * filling qrContent. A non-empty channel pin wins and is used on its own. Otherwise a fresh secret
 * is created and stored in codeHolder before being combined with the user pin.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.util.StringUtils;

final class BarCodeShareAction extends AbstractSystemNotification {
    final ShowBarCodeActivity activity;

    BarCodeShareAction(ShowBarCodeActivity showBarCodeActivity) {
        super((byte) 0);
        this.activity = showBarCodeActivity;
    }

    @Override
    protected final void update() {
        if (this.activity.isChannel) {
            ShowBarCodeActivity.showChannelView(this.activity);
        } else {
            ShowBarCodeActivity.showUserView(this.activity);
        }
        String channelPin = this.activity.channelPin.get();
        if (StringUtils.isEmpty(channelPin)) {
            String pin = this.activity.userPin.get();
            String secret = ShowBarCodeActivity.createSecret();
            this.activity.codeHolder.set(secret);
            // With an empty user pin, qrContent is left unchanged even though codeHolder already
            // holds the new secret.
            if (!StringUtils.isEmpty(pin)) {
                this.activity.qrContent.set("bbm:" + pin + secret + pin);
            }
        } else {
            this.activity.qrContent.set("www.pin.bbm.com/" + channelPin);
        }
    }
}
