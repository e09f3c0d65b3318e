/*
 * Lists the two kinds of prompt shown about friends.
 */
package com.zalnenia.ui.chatlist;

public enum FriendsPromptType {
    InivteToBBM,
    FoundFriends;
}
