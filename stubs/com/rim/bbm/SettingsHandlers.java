/*
 * Stand-in for the messaging core service, continued: the handlers of the settings' requests.
 * deleteChatHistory removes every message and every conversation.
 */
package com.rim.bbm;

import org.json.JSONObject;

final class SettingsHandlers {
    private SettingsHandlers() {
    }

    static void install(final BbmCore core) {
        core.on("deleteChatHistory", data -> {
            for (String list : new String[] {"message", "conversation"}) {
                for (JSONObject element : core.list(list)) {
                    core.remove(list, element);
                }
            }
        });
    }
}
