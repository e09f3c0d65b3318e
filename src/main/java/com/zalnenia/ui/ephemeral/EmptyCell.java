/*
 * Cell that draws an EmptyMessageView and ignores binding; the adapter uses it for the placeholder
 * row and for messages whose validity is still MAYBE.
 */
package com.zalnenia.ui.ephemeral;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class EmptyCell implements MessageHolder {
	public EmptyCell() {}
	
	@Override
	public final View createView(LayoutInflater inflater, ViewGroup parent) {
		return new EmptyMessageView(inflater.getContext());
	}
	
	@Override
	public final void bindMessage(MessageItem item, boolean settings) {}
}
