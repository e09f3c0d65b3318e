package com.zalnenia.groups;

/** One item of a group list (list "groupListItem"). */
public class GroupListItem extends GroupEntity {
    public String uri = "";
    public String listUri = "";
    public String text = "";
    public ListItemStatus status = ListItemStatus.Pending;
    /** In seconds, 0 when the item has none. */
    public long dueDate = 0L;
    /** When the item was added or last changed, in seconds. */
    public long timestamp = 0L;

    @Override
    public String getId() {
        return uri;
    }
}
