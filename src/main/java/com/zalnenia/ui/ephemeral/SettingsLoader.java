/*
 * Loads the chat's settings flag from the store; ViewMonitor passes its value as the second
 * argument of bindMessage.
 */
package com.zalnenia.ui.ephemeral;

import com.zalnenia.data.Chat;
import com.zalnenia.observable.Listener;

final class SettingsLoader extends Listener<Boolean> {
	final MessageAdapter adapter;

	SettingsLoader(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final Boolean compute() {
		final Chat chat = this.adapter.store.getChat(this.adapter.chatId);
		return chat.settings;
	}
}
