/*
 * Computes the MessageItem for a holder's current message id, with flags telling whether it groups
 * with the previous and next message. The holder's first and last flags stop lookups past the
 * adapter's range.
 */
package com.zalnenia.ui.ephemeral;

import com.zalnenia.data.Message2;
import com.zalnenia.observable.Listener;

final class ItemStateLoader extends Listener<MessageItem> {
	final MessageViewHolder holder;
	final MessageAdapter adapter;
	
	ItemStateLoader(MessageAdapter adapter, MessageViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	protected final MessageItem compute() {
		final long position = this.holder.position;
		final Message2 message = this.adapter.store.buildCacheKey(this.adapter.chatKey, position);
		
		// Example: with range 10..20, the holder at id 10 has first set, so hidden is false and id
		// 9 is never fetched.
		final boolean hidden = !holder.first && 
				adapter.canGroup(message, this.adapter.store.buildCacheKey(this.adapter.chatKey, position - 1));
		
		final boolean lastHidden = !holder.last &&
				adapter.canGroup(message, this.adapter.store.buildCacheKey(this.adapter.chatKey, position + 1));
				
		return new MessageItem(message, hidden, lastHidden);
	}
}
