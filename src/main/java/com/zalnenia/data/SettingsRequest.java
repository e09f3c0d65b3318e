package com.zalnenia.data;

/** A change of the local user's own settings and profile (displayName, personalMessage, locale ...). */
public class SettingsRequest extends ConversationRequest {
    public SettingsRequest() {
        super("settingsChange");
    }

    public SettingsRequest withCountry(String countryCode) {
        put("country", countryCode);
        return this;
    }
}
