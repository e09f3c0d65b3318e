/*
 * Decides which contacts appear in the picker by applying the activity's exclusions and protection
 * mode before the base ContactFilter match, and supplies the display name as the text to match. A
 * contact is rejected as soon as one rule fails, so super.accept runs only for contacts that pass
 * every local rule.
 */
package com.zalnenia.ui.activities;

import java.util.Iterator;

import com.zalnenia.data.Contact2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.data.util.ContactFilter;
import com.zalnenia.observable.DataSource;
import com.zalnenia.util.ContactPolicy;

final class ContactFilterAdapter extends ContactFilter {

    final SelectContactActivity activity;

    ContactFilterAdapter(final SelectContactActivity activity, final DataSource source) {
        super(source);
        this.activity = activity;
    }

    @Override
    protected final boolean accept(final Object object) {
        final Contact2 contact = (Contact2) object;
        // An excluded uri hides the contact whatever the other settings are.
        if (activity.excludedContacts.contains(contact.uri)) {
            return false;
        } else {
            // A showProtectedContacts value of 2 keeps only protected contacts and 1 keeps only
            // eligible ones; any other value skips both checks.
            if (activity.showProtectedContacts == 2 &&
                ContactPolicy.isProtected(contact) == false) {
                return false;
            }
            if (activity.showProtectedContacts == 1 &&
                ContactPolicy.isEligible(contact) == false) {
                return false;
            }
            // A null pins collection is skipped. A single excluded pin among several is enough to
            // hide the contact.
            if (contact.pins != null) {
                final Iterator<String> addressIt = contact.pins.iterator();
                while (addressIt.hasNext()) {
                    final String address = addressIt.next();
                    if (activity.excludedPins.contains(address)) {
                        return false;
                    }
                }
            }
            return super.accept(contact);
        }
    }

    @Override
    public final String getFilterText(final Object object) {
        return ChatTextFormat.getDisplayName((Contact2) object);
    }
}
