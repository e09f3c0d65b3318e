package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * A channel's entry in the updates feed.
 */
public class ChannelUpdate extends StoreItem {
    public String channelUri = "";
    public String text = "";
    public TriState exists = TriState.MAYBE;

    @Override
    public String getId() {
        return this.channelUri;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.channelUri = object.optString("channelUri", this.channelUri);
        this.text = object.optString("text", this.text);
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
