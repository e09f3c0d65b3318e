/*
 * Handles a tap on a share contact row through the ContactHolder stored in the row's tag. For an
 * ordinary share it starts a chat with that contact. When the screen was opened from a partner
 * app, it validates the intent's "appId" and the contact's regId. It then requests a validation
 * token, dispatches a partner app request, and activates a RegistrationMonitor that reports to a
 * ShareResultHandler.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.data.support.RegistrationRequest;
import com.zalnenia.util.DialogUtils;

final class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final ShareActivity activity;
    final Intent intent;

    ShareItemClickListener(ShareActivity shareActivity, Intent intent) {
        this.activity = shareActivity;
        this.intent = intent;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ContactHolder holder = (ContactHolder) view.getTag();
        // A row without a holder is only logged; no chat or partner request is started.
        if (holder != null) {
            String destinationContext;
            if (this.activity.fromTpa) {
                String appId = this.intent.getStringExtra("appId");
                long toUserId = Alaska.getBbmdsModel().getUser(holder.contactId).regId;
                // An appId that is blank after trimming counts as invalid and shows the error
                // dialog.
                if (TextUtils.isEmpty(appId.trim())) {
                    ShareActivity.showErrorDialog(this.activity, this.activity, this.activity.getString(R.string.partner_app_invalid_request_dialog_title), this.activity.getString(R.string.partner_app_invalid_request_dialog));
                } else if (toUserId == 0) {
                    ShareActivity.showErrorDialog(this.activity, this.activity, this.activity.getString(R.string.partner_app_invalid_request_dialog_title), this.activity.getString(R.string.partner_app_contact_no_regid_message));
                } else {
                    destinationContext = this.intent.getStringExtra("context");
                    Handler resultHandler = new ShareResultHandler(this, holder, destinationContext);
                    Alaska.getBbmdsModel().send(DialogUtils.createTokenRequest(this.activity.validationToken));
                    String toName = Long.toString(Alaska.getBbmdsModel().getUser(holder.contactId).regId);
                    String fromName = Long.toString(Alaska.getBbmdsModel().getCurrentUser().regId);
                    // The key joins the target's regId and then the sender's regId as decimal
                    // strings, for example 123 and 456 give "123456".
                    Alaska.getBbmdsModel().dispatch(ConversationRequests.partnerAppRequest(appId).withKey(toName + fromName));
                    RegistrationRequest rRequest = new RegistrationRequest(appId);
                    new RegistrationMonitor(this, rRequest, resultHandler).activate();
                }
            } else {
                ShareActivity.startChat(this.activity, holder.contactId);
            }
        } else {
            Logger.debug("Unable to get ViewHolder from View - will not start chat");
        }
    }
}
