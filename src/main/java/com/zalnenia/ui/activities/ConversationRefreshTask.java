package com.zalnenia.ui.activities;

import android.content.IntentFilter;
import android.view.View;
import android.view.WindowManager;

import com.google.common.base.Optional;
import com.zalnenia.R;
import com.zalnenia.Logger;
import com.zalnenia.data.Channel;
import com.zalnenia.data.Chat;
import com.zalnenia.data.KeyVerification;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.CallBarBase;
import com.zalnenia.ui.ContentFragment;
import com.zalnenia.ui.GroupBarBase;
import com.zalnenia.ui.TitleBase;
import com.zalnenia.ui.dialog.PassphraseDialog;
import com.zalnenia.util.ConnectivityMonitor;
import com.zalnenia.util.ContactPolicy;
import com.zalnenia.util.Navigator;
import com.zalnenia.voice.CallManager;

import java.util.List;

/**
 * Rebuilds the conversation screen from the observed Chat on every update. It sets the input
 * panel, picks the attachment bar (compose item for channels, call bar for one participant, group
 * bar for groups) and updates call UI and the screen flags. For one-to-one chats it also syncs the
 * footer, compose mode and passphrase popup with the receiver's newest key verification. It ends
 * by refreshing the title and the message range. Its activity fields (receiverContact,
 * screenFlagsAdded, isLoadingDraft, contactInfo) carry state between updates.
 */
final class ConversationRefreshTask extends AbstractSystemNotification {
    final ConversationActivity activity;

    ConversationRefreshTask(ConversationActivity conversationActivity) {
        super((byte) 0);
        this.activity = conversationActivity;
    }

