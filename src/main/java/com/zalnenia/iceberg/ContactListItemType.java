package com.zalnenia.iceberg;

/** The kind of a contacts-list row: a messaging contact, or a phone contact to invite. */
public enum ContactListItemType {
    USER,
    LOCAL_CONTACT
}
