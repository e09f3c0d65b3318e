/*
 * Holds the stored file behind a file message, filled from the core's JSON by fromJson. Its
 * presence state is kept apart from that JSON: fromJson leaves status alone, and getState and
 * setState read and write it.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * The stored file behind a file message.
 */
public class Attachment extends StoreItem {
    public String id = "";
    public TriState status = TriState.MAYBE;
    public String filePath = "";
    public String localPath = "";
    public String fileName = "";
    public String uri = "";

    @Override
    public String getId() {
        // The id is this entry's key in its list.
        return this.id;
    }

    @Override
    public void fromJson(JSONObject object) {
        // Each field falls back to its current value, so a JSON object that leaves out a key keeps
        // the older value.
        this.id = object.optString("id", this.id);
        this.filePath = object.optString("filePath", this.filePath);
        this.localPath = object.optString("localPath", this.localPath);
        this.fileName = object.optString("fileName", this.fileName);
        this.uri = object.optString("uri", this.uri);
    }

    @Override
    public TriState getState() {
        return this.status;
    }

    @Override
    public void setState(TriState state) {
        this.status = state;
    }
}
