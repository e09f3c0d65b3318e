package com.zalnenia.ui.chatlist;

import android.content.DialogInterface;

import com.zalnenia.Alaska;

/**
 * Listens for when the dialog that the hosting fragment uses
 * is dismissed.  Clears the selected id, lets the hosting
 * fragment clean up and starts its listening again unless
 * the dialog flag is set.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	
	/** The hosting fragment for this listener. */
	final ChatsFragment fragment;
	
	/**
	 * @param fragment - the hosting fragment for this listener.
	 */
	DialogDismissListener(ChatsFragment fragment) {
		this.fragment = fragment;
	}
	
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		Alaska.getUiState().setSelectedId((String) null);
		fragment.deleteSelectedConversations();
		if (!fragment.dialogWasShowing) {
			fragment.startListening();
		}
	}
}
