/*
 * Polls a partner app's registration state together with a validation token requested at
 * construction, and reports the outcome to a RegistrationCallback. check returns false while
 * either is still pending and returns true after calling exactly one callback method.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.data.PartnerApp;
import com.zalnenia.data.support.RegistrationRequest;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.DialogUtils;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.TriState;

/**
 * Waits until the partner app's registration is known (and, for an app that requires one, the
 * validation token has come), then tells the callback once.
 */
final class PartnerRegistration extends Monitor {
    final OpenInBbmActivity activity;
    final RegistrationRequest request;
    final RegistrationCallback callback;
    final String context;
    final ObservableImage<String> token = new ObservableImage<String>("");

    PartnerRegistration(OpenInBbmActivity activity, RegistrationRequest request, RegistrationCallback callback, String context) {
        this.activity = activity;
        this.request = request;
        this.callback = callback;
        this.context = context;
        // The token is requested immediately so it can arrive while registration is still unknown;
        // until then it holds its empty start value.
        Alaska.getBbmdsModel().send(DialogUtils.createTokenRequest(token));
    }

    @Override
    protected boolean check() {
        PartnerApp app = request.getPartnerApp();
        // An empty token counts as not yet arrived, but only for apps with requiresToken.
        if (app.registered == TriState.MAYBE || (app.requiresToken && token.get().isEmpty())) {
            return false;
        }
        if (app.registered == TriState.NO) {
            callback.onFailed();
        } else {
            callback.onRegistered(app, context, app.requiresToken ? token.get() : null);
        }
        return true;
    }
}
