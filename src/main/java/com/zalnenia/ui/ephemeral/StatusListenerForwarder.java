/*
 * Relays change and removal events to the adapter's statusListener, looked up on each call;
 * nothing happens while that field is null.
 */
package com.zalnenia.ui.ephemeral;

import com.zalnenia.data.Message2;

final class StatusListenerForwarder implements ItemStatusListener {
	final MessageAdapter adapter;

	StatusListenerForwarder(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onItemChanged(Message2 message) {
		if (this.adapter.statusListener != null) {
			this.adapter.statusListener.onItemChanged(message);
		}
	}

	@Override
	public final void onItemRemoved(Message2 message) {
		if (this.adapter.statusListener != null) {
			this.adapter.statusListener.onItemRemoved(message);
		}
	}

}  // StatusListenerForwarder
