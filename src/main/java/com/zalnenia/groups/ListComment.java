package com.zalnenia.groups;

/** Comments on a group list. */
public class ListComment extends GroupJsonBuilder {
    public ListComment(String listUri, String text) {
        super("listComment");
        put("listUri", listUri).put("text", text);
    }
}
