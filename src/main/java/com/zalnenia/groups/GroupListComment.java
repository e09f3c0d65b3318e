package com.zalnenia.groups;

/** A comment on a group list. */
public class GroupListComment extends GroupEntity {
    public String id = "";
    public String listUri = "";
    public String authorUri = "";
    public String text = "";
    /** In seconds. */
    public long timestamp = 0L;

    @Override
    public String getId() {
        return id;
    }
}
