/*
 * Handles a tap on a contact row in PykInviteFriendsActivity by reading the IcebergContact at that
 * adapter position. A contact with a PIN is counted as a PIN invite, a toast is shown and the
 * contact is added to the BlockedListRemover instance. Any other contact is counted as an invite
 * and passed to BlockedListRemover.sendInvite.
 */
package com.zalnenia.setup;

import android.view.View;
import android.widget.AdapterView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.helper.BlockedListRemover;
import com.zalnenia.iceberg.IcebergContact;
import com.zalnenia.util.Toaster;

/**
 * Invites the contact that was clicked in the list.
 */
final class PykInviteItemClickListener implements AdapterView.OnItemClickListener {
    PykInviteItemClickListener(final PykInviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final IcebergContact contact =
            (IcebergContact) parent.getAdapter().getItem(position);
        if (contact.hasPin()) {
            Alaska.getStats().countPinInvite();
            Toaster.show(activity, activity.getString(R.string.setup_found_contact_invite_by_pin));
            BlockedListRemover.getInstance(activity).add(contact);
        } else {
            Alaska.getStats().pykInviteCount++;
            BlockedListRemover.sendInvite(activity, contact);
        }
    }

    final PykInviteFriendsActivity activity;
}
