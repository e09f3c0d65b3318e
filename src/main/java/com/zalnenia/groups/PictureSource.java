package com.zalnenia.groups;

/** Which pictures of a group a request asks for; each names the service's list. */
public enum PictureSource {
    Pictures("groupPicture");

    final String list;

    PictureSource(String list) {
        this.list = list;
    }
}
