/*
 * Loads the Channel linked to the adapter's chat: compute reads the chat from the store and
 * returns its channel, or the shared MessageAdapter.EMPTY_MESSAGE when the chat has none.
 */
package com.zalnenia.ui.ephemeral;

import com.zalnenia.data.Channel;
import com.zalnenia.data.Chat;
import com.zalnenia.observable.Listener;

final class ChatInfoLoader extends Listener<Channel> {
	final MessageAdapter adapter;

	ChatInfoLoader(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final Channel compute() {
		final Chat chat = this.adapter.store.getChat(this.adapter.chatId);
		return chat.hasChannel ? 
			this.adapter.store.getChannel(chat.channelId) : 
			MessageAdapter.EMPTY_MESSAGE;
	}

}  // ChatInfoLoader