    @Override
    protected final void update() {
        // Stays VISIBLE unless the channel branch below decides to hide the input.
        int inputVisibility = View.VISIBLE;
        Chat chat = this.activity.conversationObserver.get();
        List<String> list = chat.participants;
        // A chat without a participant list only logs; the title and message range below are still
        // refreshed.
        if (list != null) {
            int size = list.size();
            // The sticker picker is offered only in non-channel chats.
            this.activity.emoticonInputPanel.setHasStickerPicker(!chat.isChannel);
            // Snapshot of the attachment state before any branch changes it; the one-to-one and
            // group branches compare against this snapshot.
            Optional attachmentState = (Optional) this.activity.conversationAttachmentState.get();
            if (chat.isChannel) {
                Channel channel = this.activity.messagingService.getChannel(chat.uri);
                // A deleted channel only shows the undo toast and leaves the input panel as it
                // was.
                if (channel.deleted) {
                    this.activity.showDeleteUndoToast();
                } else {
                    this.activity.emoticonInputPanel.hide();
                    this.activity.resetSendState();
                    // Input is hidden for read-only chats, or for a channel with no participants
                    // that allows no invites. In those cases it is GONE, otherwise VISIBLE.
                    boolean hideInput = (Navigator.isReadOnly(chat) || (size == 0 && !channel.allowsInvite)) ? true : false;
                    if (hideInput) {
                        inputVisibility = View.GONE;
                    }
                    this.activity.emoticonInputPanel.setVisibility(inputVisibility);
                    if (!((Optional) this.activity.conversationAttachmentState.get()).isPresent() || ((ContentFragment) ((Optional) this.activity.conversationAttachmentState.get()).get()).getClass() != TitleBase.class) {
                        this.activity.conversationAttachmentState.set(Optional.of(this.activity.createDefaultComposeItem()));
                    }
                }
            } else if (size == 1 && !this.activity.isGroupConversation.get().booleanValue()) {
                if (!attachmentState.isPresent() || ((ContentFragment) attachmentState.get()).getClass() != CallBarBase.class) {
                    this.activity.conversationAttachmentState.set(Optional.of(new ConversationCallBarHelper(this, this.activity.getApplicationContext(), this.activity.getActionBar(), this.activity.conversationUri)));
                    // The receiver is the sole participant; later call and key verification checks
                    // all compare against this contact.
                    this.activity.receiverContact = this.activity.messagingService.getContact(list.get(0));
                    CallManager callManager = CallManager.getInstance(this.activity);
                    // Listen for connectivity changes once
                    ConnectivityMonitor connectivityMonitor = this.activity.connectivityMonitor;
                    // The registered flag keeps the connectivity receiver from being registered
                    // again on later updates.
                    if (!connectivityMonitor.registered) {
                        connectivityMonitor.registered = true;
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                        connectivityMonitor.context.registerReceiver(connectivityMonitor.receiver, filter);
                    }
                    // The bar is read back from the attachment state just set, so later steps work
                    // on the stored instance.
                    CallBarBase callBarHelper = (CallBarBase) ((Optional) this.activity.conversationAttachmentState.get()).get();
                    if (callManager.isCallInProgress()) {
                        callBarHelper.setCallAvailable(true);
                        // Calling is enabled when mobile calls are allowed (default true) or the
                        // device is connected, and there is either no active call or the call is
                        // with this receiver. For example, an active call with someone else gives
                        // false even with mobile calls allowed.
                        boolean callEnabled = (this.activity.preferences.getBoolean("allow_mobile_calls", true) || this.activity.connectivityMonitor.isConnected())
                                && (!callManager.hasActiveCall() || callManager.isConnectedWith(this.activity.receiverContact) || callManager.isConnectingWith(this.activity.receiverContact));
                        if (callBarHelper.callButton.isPresent()) {
                            callBarHelper.callButton.get().setActivated(callEnabled);
                        }
                        // The call button becomes the activity's send button, so
                        // VoiceCallClickListener and the icon updates below act on it.
                        this.activity.sendButton = (android.widget.ImageButton) callBarHelper.callButton.get();
                        this.activity.sendButton.setOnClickListener(new VoiceCallClickListener(this, callManager));
                        // Not connected or connecting with the receiver: lock-screen flags are
                        // cleared only if they were added, the wake lock is released and the voice
                        // bar is collapsed.
                        if (!callManager.isConnectedWith(this.activity.receiverContact) && !callManager.isConnectingWith(this.activity.receiverContact)) {
                            if (this.activity.screenFlagsAdded) {
                                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                                this.activity.screenFlagsAdded = false;
                            }
                            if (this.activity.screenWakeLock != null) {
                                this.activity.screenWakeLock.release();
                            }
                            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            this.activity.voiceActionBar.collapse();
                        } else {
                            // screenFlagsAdded keeps the lock-screen flags from being added twice
                            // and tells the branch above when there is something to clear.
                            if (!this.activity.screenFlagsAdded) {
                                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                                this.activity.screenFlagsAdded = true;
                            }
                            // The wake lock is acquired while the speaker is off and the call is
                            // not muted; with speaker on or muted it is released. When there is no
                            // wake lock, neither call happens.
                            if ((!callManager.isSpeakerOn() && !callManager.mutedState.get().booleanValue()) || this.activity.screenWakeLock == null) {
                                if (this.activity.screenWakeLock != null) {
                                    this.activity.screenWakeLock.acquire();
                                }
                            } else {
                                this.activity.screenWakeLock.release();
                            }
                            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            this.activity.voiceActionBar.setMuteActivated(callManager.isMuted());
                            this.activity.voiceActionBar.setSpeakerPhoneActivated(callManager.isSpeakerOn());
                            if (callManager.isConnectedWith(this.activity.receiverContact)) {
                                this.activity.voiceActionBar.setCallConnected();
                            }
                            this.activity.voiceActionBar.setConversationUri(this.activity.conversationUri);
                            // The icon shows the next action: the collapse icon while the voice
                            // bar is expanded, the expand icon otherwise.
                            if (this.activity.voiceActionBar.isExpanded()) {
                                this.activity.sendButton.setImageResource(R.drawable.bbm_voice_collapse_icon);
                            } else {
                                this.activity.sendButton.setImageResource(R.drawable.bbm_voice_expand_icon);
                            }
                        }
                    } else {
                        callBarHelper.setCallAvailable(false);
                    }
                    this.activity.updateInviteButton();
                    // Marks that the one-to-one setup ran; the group branch below checks this flag
                    // to reset the input panel once.
                    this.activity.isLoadingDraft = true;
                }
                // The protected hint is shown on each update until protectedHintReady is set.
                if (!this.activity.protectedHintReady) {
                    this.activity.showProtectedHint();
                }
                Result keyVerifications = this.activity.messagingService.getKeyVerifications();
                // While the verification list is still pending, the footer and passphrase state
                // stay as they were.
                if (!keyVerifications.isPending()) {
                    // Newest key verification of the receiver
                    long newestTimestamp = 0L;
                    KeyVerification keyVerification = null;
                    // Only the receiver's entries with a timestamp above the best so far replace
                    // the choice. Timestamps 5, 9, 7 pick 5, then 9, then keep 9. If no entry is
                    // newer than 0, the result stays null.
                    for (KeyVerification candidate : (List<KeyVerification>) keyVerifications.get()) {
                        if (candidate.contactId.equals(this.activity.receiverContact.uri) && candidate.timestamp > newestTimestamp) {
                            newestTimestamp = candidate.timestamp;
                        } else {
                            candidate = keyVerification;
                        }
                        keyVerification = candidate;
                    }
                    // The footer is rebuilt when forced, on first resume, or when the newest
                    // verification differs from the cached contactInfo. Both sides are compared
                    // because either may be null; two nulls count as unchanged.
                    if (this.activity.shouldRefreshFooter() || this.activity.firstResume
                            || (this.activity.contactInfo != null && !this.activity.contactInfo.equals(keyVerification))
                            || (keyVerification != null && !keyVerification.equals(this.activity.contactInfo))) {
                        // A null verification is never treated as verified.
                        boolean verified = keyVerification != null && ContactPolicy.isVerified(keyVerification);
                        // On first resume, an unverified non-protected conversation changes
                        // nothing here except the cached value below.
                        if (this.activity.firstResume) {
                            if (verified) {
                                this.activity.setupFooter(this.activity.isProtectedConversation(), keyVerification);
                                this.activity.updateComposeMode(this.activity.isProtectedConversation(), false);
                                if (ContactPolicy.isPending(keyVerification)) {
                                    this.activity.updatePassphrasePopup(keyVerification);
                                }
                            } else if (this.activity.isProtectedConversation()) {
                                this.activity.setupFooter(true, keyVerification);
                                this.activity.updateComposeMode(true, true);
                                // The passphrase popup is updated with null unless the
                                // verification is blocked.
                                if (keyVerification == null || !ContactPolicy.isBlocked(keyVerification)) {
                                    this.activity.updatePassphrasePopup(null);
                                }
                            }
                        } else {
                            // After the first resume, the footer is rebuilt every time this block
                            // runs, verified or not.
                            this.activity.setupFooter(this.activity.isProtectedConversation(), keyVerification);
                            if (verified) {
                                this.activity.updateComposeMode(this.activity.isProtectedConversation(), false);
                                if (ContactPolicy.isPending(keyVerification)) {
                                    this.activity.updatePassphrasePopup(keyVerification);
                                }
                            } else {
                                // For unverified contacts, the protected state both enables
                                // protected mode and decides the second flag passed to
                                // updateComposeMode.
                                this.activity.updateComposeMode(this.activity.isProtectedConversation(), this.activity.isProtectedConversation());
                                if (!this.activity.isProtectedConversation()) {
                                    // In a non-protected conversation the passphrase popup is
                                    // simply dismissed.
                                    this.activity.passphrasePopup.dismiss();
                                } else if (keyVerification == null || !ContactPolicy.isBlocked(keyVerification)) {
                                    this.activity.updatePassphrasePopup(null);
                                } else if (keyVerification != null && ContactPolicy.isBlocked(keyVerification)) {
                                    PassphraseDialog passphraseDialog = this.activity.passphrasePopup;
                                    if (passphraseDialog.isShowing() && passphraseDialog.mode == 3) {
                                        passphraseDialog.dismiss();
                                    }
                                }
                            }
                        }
                        // The cached value is a new KeyVerification built from the newest one, or
                        // null; the next update compares against it.
                        this.activity.contactInfo = keyVerification != null ? new KeyVerification(keyVerification) : null;
                        this.activity.refreshAttachmentState();
                    }
                }
            } else if (this.activity.isGroupConversation.get().booleanValue()
                    && (!attachmentState.isPresent() || ((ContentFragment) attachmentState.get()).getClass() != GroupBarBase.class)) {
                this.activity.conversationAttachmentState.set(Optional.of(new GroupCallBarHelper(this, this.activity.getApplicationContext(), this.activity.getActionBar(), this.activity.conversationUri)));
                // Coming from a one-to-one setup, the input panel is reset once and the flag
                // cleared.
                if (this.activity.isLoadingDraft) {
                    this.activity.isLoadingDraft = false;
                    this.activity.emoticonInputPanel.reset();
                }
            }
        } else {
            Logger.info("NULL participants");
        }
        this.activity.messagingService.getConnectionState().get();
        this.activity.refreshTitle();
        long end = chat.end;
        long start = chat.start;
        // The adapter range holds end - start + 1 messages ending at end; start 10 and end 29 give
        // 20 messages ending at 29.
        this.activity.messageAdapter.setRange((end - start) + 1L, end);
        if (this.activity.lowerPanelShown) {
            // With the lower panel shown, the list selects the position before start, 9 for start
            // 10, and then scrolls to the latest message.
            this.activity.messageList.setSelection((int) (start - 1L));
            this.activity.scrollToLatest();
        }
    }
}
