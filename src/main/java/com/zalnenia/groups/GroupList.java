package com.zalnenia.groups;

/** A shared list of a group (list "groupList"). */
public class GroupList extends GroupEntity {
    public String uri = "";
    public String groupUri = "";
    public String name = "";
    /** In seconds. */
    public long lastUpdated = 0L;

    @Override
    public String getId() {
        return uri;
    }
}
