package com.zalnenia.groups;

/** An entry of the updates feed about a group: what happened, when, and to what. */
public class AppGroup extends GroupEntity {
    public String id = "";
    /** The group (app) the update belongs to. */
    public String appId = "";
    public GroupUpdateType type = GroupUpdateType.PicturePost;
    /** In seconds. */
    public long timestamp = 0L;
    public String contactUri = "";
    public String eventUri = "";
    public String listUri = "";
    public String pictureUri = "";

    @Override
    public String getId() {
        return id;
    }
}
