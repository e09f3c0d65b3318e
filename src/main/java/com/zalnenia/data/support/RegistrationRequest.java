package com.zalnenia.data.support;

import com.zalnenia.Alaska;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.data.PartnerApp;

/**
 * Looks up a partner app's registration with the core: the core answers its list of registered
 * partner apps, so the app's entry is YES when registered and NO when not (MAYBE until then).
 */
public class RegistrationRequest {
    private final String appId;

    public RegistrationRequest(String appId) {
        this.appId = appId;
        Alaska.getBbmdsModel().send(ConversationRequests.partnerAppRequest(appId));
    }

    public PartnerApp getPartnerApp() {
        return Alaska.getBbmdsModel().getPartnerApp(appId);
    }
}
