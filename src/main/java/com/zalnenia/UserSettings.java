package com.zalnenia;

import android.content.SharedPreferences;

/** The setup flags of the user, kept in the preferences that the setup screens write. */
public class UserSettings {
    private final SharedPreferences preferences;

    public UserSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean hasShownContactListAccessPrompt() {
        return preferences.getBoolean("has_shown_contact_upload", false);
    }

    /** PYK needs the user's consent to upload the phone's contacts. */
    public boolean isPykEnabled() {
        return preferences.getBoolean("icerberg_upload_allowed", false);
    }

    public boolean hasShownPykAdd() {
        return preferences.getBoolean("has_shown_pyk_add", false);
    }

    public boolean hasShownPykInvite() {
        return preferences.getBoolean("has_shown_pyk_invite", false);
    }
}
