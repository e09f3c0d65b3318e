/*
 * Request named requestListChange carrying a list of element objects and a list type string, built
 * by ListRequestFactory.newListChange.
 */
package com.zalnenia.ads;

import java.util.List;

import org.json.JSONObject;

/**
 * @exclude
 */
public final class ListChangeRequest extends Request {

    ListChangeRequest(final List<JSONObject> elements, final String type) {
        super("requestListChange");
        this.put("elements", elements);
        this.put("type", type);
    }
}
