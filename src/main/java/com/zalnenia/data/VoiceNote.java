/*
 * Voice-note entity. fromJson reads id, path, fileName and isVoiceNote, and each keeps its value
 * when its key is absent. status is not read from JSON; it is the load state that getState returns
 * and setState sets.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * The stored recording behind a voice-note message.
 */
public class VoiceNote extends StoreItem {
    public String id = "";
    public TriState status = TriState.MAYBE;
    public String path = "";
    public String fileName = "";
    public boolean isVoiceNote = false;

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.id = object.optString("id", this.id);
        this.path = object.optString("path", this.path);
        this.fileName = object.optString("fileName", this.fileName);
        // Because optBoolean falls back to the current value, isVoiceNote also stays as it was
        // when the value is neither a boolean nor "true"/"false" text.
        this.isVoiceNote = object.optBoolean("isVoiceNote", this.isVoiceNote);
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
