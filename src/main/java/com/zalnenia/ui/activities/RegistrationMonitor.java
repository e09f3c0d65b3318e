/*
 * Monitor that waits until a partner app's registration state is known during a share. It returns
 * false while the share activity's validationToken is empty or the app's registered state is
 * MAYBE. On NO it shows the invalid request error dialog. Otherwise it posts a message to
 * resultHandler whose obj is a map with the PartnerApp under "partnerApp" and, when the app
 * requires one, the token under "token". Both outcomes return true.
 */
package com.zalnenia.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalnenia.R;
import com.zalnenia.data.PartnerApp;
import com.zalnenia.data.support.RegistrationRequest;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.TriState;

import java.util.HashMap;
import java.util.Map;

final class RegistrationMonitor extends Monitor {
    final ShareItemClickListener listener;
    final RegistrationRequest rRequest;
    final Handler resultHandler;

    RegistrationMonitor(ShareItemClickListener shareItemClickListener, RegistrationRequest registrationRequest, Handler handler) {
        this.listener = shareItemClickListener;
        this.rRequest = registrationRequest;
        this.resultHandler = handler;
    }

    @Override
    protected final boolean check() {
        boolean fulfilled = false;
        // getPartnerApp is called on every check rather than being cached in a field.
        PartnerApp tpa = this.rRequest.getPartnerApp();
        String validation = this.listener.activity.validationToken.get();
        // keep waiting until both the token and the registration state are known
        if (TextUtils.isEmpty(validation)) {
            return false;
        }
        if (tpa.registered == TriState.MAYBE) {
            return false;
        }
        if (tpa.registered == TriState.NO) {
            ShareActivity.showErrorDialog(this.listener.activity, this.listener.activity, this.listener.activity.getString(R.string.partner_app_invalid_request_dialog_title), this.listener.activity.getString(R.string.partner_app_invalid_request_dialog));
            fulfilled = true;
        } else {
            Message msg = this.resultHandler.obtainMessage();
            Map<String, Object> bundle = new HashMap();
            bundle.put("partnerApp", tpa);
            // ShareResultHandler reads "token" with a plain get, so when the key is left out it
            // receives a null token.
            if (tpa.requiresToken) {
                bundle.put("token", validation);
            }
            msg.obj = bundle;
            this.resultHandler.sendMessage(msg);
            fulfilled = true;
        }
        return fulfilled;
    }
}
