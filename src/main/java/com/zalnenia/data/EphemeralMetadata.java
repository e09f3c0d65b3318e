/*
 * Holds a timed message's record read from JSON: its id, viewed and screenshot flags, and timeout.
 * Its existence is kept apart and set through setState.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * The record of a timed message ("ephemeralMetaData"); markViewed and markScreenshot set
 * "viewed" and "screenshot". timeout is in seconds.
 */
public class EphemeralMetadata extends StoreItem {
    public String id = "";
    public boolean viewed = false;
    public boolean screenshotTaken = false;
    public long timeout = 0L;
    public TriState exists = TriState.MAYBE;

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.id = object.optString("id", this.id);
        this.viewed = object.optBoolean("viewed", this.viewed);
        // The JSON key is "screenshot", not the field's name, and an absent key keeps the current
        // flag.
        this.screenshotTaken = object.optBoolean("screenshot", this.screenshotTaken);
        this.timeout = optLong(object, "timeout", this.timeout);
    }

    @Override
    public TriState getState() {
        return this.exists;
    }

    @Override
    public void setState(TriState state) {
        this.exists = state;
    }
}
