/*
 * Monitor that fills a location message row once its data is ready. check reads the holder's
 * current message, looks up its location and sender in the data store, and returns false until
 * both report YES. Once both do, it sets the address, accuracy, sender and date texts, shows the
 * map from the image cache or starts a StaticMapLoader, and sets the map click listener.
 */
package com.zalnenia.ui.ephemeral;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalnenia.R;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.util.DateFormatter;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.ImageSource;
import com.zalnenia.data.LocationInfo;
import com.zalnenia.util.TriState;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.image.ImageWorker;

final class LocationContentUpdater extends Monitor {
    final LocationMessageHolder holder;

    LocationContentUpdater(LocationMessageHolder holder) {
        this.holder = holder;
    }

    @Override
    protected final boolean check() {
        // Both the location and the sender must be YES. If either is not, nothing is shown and
        // false is returned.
        if ((this.holder.dataStore.getLocation(this.holder.message.locationId).valid == TriState.YES) && (this.holder.dataStore.getUser(this.holder.message.senderUri).exists == TriState.YES)){

            LocationInfo location = this.holder.dataStore.getLocation(this.holder.message.locationId);

            if (location.valid == TriState.NO) {
                return true;
            }
            Contact2 contact = this.holder.dataStore.getUser(this.holder.message.senderUri);

            holder.addressText.setText(AddressFormatter.format(location));

            // The integer parse is tried first and the decimal one second, so "12.7" gives 12.
            // Text that is not a number leaves the value at 0.
            int accuracy = 0;
            if (!TextUtils.isEmpty(location.accuracy)) {
                try {
                    accuracy = Integer.parseInt(location.accuracy);
                } catch (NumberFormatException ex) {
                    try {
                        accuracy = (int) Double.parseDouble(location.accuracy);
                    } catch (NumberFormatException ignored) {
                        // not a number: accuracy stays 0
                    }
                }
            }
            // The row shows the original accuracy string, but only when it parses to more than
            // zero; "0.4" truncates to 0, so the row is hidden.
            if (!TextUtils.isEmpty(location.accuracy) && accuracy > 0) {
                holder.accuracyText.setText(String.format(holder.context.getString(R.string.conversation_location_message_accurace_within),  location.accuracy));
                holder.accuracyText.setVisibility(View.VISIBLE);
            } else {
                holder.accuracyText.setVisibility(View.GONE);
            }

            holder.senderText.setText(ChatTextFormat.getDisplayName(contact));
            holder.dateText.setText(DateFormatter.formatTimestamp(holder.context, holder.message.timestamp));

            ImageView imageView = holder.mapImage;
            final ImageWorker cache = holder.bitmapCache;
            final Resources resources = holder.context.getResources();

            // A null worker or null cache counts as a miss, so the map is then always fetched.
            ImageSource loadedArtwork = (cache == null || cache.imageCache == null) ? null : cache.imageCache.getFromCache(location.cacheKey);
            if (loadedArtwork != null) {
                imageView.setImageDrawable(loadedArtwork.drawable);
            } else {
                // The map is fetched on a background task, and the task puts the result in the
                // cache when it sets the image.
                new StaticMapLoader(location, imageView, cache, resources).execute(new String[0]);
            }

            // The listener is rebuilt on each check, so a click uses this location.
            holder.mapImage.setOnClickListener(new MapClickListener(this, location));

            return true;
        } else {
            return false;
        }
    }
}
