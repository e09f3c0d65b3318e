/*
 * Receives the message posted by RegistrationMonitor. It builds a partner uri from the app's
 * callbackUri, the selected contact's regId, the destination context and the token, opens it with
 * an ACTION_VIEW intent, and finishes ShareActivity.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.data.PartnerApp;
import com.zalnenia.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

final class ShareResultHandler extends Handler {
    final ShareItemClickListener listener;
    final ContactHolder holder;
    final String destinationContext;

    ShareResultHandler(ShareItemClickListener shareItemClickListener, ContactHolder contactHolder, String context) {
        this.listener = shareItemClickListener;
        this.holder = contactHolder;
        this.destinationContext = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The cast expects the HashMap built by RegistrationMonitor; when the "token" key is
        // absent, validationToken is null.
        Map<String, Object> rules = (HashMap) msg.obj;
        PartnerApp app = (PartnerApp) rules.get("partnerApp");
        String validationToken = (String) rules.get("token");
        String toPin = Long.toString(Alaska.getBbmdsModel().getUser(this.holder.contactId).regId);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        String partnerApp = DialogUtils.buildPartnerUri(app.callbackUri, toPin, this.destinationContext, validationToken);
        intent.setData(Uri.parse(partnerApp));
        // the uri carries the validation token, so it is not logged
        Logger.info("Invoke TPA Uri in " + ShareActivity.class.getName());
        this.listener.activity.startActivity(intent);
        // Finishing right after startActivity closes the share screen, so returning from the
        // partner app does not land back on it.
        this.listener.activity.finish();
    }
}
