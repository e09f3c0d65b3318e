/*
 * Renders a shared channel post as a chat bubble. createView inflates the layout and keeps
 * references to its status icon and body, and it must run before bindMessage. bindMessage picks a
 * delivery icon for each message. When the message's extra record exists, it also reads the
 * channel name, title, text, badge and images from that record's JSON. The JSON, post id and
 * channel URI are kept in fields so the click listener attached in createView can open the post
 * later.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.DeliveryState;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageExtra;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.ui.ChannelPostMessageView;
import com.zalnenia.ui.activities.TouchState;
import com.zalnenia.util.ImageLayout;
import com.zalnenia.util.ChannelImageLayouts;
import com.zalnenia.util.StringUtils;
import com.zalnenia.util.TriState;
import com.zalnenia.util.image.ImageUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelPostItem implements MessageHolder {
    /**
     * Shared placeholder so message is non-null before the first bind; every instance starts with
     * this same object.
     */
    private static Message2 defaultMessage = new Message2();
    final Context context;
    private ImageLayout imageLayout;
    /**
     * Set only when the message extra exists; the click listener serialises it with toString when
     * opening the post.
     */
    JSONObject json;
    private final StyleSet mDrawables;
    private final TouchState mInteractionActivity;
    private Message2 message = defaultMessage;
    String postId;
    private ChannelPostMessageView postView;
    private final BbmdsModel repository;
    private ImageView statusIcon;
    private View.OnTouchListener touchListener = null;
    private TextView bodyView;
    String channelUri;

    public ChannelPostItem(Context context, BbmdsModel repository, TouchState cb, View.OnTouchListener touchListener, StyleSet drawables) {
        this.context = context;
        this.repository = repository;
        this.mInteractionActivity = cb;
        this.touchListener = touchListener;
        this.mDrawables = drawables;
    }

    @Override // com.zalnenia.ui.ephemeral.MessageHolder
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        // Inflated without attaching to the parent; the caller adds the returned view.
        this.postView = (ChannelPostMessageView) layoutInflater.inflate(R.layout.list_item_message_channel_post, parent, false);
        this.statusIcon = (ImageView) this.postView.findViewById(R.id.message_status);
        this.bodyView = (TextView) this.postView.findViewById(R.id.message_body);
        this.bodyView.setOnTouchListener(this.touchListener);
        // The listener holds this item rather than copies of its fields, so a click sends whatever
        // the most recent bind stored.
        this.postView.setOnClickListener(new ChannelPostClickListener(this));
        return this.postView;
    }

    @Override // com.zalnenia.ui.ephemeral.MessageHolder
    public void bindMessage(MessageItem messageItem, boolean isIncoming) {
        this.message = messageItem.message;
        ChannelPostMessageView view = this.postView;
        TouchState interactionActivity = this.mInteractionActivity;
        BubbleBackgrounds.applyBubbleBackgroundNoPadding(view, messageItem);
        this.imageLayout = null;
        // The status icon is optional in the layout. For an incoming message only the read or
        // delivered icon is used. For an outgoing one, isIncoming picks the incoming or outgoing
        // variant of read and delivered, and Failed gets an icon only when isIncoming is false. A
        // null icon clears the view.
        if (this.statusIcon != null) {
            Drawable icon = null;
            if (this.message.incoming) {
                icon = this.message.deliveryState == DeliveryState.Read ? StyleSet.readIcon : StyleSet.deliveredIcon;
            } else if (this.message.deliveryState == DeliveryState.Pending) {
                icon = StyleSet.pendingIcon;
            } else if (this.message.deliveryState == DeliveryState.Sending) {
                icon = StyleSet.sendingIcon;
            } else if (this.message.deliveryState == DeliveryState.Sent) {
                icon = StyleSet.sentIcon;
            } else if (this.message.deliveryState == DeliveryState.Read) {
                icon = isIncoming ? StyleSet.readIcon : StyleSet.readOutgoingIcon;
            } else if (this.message.deliveryState == DeliveryState.Delivered) {
                icon = isIncoming ? StyleSet.deliveredIcon : StyleSet.deliveredOutgoingIcon;
            } else if (this.message.deliveryState == DeliveryState.Failed && !isIncoming) {
                icon = StyleSet.failedIcon;
            }
            this.statusIcon.setImageDrawable(icon);
        }
        // The extra's data JSON drives everything below; when exists is not YES, the channel
        // fields and views keep whatever an earlier bind set.
        MessageExtra extra = this.repository.getMessageExtra(messageItem.message.extraId);
        Message2 message = messageItem.message;
        Contact2 sender = this.repository.getUser(message.senderUri);
        this.postView.setSenderText(ChatTextFormat.getDisplayName(sender));
        this.postView.setDateText(message.timestamp);
        if (extra.exists == TriState.YES) {
            JSONObject metadata = extra.data;
            this.json = metadata;
            // optString returns an empty string for a missing key, so a post without channelUri or
            // postId stores "" rather than null.
            this.channelUri = metadata.optString("channelUri");
            this.postId = metadata.optString("postId");
            // Checked with has, not optString, so a present but empty sharedText still goes to the
            // real body.
            if (metadata.has("sharedText")) {
                this.postView.setBodyText(metadata.optString("sharedText"));
            } else {
                ChannelPostMessageView channelPostMessageView = this.postView;
                // The placeholder body replaces the real one.
                channelPostMessageView.findViewById(R.id.message_body).setVisibility(View.GONE);
                channelPostMessageView.findViewById(R.id.default_message_body).setVisibility(View.VISIBLE);
            }
            String channelName = metadata.optString("channelDisplayName");
            JSONArray images = metadata.optJSONArray("postImages");
            // optJSONObject yields null for entries that are not objects, and those nulls are
            // added to the list as they are.
            ArrayList<JSONObject> imageList = new ArrayList<>();
            if (images != null) {
                for (int i = 0; i < images.length(); i++) {
                    imageList.add(images.optJSONObject(i));
                }
            }
            String postContent = metadata.optString("postContent");
            String postTitle = metadata.optString("postTitle");
            boolean verified = metadata.optBoolean("channelBadge", false);
            if (imageList.size() > 0) {
                this.imageLayout = ChannelImageLayouts.create(imageList, this.channelUri, this.postId);
                this.postView.getChannelPostImage().setLimitedLengthAnimation(false);
                // Starts from the layout's own size; only the height is limited, so a wide but
                // short layout passes through unscaled.
                int width = this.imageLayout.width;
                int height = this.imageLayout.height;
                int maxImageDimension = ImageUtils.getMaxImageDimension(this.context);
                // Scale down tall images to the maximum height, keeping the aspect ratio
                if (height > maxImageDimension) {
                    // The cast makes the division floating point. Example: a 500x2000 layout with
                    // a maximum of 1000 gives width ceil(1000.0 / 2000 * 500) = 250 and height
                    // 1000.
                    width = (int) Math.ceil((double) maxImageDimension / this.imageLayout.height * this.imageLayout.width);
                    height = maxImageDimension;
                }
                this.imageLayout.loadInto(this.postView.getChannelPostImage(), null, width, height, true);
            } else {
                this.postView.getChannelPostImage().setVisibility(View.GONE);
            }
            this.postView.setChannelPostText(postContent);
            // 8 and 0 are View.GONE and View.VISIBLE, so an empty or missing title hides its row.
            this.postView.setChannelPostTitleVisibility(StringUtils.isEmpty(postTitle) ? 8 : 0);
            this.postView.setChannelPostTitleText(postTitle);
            this.postView.setChannelNameText(channelName);
            // A missing channelBadge key counts as not verified.
            this.postView.setChannelVerified(verified);
        }
    }
}
