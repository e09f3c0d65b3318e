/*
 * Fallback cell for messages with no dedicated view type. createView inflates a layout with a date
 * view and a body text view and keeps references to both, and bindMessage fills them from the
 * message's timestamp and from its text as formatted by ChatTextFormat. createView must run before
 * bindMessage, since both view fields are null until then.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Message2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.util.DateFormatter;

public final class OtherMessageCell implements MessageHolder {
	private final Context context;
	private final BbmdsModel store;
	
	private final View.OnTouchListener touchListener;
	
	private TextView dateView;
	private TextView bodyView;
	
	public OtherMessageCell(Context context, View.OnTouchListener touchListener, BbmdsModel store) {
		this.touchListener = touchListener;
		this.context = context;
		this.store = store;
	}
	
	@Override
	public final View createView(LayoutInflater inflater, ViewGroup parent) {
		final View view = inflater.inflate(R.layout.list_item_message_other, parent, false);
		
		this.dateView = (TextView)view.findViewById(R.id.message_date);
		
		this.bodyView = (TextView)view.findViewById(R.id.message_body);
		// Only the body forwards touches; the listener is whatever the adapter held when the cell
		// was built, possibly null.
		this.bodyView.setOnTouchListener(this.touchListener);
		
		return view;
	}
	
	@Override
	public final void bindMessage(MessageItem item, boolean expanded) {
		final Message2 message = item.message;
		
		// A timestamp of zero or less clears the date view.
		if (message.timestamp > 0) {
			this.dateView.setText(DateFormatter.formatTimestamp(this.context, message.timestamp));
		} else {
			this.dateView.setText("");
		}
		
		this.bodyView.setText(ChatTextFormat.getMessageText(this.context, this.store, message));
	}
}
