package com.zalnenia.groups;

/** Asks again for a group's calendar appointments, so that one of them is current. */
public class GroupEventRequest extends GroupJsonBuilder {
    public GroupEventRequest(String eventUri, String groupUri) {
        super("listAll");
        put("list", "groupCalendarAppointment").put("scope", groupUri).put("uri", eventUri);
    }
}
