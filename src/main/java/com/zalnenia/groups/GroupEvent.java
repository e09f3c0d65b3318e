/*
 * Holds one group calendar appointment. keyOf maps three fields to the JSON keys the service uses,
 * so GroupEntity.fromJson fills them from the right keys.
 */
package com.zalnenia.groups;

/** A group calendar appointment (list "groupCalendarAppointment"); times in seconds. */
public class GroupEvent extends GroupEntity {
    public String uri = "";
    public String groupUri = "";
    public String subject = "";
    public String location = "";
    public boolean allDay = false;
    public long startTime = 0L;
    public long endTime = 0L;
    public String notesId = "";

    @Override
    public String getId() {
        return uri;
    }

    @Override
    protected String keyOf(String field) {
        // For example, {"start": 120} sets startTime to 120, while a "startTime" key in the JSON
        // is never read.
        switch (field) {
            case "allDay":
                return "allDayEvent";
            case "startTime":
                return "start";
            case "endTime":
                return "end";
            default:
                return field;
        }
    }
}
