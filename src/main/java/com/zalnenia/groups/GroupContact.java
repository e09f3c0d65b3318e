package com.zalnenia.groups;

/** A user as the groups service knows him (list "groupContact"), who may not be a contact. */
public class GroupContact extends GroupEntity {
    public String userUri = "";
    public String displayName = "";

    @Override
    public String getId() {
        return userUri;
    }
}
