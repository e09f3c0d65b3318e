package com.zalnenia.groups;

/** The notes of a group calendar appointment (list "groupCalendarNote"), found by its notesId. */
public class EventNotes extends GroupEntity {
    public String id = "";
    public String groupUri = "";
    public String text = "";

    @Override
    public String getId() {
        return id;
    }
}
