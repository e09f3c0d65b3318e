/*
 * Base for the store model classes, giving them a null-aware string read.
 */
package com.zalnenia.payment.model;

import org.json.JSONObject;

public class JsonModel {
    protected static String optString(final JSONObject json, final String key, final String fallback) {
        final String value = json.optString(key, fallback);
        // For an explicit JSON null, optString would return the text of that null, so this returns
        // the fallback instead. For example, {"url":null} with fallback "" gives "".
        return json.isNull(key) ? fallback : value;
    }
}
