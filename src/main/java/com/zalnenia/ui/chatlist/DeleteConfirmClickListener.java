/*
 * When the user confirms the delete dialog, dispatches a block request for each contact. The
 * request asks to delete everything as well when the dialog's checkbox is checked, and then the
 * dialog is dismissed.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.data.ActionDispatcher;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.ui.dialog.ConfirmDialog;

import java.util.List;

final class DeleteConfirmClickListener implements View.OnClickListener {
	final ContactsFragment fragment;
	final List contacts;
	final ConfirmDialog dialog;
	
	DeleteConfirmClickListener(final ContactsFragment contactsFragment, final List list, final ConfirmDialog confirmDialog) {
		fragment = contactsFragment;
		contacts = list;
		dialog = confirmDialog;
	}

	@Override
	public final void onClick(View v) {
		Logger.debug("DeleteContactDialog RightButton Clicked", ContactsFragment.class);
		// The list comes from confirmDelete and holds only Contact2 objects, which makes the cast
		// hold.
		for (final Object obj : contacts) {
			final Contact2 contact = (Contact2)obj;
			((ActionDispatcher) fragment.model).dispatch(ConversationRequests.block(contact.uri).withDeleteAll(dialog.checkBox.isChecked()));
		}
    	dialog.dismiss();
	}
}
