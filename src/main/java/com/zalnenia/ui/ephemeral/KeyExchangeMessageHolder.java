/*
 * Shows key-exchange chat messages: createView inflates the row, keeps its child views and wires
 * the resend and enter buttons, and bindMessage then fills them for each message. Binding picks a
 * delivery status icon, parses the message's key-exchange payload through ContactPolicy and sets a
 * status text for the verification state. The current message lives in a field that the two click
 * listeners read when clicked, so they act on whatever was bound last.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.DeliveryState;
import com.zalnenia.data.KeyVerification;
import com.zalnenia.data.KeyVerificationState;
import com.zalnenia.data.Message2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.ui.KeyExchangeMessageView;
import com.zalnenia.ui.activities.TouchState;
import com.zalnenia.util.ContactPolicy;
import com.zalnenia.util.TriState;

public class KeyExchangeMessageHolder implements MessageHolder {
    final ItemStatusListener actions;
    ImageView statusImage;
    /**
     * Starts as a shared placeholder so the click listeners have a non-null message before the
     * first bind.
     */
    Message2 message = defaultMessage;

    Button resendButton;
    Button enterButton;
    private static Message2 defaultMessage = new Message2();
    private TextView bodyText;

    private final BbmdsModel dataStore;
    private final TouchState styleProvider;
    private final StyleSet styles;

    private KeyExchangeMessageView keyExchangeView;
    private final Context context;
    private View.OnTouchListener touchListener = null;

    public KeyExchangeMessageHolder(Context context,
                                    BbmdsModel dataStore,
                                    TouchState styleProvider,
                                    ItemStatusListener actions,
                                    View.OnTouchListener touchListener,
                                    StyleSet styles) {
        this.context = context;
        this.dataStore = dataStore;
        this.styleProvider = styleProvider;
        this.actions = actions;
        this.touchListener = touchListener;
        this.styles = styles;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_message_key_exchange, parent, false);
        statusImage = (ImageView) view.findViewById(R.id.message_status);
        bodyText = (TextView) view.findViewById(R.id.message_body);
        bodyText.setOnTouchListener(touchListener);

        resendButton = (Button) view.findViewById(R.id.resend_button);
        resendButton.setOnClickListener(new ResendClickListener(this));

        enterButton = (Button) view.findViewById(R.id.enter_button);
        enterButton.setOnClickListener(new EnterClickListener(this));

        keyExchangeView = (KeyExchangeMessageView)view;
        return view;
    }

    @Override
    public final void bindMessage(MessageItem item, boolean groupStart) {
        Drawable drawable = null;

        message = item.message;

        // Fixed pixel padding, reapplied on every bind.
        keyExchangeView.setPadding(25, 10, 25, 10);

        // Outgoing messages only distinguish Read from everything else. Incoming ones map each
        // delivery state to an icon, and Read and Delivered take a different variant when
        // groupStart is set. Failed shows an icon only when groupStart is false, and any unlisted
        // state leaves the drawable null.
        if (statusImage != null) {
            if (!message.incoming) {
                if (message.deliveryState == DeliveryState.Read) {
                    drawable = this.styles.statusRead;
                } else {
                    drawable = this.styles.statusOutgoing;
                }
            } else {
                if (message.deliveryState == DeliveryState.Pending) {
                    drawable = this.styles.statusPending;
                } else if(message.deliveryState == DeliveryState.Sending){
                    drawable = this.styles.statusSending;
                } else if(message.deliveryState == DeliveryState.Sent){
                    drawable = this.styles.statusSent;
                } else if (message.deliveryState == DeliveryState.Read) {
                    drawable = groupStart ? this.styles.statusRead : this.styles.statusReadIncoming;
                } else if (message.deliveryState == DeliveryState.Delivered) {
                    drawable = groupStart ? this.styles.statusOutgoing : this.styles.statusDeliveredIncoming;
                } else if (message.deliveryState == DeliveryState.Failed) {
                    if (!groupStart) {
                        drawable = this.styles.statusFailed;
                    }
                }
            }

            // A null drawable clears whatever icon a previous bind left on this reused view.
            statusImage.setImageDrawable(drawable);
        }

        Message2 currentMessage = item.message;
        // Without a key-exchange payload, binding stops after the status icon; the date and
        // key-exchange texts are left as they were.
        if (TextUtils.isEmpty(currentMessage.keyExchange)) {
            return;
        }

        keyExchangeView.setDateText(currentMessage.timestamp);
        KeyVerification verification = ContactPolicy.parseKeyVerification(currentMessage.keyExchange);

        // Only a payload whose status is YES drives the state texts; any other status hides the
        // status line.
        if (verification.status == TriState.YES) {
            // A failed verification replaces the delivery icon chosen above with the failed icon.
            if (ContactPolicy.isFailed(verification)) {
                statusImage.setImageDrawable(this.styles.statusFailed);
            }

            // This side is the initiator when the verification is not remote; that choice only
            // changes the FailedAuthError wording.
            boolean isInitiator = verification.isRemote ? false : true;
            final String name = ChatTextFormat.getDisplayName(dataStore.getUser(verification.contactId));
            final String passphrase = verification.passphrase;

            // Each verification state maps to one string. FailedCancelled and FailedTimedOut share
            // the same text, and any state not listed hides the status.
            if(verification.state == KeyVerificationState.Initiated) {
                keyExchangeView.setKeyExchangeInitiator(context.getResources().getString(R.string.passphrase_initiated, passphrase, name));
            } else if (verification.state == KeyVerificationState.Authenticate) {
                keyExchangeView.setKeyExchangeReceiver(context.getResources().getString(R.string.join_chat));
            } else if (verification.state == KeyVerificationState.Progressing) {
                keyExchangeView.setKeyExchangeStatus(context.getResources().getString(R.string.wait_passphrase_confirmation));
            } else if (verification.state == KeyVerificationState.FailedAuthError) {
                // The initiator is told the contact's passphrase was wrong, while the other side
                // is told its own entry was wrong.
                if (isInitiator) {
                    keyExchangeView.setKeyExchangeStatus(context.getResources().getString(R.string.passphrase_incorrect, name));
                } else {
                    keyExchangeView.setKeyExchangeStatus(context.getResources().getString(R.string.entered_passphrase_incorrect));
                }
            } else if (verification.state == KeyVerificationState.FailedCancelledRemote) {
                keyExchangeView.setKeyExchangeStatus(context.getResources().getString(R.string.key_exchange_canceled_by_contact, name));
            } else if (verification.state == KeyVerificationState.FailedCancelledLocal) {
                keyExchangeView.setKeyExchangeStatus(context.getResources().getString(R.string.key_exchange_canceled_by_user));
            } else if (verification.state == KeyVerificationState.FailedCancelled) {
                keyExchangeView.setKeyExchangeStatus(context.getResources().getString(R.string.key_exchange_canceled));
            } else if (verification.state == KeyVerificationState.FailedTimedOut) {
                keyExchangeView.setKeyExchangeStatus(context.getResources().getString(R.string.key_exchange_canceled));
            } else if (verification.state == KeyVerificationState.Success) {
                keyExchangeView.setKeyExchangeStatus(context.getResources().getString(R.string.key_exchange_accepted));
            } else {
                keyExchangeView.hideStatus();
            }
        } else {
            keyExchangeView.hideStatus();
        }
    }
}
