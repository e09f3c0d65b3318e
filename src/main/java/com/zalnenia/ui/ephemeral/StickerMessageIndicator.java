package com.zalnenia.ui.ephemeral;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.model.display.UserNames;
import com.zalnenia.network.model.StickerPackDetails;
import com.zalnenia.util.image.ImageWorker;

/**
 * A sticker of a group chat (its id is the message's text), its image (from the pack that holds
 * it, once read) loaded through the sticker images, else the placeholder; a tap goes to the
 * sticker listener.
 */
public class StickerMessageIndicator implements MessageIndicator {
    private final boolean outgoing;
    private final StickerListener listener;
    private final ImageWorker stickerImages;
    private final int titleColor;
    private TextView nameView;
    private ImageView stickerView;
    private String stickerId = "";

    public StickerMessageIndicator(Activity activity, boolean outgoing, BbmdsModel model, ImageWorker stickerImages,
            StickerListener listener, int titleColor, Drawable readIcon) {
        this.outgoing = outgoing;
        this.listener = listener;
        this.stickerImages = stickerImages;
        this.titleColor = titleColor;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_group_sticker, parent, false);
        nameView = (TextView) view.findViewById(R.id.group_message_name);
        nameView.setTextColor(titleColor);
        stickerView = (ImageView) view.findViewById(R.id.group_message_sticker);
        stickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerClicked(stickerId);
                }
            }
        });
        return view;
    }

    @Override
    public void bind(MessageContent content) {
        stickerId = content.content.text;
        showSticker(stickerImages, stickerId, stickerView);
        nameView.setText(UserNames.getDisplayName(content.participants, content.attachment));
        nameView.setVisibility(outgoing || content.active ? View.GONE : View.VISIBLE);
    }

    /** Shows the sticker's image (from the pack that holds it, once read) through the worker, else the placeholder. */
    static void showSticker(ImageWorker images, String stickerId, ImageView view) {
        String image = StickerPackDetails.imageOf(stickerId);
        if (images != null && !image.isEmpty()) {
            images.loadImage(image, view);
        } else {
            view.setImageResource(R.drawable.sticker_placeholder_thumbnail);
        }
    }
}
