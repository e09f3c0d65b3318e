/*
 * Renders a text ephemeral message bubble whose content stays hidden until it is revealed.
 * createView inflates an incoming or outgoing layout and caches its child views. bindMessage fills
 * the sender, avatar, status icon and date. It then picks the body state from the message state,
 * the direction and the EphemeralMetadata, comparing the metadata id with the controller's current
 * id and revealed flag. For the message under countdown, it registers its progress bar with the
 * controller so EphemeralCountdown can drive it.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.DeliveryState;
import com.zalnenia.data.EphemeralMetadata;
import com.zalnenia.data.ImageSource;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageState;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.InlineImageTextView;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.util.DateFormatter;
import com.zalnenia.util.ObservableImage;

public final class EphemeralMessageItem implements MessageHolder {
    /**
     * Copied from message.messageId, not from message.timestamp.
     */
    long timestamp;
    final Context context;
    EphemeralImageController controller;
    private ProgressBar countdownView;
    private TextView dateView;
    private final StyleSet drawables;
    /**
     * Its metadata field is set in bindMessage before it is attached, so a touch acts on the
     * message bound last.
     */
    private EphemeralHintTouchListener longPressListener = new EphemeralHintTouchListener(this);
    View.OnLayoutChangeListener layoutListener = new EphemeralLayoutListener(this);
    private TextView screenshotAlertView;
    private TextView senderView;
    private ImageView statusView;
    private TextView timerView;
    private final View.OnTouchListener touchListener;
    private final boolean incoming;
    private InlineImageTextView bodyView;
    private View rootView;
    private ObservingImageView photoView;

    /**
     * Same observable objects the controller holds, read when binding.
     */
    private final ObservableImage<String> currentId;
    private final ObservableImage<Boolean> revealed;

    public EphemeralMessageItem(Context context, boolean incoming, StyleSet messageDrawables, View.OnTouchListener onTouchListener, EphemeralImageController controller) {
        this.incoming = incoming;
        this.context = context;
        this.drawables = messageDrawables;
        this.touchListener = onTouchListener;
        this.currentId = controller.currentId;
        this.revealed = controller.revealed;
        this.controller = controller;
    }

    @Override // com.zalnenia.ui.ephemeral.MessageHolder
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        View inflate;
        if (this.incoming) {
            inflate = layoutInflater.inflate(R.layout.list_item_ephemeral_incoming, parent, false);
        } else {
            inflate = layoutInflater.inflate(R.layout.list_item_ephemeral_outgoing, parent, false);
            // Only the outgoing layout has a timer; timerView stays null for incoming items and is
            // read only in the outgoing branch of bindMessage.
            this.timerView = (TextView) inflate.findViewById(R.id.timer_duration);
        }
        this.photoView = (ObservingImageView) inflate.findViewById(R.id.message_photo);
        this.countdownView = (ProgressBar) inflate.findViewById(R.id.countdown_progress);
        this.screenshotAlertView = (TextView) inflate.findViewById(R.id.screenshot_alert);
        this.photoView = (ObservingImageView) inflate.findViewById(R.id.message_photo);
        this.senderView = (TextView) inflate.findViewById(R.id.message_sender);
        this.dateView = (TextView) inflate.findViewById(R.id.message_date);
        this.statusView = (ImageView) inflate.findViewById(R.id.message_status);
        this.bodyView = (InlineImageTextView) inflate.findViewById(R.id.message_body);
        // No movement method on the body; touches go to the caller's listener instead.
        this.bodyView.setMovementMethod(null);
        this.bodyView.setOnTouchListener(this.touchListener);
        this.rootView = inflate;
        return inflate;
    }

    @Override // com.zalnenia.ui.ephemeral.MessageHolder
    public void bindMessage(MessageItem messageItem, boolean isIncoming) {
        // Both start hidden on every bind; only the outgoing screenshot case and the
        // current-message case show them again.
        this.screenshotAlertView.setVisibility(View.GONE);
        this.countdownView.setVisibility(View.GONE);
        BbmdsModel model = Alaska.getBbmdsModel();
        Message2 message = messageItem.message;
        this.timestamp = message.messageId;
        Contact2 sender = model.getUser(message.senderUri);
        // A missing ephemeralMetaDataId key gives "" from optString, and that value is passed to
        // the lookup unchanged.
        EphemeralMetadata metadata = model.getEphemeralMetadata(message.data.optString("ephemeralMetaDataId"));
        MessageState messageState = message.messageState;
        if (message.incoming) {
            this.rootView.setBackgroundResource(R.drawable.chat_bubble_incoming);
        } else {
            this.rootView.setBackgroundResource(R.drawable.chat_bubble_outgoing);
        }
        this.photoView.setVisibility(View.VISIBLE);
        DataSource<ImageSource> avatar = model.getAvatar(sender.uri, sender.avatarHash);
        this.photoView.setObservableImage(avatar);
        this.photoView.setAnimationAllowed(false);
        this.senderView.setText(ChatTextFormat.getDisplayName(sender));
        // The default name covers outgoing Delivered. Outgoing Failed gives message_icon_fail, and
        // any other unlisted outgoing state gives message_icon_r when viewed and otherwise stays
        // delivered. Incoming uses only the viewed flag.
        String str = "message_icon_delivered";
        if (message.incoming) {
            str = metadata.viewed ? "message_icon_read" : "message_icon_unread";
        } else if (message.deliveryState == DeliveryState.Pending) {
            str = "message_icon_pending";
        } else if (message.deliveryState == DeliveryState.Sending) {
            str = "message_icon_sending";
        } else if (message.deliveryState == DeliveryState.Sent) {
            str = "message_icon_sent";
        } else if (message.deliveryState != DeliveryState.Delivered) {
            if (message.deliveryState == DeliveryState.Failed) {
                str = "message_icon_fail";
            } else if (metadata.viewed) {
                str = "message_icon_r";
            }
        }
        this.statusView.setImageDrawable(StyleSet.drawableFor(str));
        // The tag keeps the chosen icon name on the view alongside the drawable.
        this.statusView.setTag(str);
        if (MessageState.Recalled == messageState) {
            // INVISIBLE rather than GONE keeps the icon's space in the row.
            this.statusView.setVisibility(View.INVISIBLE);
        } else {
            this.statusView.setVisibility(View.VISIBLE);
        }
        // The hint colour and no root touch listener are the defaults; the branches below override
        // them as needed.
        this.bodyView.setTextColor(this.context.getResources().getColor(R.color.ephemeral_bubble_hint_color));
        this.rootView.setOnTouchListener(null);
        // Any set message state shows ordinary message text; only Unspecified takes the ephemeral
        // flow.
        if (MessageState.Unspecified != messageState) {
            this.bodyView.setTextColor(messageState == MessageState.Failed ? this.drawables.textColorFailed : this.drawables.textColorNormal);
            this.bodyView.setText(ChatTextFormat.getMessageText(this.context, model, message));
        } else if (!message.incoming) {
            this.bodyView.setText(R.string.ephemeral_hint_sent);
            // The timeout picks the plural form and is also formatted in; for example, 10 selects
            // the form for 10 and fills in 10.
            this.timerView.setText(this.context.getResources().getQuantityString(R.plurals.ephemeral_timer_set_seconds, (int) metadata.timeout, Integer.valueOf((int) metadata.timeout)));
            if (metadata.screenshotTaken) {
                this.screenshotAlertView.setVisibility(View.VISIBLE);
            }
        } else {
            // Set for every incoming Unspecified message, though the listener is attached only
            // where the hint is shown.
            this.longPressListener.metadata = metadata;
            if (!metadata.viewed) {
                this.bodyView.setText(this.context.getString(R.string.ephemeral_hint_received));
                this.rootView.setOnTouchListener(this.longPressListener);
            } else if (metadata.id.equals(this.currentId.get())) {
                this.rootView.addOnLayoutChangeListener(this.layoutListener);
                if (this.revealed.get().booleanValue()) {
                    this.bodyView.setTextColor(this.context.getResources().getColor(R.color.ephemeral_bubble_text_color));
                    this.bodyView.setText(message.data.optString("message"));
                } else {
                    this.bodyView.setText(this.context.getString(R.string.ephemeral_hint_received));
                    this.rootView.setOnTouchListener(this.longPressListener);
                }
                // Registering the bar lets EphemeralCountdown drive it when fromTap is set; the
                // set is cleared at the start of the next reveal.
                this.countdownView.setVisibility(View.VISIBLE);
                EphemeralImageController ephemeralImageController = this.controller;
                ProgressBar progressBar = this.countdownView;
                ephemeralImageController.progressBars.add(progressBar);
            } else {
                // Viewed and not current: viewed hint, no countdown bar, no layout listener.
                this.rootView.removeOnLayoutChangeListener(this.layoutListener);
                this.bodyView.setText(R.string.ephemeral_hint_viewed);
                this.countdownView.setVisibility(View.GONE);
            }
        }
        // A zero or negative timestamp clears the date text.
        if (message.timestamp > 0) {
            this.dateView.setText(DateFormatter.formatTimestamp(this.context, message.timestamp));
        } else {
            this.dateView.setText("");
        }
    }
}
