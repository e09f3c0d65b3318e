/*
 * Per-row state stored as a view's tag: the cell, its view type, the absolute message id and
 * whether the row is first or last in the adapter's range. bind turns an adapter row into an id,
 * invalidates stateLoader when anything changes and keeps the holder in the adapter's visibleCells
 * while it is first or last.
 */
package com.zalnenia.ui.ephemeral;

import com.zalnenia.observable.Listener;

public final class MessageViewHolder {
	final MessageAdapter adapter;
	Listener<MessageItem> stateLoader;
	
	boolean stale;
	
	
	int viewType;
	MessageHolder cell;
	
	long position;
	boolean first, last;
	
	public MessageViewHolder(MessageAdapter adapter) {
		this.adapter = adapter;
		this.stale = false;
	}
	
	public final void bind(int rawPosition)	{
		final long position = this.adapter.firstId + rawPosition - 1;
		// Row 0 is the placeholder and is flagged both first and last; with firstId 10, row 1 maps
		// to id 10.
		final boolean first = (rawPosition <= 1);
		final boolean last = (position == this.adapter.lastId || rawPosition <= 0);
		
		if (position != this.position || first != this.first || last != this.last) {
			final boolean wasVisi = (this.first || this.last);
			final boolean isVisi = (first || last);
			
			this.position = position;
			this.first = first;
			this.last = last;
			
			this.stateLoader.invalidate();
			
			if (wasVisi && !isVisi) {
				this.adapter.visibleCells.remove(this);
			}
			
			if (isVisi) {
				this.adapter.visibleCells.add(this);
			}
		}
	}
}
