/*
 * Maps each entry of the "global" list to its "value" as text, recomputed as a Listener. optString
 * gives "" when an entry has no value, and a repeated name keeps the entry seen last.
 */
package com.zalnenia.data;

import com.zalnenia.observable.Listener;
import com.zalnenia.util.FeatureFlag;

import java.util.HashMap;
import java.util.Map;

/** The settings: each "global" entry's name and its value as text. */
final class SettingsLoader extends Listener<Map<String, String>> {
    private final BbmdsModel model;

    SettingsLoader(BbmdsModel model) {
        this.model = model;
    }

    @Override
    protected Map<String, String> compute() {
        Map<String, String> settings = new HashMap<>();
        for (FeatureFlag global : this.model.list("global", FeatureFlag.class).get()) {
            settings.put(global.name, global.json.optString("value"));
        }
        return settings;
    }
}
