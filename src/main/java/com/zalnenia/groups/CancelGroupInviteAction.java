package com.zalnenia.groups;

/** Cancels a group invitation the user has sent. */
public class CancelGroupInviteAction extends GroupJsonBuilder {
    public CancelGroupInviteAction(String inviteId) {
        super("inviteCancel");
        put("id", inviteId);
    }
}
