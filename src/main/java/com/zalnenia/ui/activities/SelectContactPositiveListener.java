/*
 * Confirms the contact picker in one of three ways. For a group invite or a channel invite, it
 * sends the invitation through BlockedListRemover using uris from the launching intent, clears the
 * invite state and finishes without setting a result. Otherwise it builds a result intent from the
 * selected contacts and optional extras and finishes with RESULT_OK.
 */
package com.zalnenia.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.Contact2;
import com.zalnenia.helper.BlockedListRemover;
import com.zalnenia.util.ContactPolicy;

final class SelectContactPositiveListener implements View.OnClickListener {

    final SelectContactActivity activity;

    SelectContactPositiveListener(final SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        Logger.info("mHeaderActionBar PositiveButton Clicked",
                SelectContactActivity.class);
        if (activity.groupInvite) {
            BlockedListRemover.getInstance(activity.getApplicationContext()).inviteToGroup(
                activity.getIntent().getStringExtra("group_uri"),
                activity.getIntent().getStringExtra("group_name"),
                activity.selectedContacts);

            SelectContactActivity.clearGroupInvite(activity);
            activity.finish();
        } else if (activity.channelInvite) {
            BlockedListRemover.getInstance(activity.getApplicationContext())
                .inviteToChannel(
                    activity.getIntent().getStringExtra("channel_uri"),
                    ((EditText) activity.findViewById(
                         R.id.invite_message)).getText().toString(),
                    activity.selectedContacts);
            SelectContactActivity.clearGroupInvite(activity);
            activity.finish();
        } else {
            final Intent result = new Intent();
            result.putStringArrayListExtra("com.zalnenia.selectedcontacts",
                                           activity.selectedContacts);
            // A value of -1 means no category was chosen, so the category id is added only for a
            // real selection.
            if (activity.selectedCategoryId != -1L) {
                result.putExtra("com.zalnenia.selectedcategoryid", activity.selectedCategoryId);
            }
            if (!TextUtils.isEmpty(activity.adIdToShare)) {
                result.putExtra("com.zalnenia.resultadid", activity.adIdToShare);
            }
            if (activity.passthroughExtras != null) {
                result.putExtra("com.zalnenia.selectcontact.bundle.passthrough", activity.passthroughExtras);
            }

            // This is the same all-protected test as in the item click listener. It is true only
            // if protected display is on, at least one contact is selected and every selected
            // contact is protected; an empty selection gives false.
            boolean allProtected = (activity.showIfProtected &&
                                    activity.selectedContacts.size() > 0);
            for (int i = 0; i < activity.selectedContacts.size() && allProtected; i++) {
                final Contact2 currentContact =
                    activity.dataService.getContact(activity.selectedContacts.get(i));
                allProtected &= ContactPolicy.isProtected(currentContact);
            }
            result.putExtra("com.zalnenia.allSelectedAreProtectedEnabled", allProtected);

            // The launching intent's extras are merged in last, so any of them with the same key
            // as a value set above replaces that value.
            final Bundle extrasFromIntent = activity.getIntent().getExtras();
            if (extrasFromIntent != null) {
                result.putExtras(extrasFromIntent);
            }

            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }
}
