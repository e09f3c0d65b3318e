package com.zalnenia.session;

import android.provider.Settings;

import com.zalnenia.Alaska;
import com.zalnenia.groups.AppGroup;
import com.zalnenia.model.AppDetails;
import com.zalnenia.model.AppEntry;
import com.zalnenia.observable.Result;

/**
 * The signed-in session as the updates feed reads it: the user and this device, and the store's
 * apps with their group updates, from the core's "app", "appGroup" and "appDetails" lists.
 */
public class Session {
    public final User user = new User();
    public final AppStore appStore = new AppStore();

    public static class User {
        /** The local user's uri ("" before sign-in). */
        public String getUserId() {
            return Alaska.getBbmdsModel().getCurrentUserUri();
        }

        public String getDeviceId() {
            String id = Settings.Secure.getString(Alaska.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }
    }

    public static class AppStore {
        public Result<AppEntry> getApps() {
            return Alaska.getBbmdsModel().getApps();
        }

        public Result<AppGroup> getGroups(String appId) {
            return Alaska.getBbmdsModel().getAppGroups(appId);
        }

        public AppDetails getAppDetails(String appId) {
            return Alaska.getBbmdsModel().getAppDetails(appId);
        }
    }
}
