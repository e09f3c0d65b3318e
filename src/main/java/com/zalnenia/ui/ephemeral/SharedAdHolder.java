/*
 * Shows a shared ad in a bubble, taking the header, sponsor and picture address from the message's
 * own data rather than from a store extra.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.view.View;

import com.zalnenia.data.Message2;
import com.zalnenia.ui.activities.TouchState;
import com.zalnenia.util.image.ImageWorker;

/** A sponsored post a contact shared: its header, sponsor and picture. */
public final class SharedAdHolder extends BubbleHolder {
    private final ImageWorker imageLoader;

    public SharedAdHolder(Context context, boolean incoming, ImageWorker imageLoader, TouchState styles, StyleSet settings) {
        super(context, null, styles, null);
        this.imageLoader = imageLoader;
    }

    @Override
    public void bindMessage(MessageItem item, boolean groupStart) {
        super.bindMessage(item, groupStart);
        String image = item.message.data.optString("adImage");
        // The picture shows only when there is an "adImage" address and a loader was given.
        // Checking the visibility just set then guards the load, so a null loader is never called.
        pictureView.setVisibility(image.isEmpty() || imageLoader == null ? View.GONE : View.VISIBLE);
        if (pictureView.getVisibility() == View.VISIBLE) {
            imageLoader.loadImage(image, pictureView);
        }
    }

    @Override
    CharSequence bodyText(Message2 message) {
        // Without "adHeader" the message text stands in; a missing sponsor leaves the second line
        // empty.
        return message.data.optString("adHeader", message.text) + "\n" + message.data.optString("adSponsor");
    }
}
