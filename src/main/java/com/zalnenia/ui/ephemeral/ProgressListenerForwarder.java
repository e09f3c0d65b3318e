/*
 * Relays transfer start and progress events to the adapter's progressListener, read at each call
 * so it can be set or replaced after cells exist; a null listener drops the event.
 */
package com.zalnenia.ui.ephemeral;

import com.zalnenia.data.Message2;

final class ProgressListenerForwarder implements ItemProgressListener {
	final MessageAdapter adapter;

	ProgressListenerForwarder(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onItemProgress(Message2 message, long progress) {
		if (this.adapter.progressListener != null) {
			this.adapter.progressListener.onItemProgress(message, progress);
		}
	}

	@Override
	public final void onItemStarted(Message2 message) {
		if (this.adapter.progressListener != null) {
			this.adapter.progressListener.onItemStarted(message);
		}
	}

}  // ProgressListenerForwarder
