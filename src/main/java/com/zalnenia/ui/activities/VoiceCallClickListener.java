/*
 * Handles taps on the one-to-one call button that ConversationRefreshTask installs as the
 * activity's send button. When the button is activated, a tap toggles the voice bar during a call
 * with the receiver, or warns about another active call, or places a new call through the call
 * service and maps any error code to a toast. When it is not activated, it only shows a toast
 * explaining why.
 */
package com.zalnenia.ui.activities;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.zalnenia.R;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.observable.ServiceException;
import com.zalnenia.util.Toaster;
import com.zalnenia.util.TriState;
import com.zalnenia.voice.CallManager;
import com.rim.bbm.BbmMediaCallService;

final class VoiceCallClickListener implements View.OnClickListener {
    final CallManager callManager;
    final ConversationRefreshTask owner;

    VoiceCallClickListener(ConversationRefreshTask conversationRefreshTask, CallManager callManager) {
        this.owner = conversationRefreshTask;
        this.callManager = callManager;
    }

    @Override
    public final void onClick(View view) {
        // The activated state is set by ConversationRefreshTask from the mobile-call setting,
        // connectivity and current call state.
        if (this.owner.activity.sendButton.isActivated()) {
            // During a call with the receiver, the tap only expands or collapses the voice bar and
            // swaps the button icon to match.
            if (this.callManager.isConnectedWith(this.owner.activity.receiverContact) || this.callManager.isConnectingWith(this.owner.activity.receiverContact)) {
                if (this.owner.activity.voiceActionBar.isExpanded()) {
                    this.owner.activity.voiceActionBar.collapse();
                    this.owner.activity.sendButton.setImageResource(R.drawable.bbm_voice_expand_icon);
                    return;
                }
                this.owner.activity.voiceActionBar.expand();
                this.owner.activity.voiceActionBar.setConversationUri(this.owner.activity.conversationUri);
                this.owner.activity.sendButton.setImageResource(R.drawable.bbm_voice_collapse_icon);
                this.owner.activity.emoticonInputPanel.show();
            } else if (this.callManager.hasActiveCall()) {
                Toaster.showAt(this.owner.activity, this.owner.activity.getString(R.string.voicecall_already_in_call), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
            } else {
                CallManager callManager = this.callManager;
                Contact2 contact = this.owner.activity.receiverContact;
                // No call is placed unless the receiver is known and exists is YES; otherwise the
                // tap does nothing.
                if (contact != null && contact.exists == TriState.YES) {
                    int error;
                    // Another phone call gives error 19 without contacting the service, which maps
                    // to the "other phone call found" message below.
                    if (callManager.otherPhoneCall.isPresent()) {
                        error = 19;
                    } else {
                        // Call state and remote user are set before makeCall, and the returned
                        // call id is stored; on failure reset() runs next.
                        callManager.callState.set(Integer.valueOf(2));
                        callManager.remoteUserId.set(contact.uri);
                        BbmMediaCallService.MakeCallResult result = callManager.serviceConnection.getService()
                                .makeCall(ChatTextFormat.getCallId(contact), contact.callAddress, false);
                        callManager.currentCallId = result.newCallId;
                        error = result.error;
                    }
                    // Any non-zero error resets the call manager before its message is chosen.
                    // Codes without a case fall to the default; error 7, for example, shows the
                    // "unable to connect" text with 7 in it.
                    if (error != 0) {
                        callManager.reset();
                        String message;
                        switch (error) {
                            case 2:
                            case 3:
                            case 4:
                            case 16:
                                message = callManager.context.getString(R.string.call_error_contact_is_unavailable,
                                        ChatTextFormat.getDisplayName(contact));
                                break;
                            case 5:
                                message = callManager.context.getString(R.string.call_error_network_unavailable);
                                break;
                            case 8:
                                message = callManager.context.getString(R.string.call_error_calling_over_cell_disabled_by_user);
                                break;
                            case 9:
                                message = callManager.context.getString(R.string.call_error_insufficient_network_coverage);
                                break;
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 17:
                                message = callManager.context.getString(R.string.call_error_service_unavailable);
                                break;
                            case 19:
                                message = callManager.context.getString(R.string.call_error_other_phone_call_found);
                                break;
                            default:
                                message = callManager.context.getString(R.string.call_error_unable_to_connect, Integer.valueOf(error));
                                break;
                        }
                        if (message != null) {
                            Toaster.showAt(callManager.context, message, Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        } else {
            boolean connected = false;
            try {
                // A ServiceException from the connectivity check is treated as not connected.
                connected = this.owner.activity.connectivityMonitor.isConnected();
            } catch (ServiceException e) {
            }
            // If mobile calls are allowed or the device is connected, the tap is blamed on a call
            // in progress; otherwise on calling over cell being disabled.
            Toaster.showAt(this.owner.activity, (this.owner.activity.preferences.getBoolean("allow_mobile_calls", true) || connected) ? this.owner.activity.getString(R.string.voicecall_already_in_call) : this.owner.activity.getString(R.string.call_error_calling_over_cell_disabled_by_user), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
        }
    }
}
