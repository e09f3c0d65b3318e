/*
 * Handles taps on contact rows in two modes. In onlyOne mode a tap ends the picker at once: the
 * find-more placeholder asks the caller to show the invites tab, and any other contact returns the
 * selected uris with optional passthrough extras and ad id. Otherwise a tap toggles the row in
 * activity.selectedContacts, recomputes the header title and footer action state, and refreshes
 * the adapter. In that mode the positive button is enabled only while something is selected.
 */
package com.zalnenia.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zalnenia.R;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.util.ContactPolicy;

import java.text.MessageFormat;

final class SelectContactItemClickListener implements AdapterView.OnItemClickListener {

    final SelectContactActivity activity;

    SelectContactItemClickListener(final SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> listView, final View view, final int position,
            final long id) {
        // The item comes from the activity's adapter, so it may be the placeholder Contact2 that
        // carries only a uri.
        final Contact2 contact = (Contact2) activity.adapter.getItem(position);
        if (activity.onlyOne) {
            if (TextUtils.equals(contact.uri, "select_contact_activity_find_more_fake_user_uri")) {
                final Intent result = new Intent();
                result.putExtra("com.zalnenia.result.show.invites.tab", true);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            } else {
                // The uri is added to the shared list before the list is sent, so the result
                // includes this contact.
                activity.selectedContacts.add(contact.uri);

                final Intent result = new Intent();
                result.putStringArrayListExtra("com.zalnenia.selectedcontacts", activity.selectedContacts);
                if (activity.passthroughExtras != null) {
                    result.putExtra("com.zalnenia.selectcontact.bundle.passthrough", activity.passthroughExtras);
                }
                if (!TextUtils.isEmpty(activity.adIdToShare)) {
                    result.putExtra("com.zalnenia.resultadid", activity.adIdToShare);
                }

                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            }
        } else {
            // The row's activated state is the toggle: a tap on an unselected row selects it, and
            // a second tap deselects it.
            final boolean activated = !view.isActivated();
            view.setActivated(activated);

            if (activated) {
                // Group invites store the contact identifier and other modes store the uri, which
                // is why ContactAdapter checks both forms.
                if (activity.groupInvite) {
                    if (!SelectContactActivity.isLimitReachedForNextContact(activity)) {
                        activity.selectedContacts.add(ChatTextFormat.getIdentifier(contact));
                    }
                } else {
                    activity.selectedContacts.add(contact.uri);
                }
            } else {
                if (activity.groupInvite) {
                    activity.selectedContacts.remove(ChatTextFormat.getIdentifier(contact));
                } else {
                    activity.selectedContacts.remove(contact.uri);
                }
            }
            // allProtected starts true only when protected display is on and the list is
            // non-empty, and the loop stops at the first unprotected contact. Example: with
            // selections A and B where B is unprotected, the loop ends after B with false, giving
            // the normal title.
            boolean allProtected = (activity.showIfProtected &&
                                    activity.selectedContacts.size() > 0);
            for (int i = 0; i < activity.selectedContacts.size() && allProtected; i++) {
                final Contact2 currentContact =
                    activity.dataService.getContact(activity.selectedContacts.get(i));
                allProtected &= ContactPolicy.isProtected(currentContact);
            }
            // The protected title takes the count as a getString format argument, while the normal
            // title is filled by MessageFormat, so the two strings use different placeholder
            // styles.
            if (allProtected == true) {
                final String protectedString = activity.getResources().getString(
                        R.string.select_contact_activity_protected_title,
                        activity.selectedContacts.size());
                activity.headerActionBar.setTitle(protectedString);
            } else {
                final String title = MessageFormat.format(
                        activity.getResources().getString(
                                R.string.select_contact_activity_title),
                        activity.selectedContacts.size());
                activity.headerActionBar.setTitle(title);
            }
            // The footer action stays enabled only while fewer contacts are selected than the
            // filter shows; with 5 visible and 5 selected it turns off.
            final boolean inviteActionEnabled = activity.selectedContacts.size() < activity
                    .contactFilter.getItems().size();
            activity.footerActionBar.setActionEnabled(0, inviteActionEnabled);

            activity.adapter.notifyDataSetChanged();
        }
        // In onlyOne mode the activity has already been finished above, so the positive button is
        // left alone.
        if (!activity.onlyOne) {
            activity.headerActionBar.setPositiveButtonEnabled(
            !activity.selectedContacts.isEmpty());
        }
    }
}
