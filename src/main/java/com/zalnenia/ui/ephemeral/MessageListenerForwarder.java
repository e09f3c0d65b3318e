/*
 * Relays each event to the adapter's messageListener, read anew at each call, so holders created
 * before the listener is set still reach it; events are dropped while it is null.
 */
package com.zalnenia.ui.ephemeral;

import com.zalnenia.data.Message2;

final class MessageListenerForwarder implements MessageListener {
	final MessageAdapter adapter;

	MessageListenerForwarder(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onMessageSelected(Message2 message) {
		if (this.adapter.messageListener != null) {
			this.adapter.messageListener.onMessageSelected(message);
		}
	}

	@Override
	public final void onMessageLongPressed(Message2 message) {
		if (this.adapter.messageListener != null) {
			this.adapter.messageListener.onMessageLongPressed(message);
		}
	}

	@Override
	public final void onMessageAction(Message2 message) {
		if (this.adapter.messageListener != null) {
			this.adapter.messageListener.onMessageAction(message);
		}
	}

}  // MessageListenerForwarder
