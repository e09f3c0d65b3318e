package com.zalnenia.data.store;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/** An element of a list kept by the store: built from the core's JSON, keyed by its id. */
public interface ListItem {
    String getId();

    /** Updates the fields whose keys the object has; the other fields keep their values. */
    void fromJson(JSONObject object);

    ListItem copy();

    /** YES once the element has arrived, NO when known not to exist, MAYBE while not known. */
    TriState getState();

    void setState(TriState state);
}
