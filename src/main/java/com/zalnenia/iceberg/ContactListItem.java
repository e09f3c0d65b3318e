package com.zalnenia.iceberg;

import com.zalnenia.data.Contact2;

/** One row of the contacts list: a messaging contact, or a phone contact found by the search. */
public final class ContactListItem {
    public final ContactListItemType type;
    /** The contact of a USER row, else null. */
    public final Contact2 contact;
    /** The phone contact of a LOCAL_CONTACT row, else null. */
    public final IcebergContact entry;

    public ContactListItem(Contact2 contact) {
        this.type = ContactListItemType.USER;
        this.contact = contact;
        this.entry = null;
    }

    public ContactListItem(IcebergContact entry) {
        this.type = ContactListItemType.LOCAL_CONTACT;
        this.contact = null;
        this.entry = entry;
    }
}
