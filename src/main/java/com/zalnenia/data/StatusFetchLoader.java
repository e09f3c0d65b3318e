package com.zalnenia.data;

import com.zalnenia.observable.Listener;
import com.zalnenia.util.FeatureFlag;
import com.zalnenia.util.ServiceStatus;
import com.zalnenia.util.TriState;

/**
 * The updates service's status from the global "serviceStatus" ("Enabled", "Disabled",
 * "NotAllowed"); null while the global is not there.
 */
final class StatusFetchLoader extends Listener<ServiceStatus> {
    private final BbmdsModel model;

    StatusFetchLoader(BbmdsModel model) {
        this.model = model;
    }

    @Override
    protected ServiceStatus compute() {
        FeatureFlag global = this.model.getGlobal("serviceStatus");
        if (global.state != TriState.YES) {
            return null;
        }
        String value = global.json.optString("value");
        return value.equalsIgnoreCase("Enabled") ? ServiceStatus.STATUS_ENABLED
                : value.equalsIgnoreCase("NotAllowed") ? ServiceStatus.STATUS_NOT_ALLOWED : ServiceStatus.STATUS_DISABLED;
    }
}
