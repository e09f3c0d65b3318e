/*
 * Watches one row's data: update reads the holder from the view's tag, gets its MessageItem and
 * recomputes the view type using the hidden flag as canMerge. A matching type rebinds the cell; a
 * different one means the view is the wrong kind, so the row is marked stale and at most one
 * refresh is posted until it runs.
 */
package com.zalnenia.ui.ephemeral;

import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.observable.AbstractSystemNotification;

final class ViewMonitor extends AbstractSystemNotification {
	final MessageAdapter adapter;
	final View view;
	
	ViewMonitor(MessageAdapter adapter, View view) {
		super((byte) 0);
		this.adapter = adapter;
		this.view = view;
	}
	
	@Override
	public final void update() {
		MessageViewHolder wrapper = ((MessageViewHolder)this.view.getTag());
		MessageItem i = wrapper.stateLoader.get();
		
		int viewType = adapter.getMessageViewType(i.message, i.hidden);
		
		if (wrapper.viewType != viewType) {
			if (this.adapter.initializing) {
				Logger.warn("Incorrect item type found!");
				Logger.warn("MessagesDelegateAdapter", "===>" + wrapper.viewType);
			}
			else if (!wrapper.stale) {
				wrapper.stale = true;
				
				if (!adapter.refreshPending) {
					adapter.refreshPending = true;
					adapter.handler.post(adapter.refreshTask);
				}
			}
		}
		else {
			wrapper.stale = false;
			
			if (wrapper.cell != null) {
				wrapper.cell.bindMessage(i, this.adapter.adapterSettings.get());
			}
		}
	}

}
