package com.zalnenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalnenia.R;

/**
 * The passphrase (key-exchange) bubble: who started it, the prompt for the receiver, the status
 * line and the time.
 */
public class KeyExchangeMessageView extends MessageBubbleView {
    public KeyExchangeMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyExchangeInitiator(String text) {
        text(R.id.key_exchange_initiator).setText(text);
    }

    public void setKeyExchangeReceiver(String text) {
        text(R.id.key_exchange_receiver).setText(text);
    }

    public void setKeyExchangeStatus(String text) {
        text(R.id.key_exchange_status).setVisibility(View.VISIBLE);
        text(R.id.key_exchange_status).setText(text);
    }

    public void hideStatus() {
        findViewById(R.id.key_exchange_status).setVisibility(View.GONE);
    }
}
