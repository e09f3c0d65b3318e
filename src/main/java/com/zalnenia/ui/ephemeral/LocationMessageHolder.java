/*
 * View holder for location messages. bindMessage stores the message, applies the bubble background
 * and triggers a LocationContentUpdater, which fills the sender, date, address, accuracy and map
 * views later from the data store. A message without a location id clears those views.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Message2;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.activities.TouchState;
import com.zalnenia.util.image.ImageWorker;

public class LocationMessageHolder implements MessageHolder {
    final Context context;
    final BbmdsModel dataStore;
    final ImageWorker bitmapCache;

    TextView senderText;
    TextView dateText;
    TextView addressText;
    TextView accuracyText;
    ImageView mapImage;

    /**
     * Placeholder so the updater never reads a null message before the first bind.
     */
    Message2 message = defaultMessage;

    private static Message2 defaultMessage = new Message2();
    private final int zoom = 16;
    private View.OnTouchListener touchListener = null;
    private View rootView;
    private final TouchState styleProvider;

    public LocationMessageHolder(Context context, BbmdsModel dataStore, TouchState styleProvider, ImageWorker bitmapCache) {
        this.context = context;
        this.dataStore = dataStore;
        this.styleProvider = styleProvider;
        this.bitmapCache = bitmapCache;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        // Caches the child views that bindMessage and the updater write to; it must run before any
        // bind.
        View view = inflater.inflate(R.layout.list_item_message_location, parent, false);
        senderText = (TextView) view.findViewById(R.id.message_sender);
        dateText = (TextView) view.findViewById(R.id.message_date);
        addressText = (TextView) view.findViewById(R.id.message_address);
        accuracyText = (TextView) view.findViewById(R.id.message_accuracy);
        mapImage = (ImageView) view.findViewById(R.id.message_map);

        rootView  = view;

        return view;
    }

    @Override
    public final void bindMessage(MessageItem item, boolean groupStart) {
        // Clears the map first, so a reused row does not show the previous message's map while the
        // new one loads.
        mapImage.setImageDrawable(null);

        message = item.message;
        BubbleBackgrounds.applyBubbleBackground(rootView, this.styleProvider, item, groupStart);

        if (!TextUtils.isEmpty(message.locationId)) {
            // The updater reads the message field set above, so that field has to be assigned
            // before this call.
            updater.trigger();
        } else {
            senderText.setText("");
            dateText.setText("");
            addressText.setText("");
            accuracyText.setText("");
            // Removing the listener stops a reused row from opening an earlier message's map.
            mapImage.setOnClickListener(null);
        }
    }

    /**
     * This initializer runs before the constructor body, so context and the store are still unset
     * here. The updater only reads them later, in check.
     */
    private final Monitor updater = new LocationContentUpdater(this);
}
