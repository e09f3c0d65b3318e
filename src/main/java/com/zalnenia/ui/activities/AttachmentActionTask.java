/*
 * Runs the long-press action for the message held in the activity's pendingEmoticonMessage.
 * Picture transfers open the attachment menu with the file's path, and AMR voice notes open the
 * slide menu; both then show the emoticon input panel. check() returns false while the message, or
 * the attachment or voice note it points to, is not yet YES. It returns true once it has acted or
 * found nothing to do. refreshAttachmentState runs only after a menu was shown, or for message
 * types other than these three.
 */
package com.zalnenia.ui.activities;

import android.text.TextUtils;

import com.google.common.io.Files;
import com.zalnenia.data.Attachment;
import com.zalnenia.data.VoiceNote;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.chatlist.OverflowMenu;
import com.zalnenia.util.TriState;

import java.io.File;

final class AttachmentActionTask extends Monitor {
    final ConversationActivity activity;

    AttachmentActionTask(ConversationActivity conversationActivity) {
        this.activity = conversationActivity;
    }

    @Override
    protected final boolean check() {
        if (this.activity.pendingEmoticonMessage.valid != TriState.YES) {
            return false;
        }
        OverflowMenu overflowMenu = this.activity.overflowMenu;
        switch (this.activity.pendingEmoticonMessage.type) {
            case PictureTransfer:
            case HighQualityPictureReq:
                // With no attachment id, the task ends as done without showing a menu or
                // refreshing the attachment state.
                if (!TextUtils.isEmpty(this.activity.pendingEmoticonMessage.attachmentId)) {
                    Attachment attachment = this.activity.messagingService.getAttachment(this.activity.pendingEmoticonMessage.attachmentId);
                    if (attachment.status != TriState.YES) {
                        return false;
                    }
                    this.activity.showAttachmentMenu(overflowMenu, attachment.filePath);
                    this.activity.emoticonInputPanel.show();
                    break;
                }
                return true;
            case FileTransfer:
                // Transfers without a voice note id, and voice notes that are not flagged
                // isVoiceNote, end as done with no menu.
                if (!TextUtils.isEmpty(this.activity.pendingEmoticonMessage.voiceNoteId)) {
                    VoiceNote voiceNote = this.activity.messagingService.getVoiceNote(this.activity.pendingEmoticonMessage.voiceNoteId);
                    if (voiceNote.status != TriState.YES) {
                        return false;
                    }
                    if (voiceNote.isVoiceNote) {
                        String fileName = voiceNote.fileName;
                        // An empty stored name falls back to the last path segment, so
                        // "/notes/rec.amr" gives "rec.amr" and the extension "amr".
                        if (fileName.isEmpty()) {
                            fileName = new File(voiceNote.path).getName();
                        }
                        // Only AMR recordings get the voice note menu
                        if (TextUtils.equals("amr", Files.getFileExtension(fileName))) {
                            this.activity.populateSlideMenu(overflowMenu);
                            this.activity.emoticonInputPanel.show();
                            break;
                        }
                        return true;
                    }
                    return true;
                }
                return true;
            default:
                break;
        }
        this.activity.refreshAttachmentState();
        return true;
    }
}
