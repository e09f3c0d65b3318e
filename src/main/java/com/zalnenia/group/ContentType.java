package com.zalnenia.group;

/** What a group message holds (GroupMember.contentType). */
public enum ContentType {
    Text,
    Sticker
}
