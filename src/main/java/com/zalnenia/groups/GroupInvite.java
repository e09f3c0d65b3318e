package com.zalnenia.groups;

/** An invitation to a group that the user has received (list "groupInvite"). */
public class GroupInvite extends GroupEntity {
    public String id = "";
    public String groupUri = "";
    public String groupName = "";
    public String senderUri = "";
    public String userUri = "";

    @Override
    public String getId() {
        return id;
    }
}
