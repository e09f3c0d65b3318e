package com.zalnenia.ads;

import java.util.List;

import org.json.JSONObject;

/**
 * The remove twin of ListChangeRequest: the elements named are removed from the list of this type.
 */
public final class ListRemoveRequest extends Request {

    ListRemoveRequest(final List<JSONObject> elements, final String type) {
        super("requestListRemove");
        this.put("elements", elements);
        this.put("type", type);
    }
}
