/*
 * Saves the pending long-pressed message's attachment to the gallery once the message and
 * attachment both report YES. It returns false until they do, and true once it has saved or found
 * no attachment id.
 */
package com.zalnenia.ui.activities;

import android.text.TextUtils;

import com.zalnenia.data.Attachment;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.TriState;
import com.zalnenia.util.image.ImageUtils;

import java.io.File;

final class FileShareTask extends Monitor {
    final ConversationActivity activity;

    FileShareTask(ConversationActivity conversationActivity) {
        this.activity = conversationActivity;
    }

    @Override
    protected final boolean check() {
        if (this.activity.pendingEmoticonMessage.valid != TriState.YES) {
            return false;
        }
        if (!TextUtils.isEmpty(this.activity.pendingEmoticonMessage.attachmentId)) {
            Attachment attachment = this.activity.messagingService.getAttachment(this.activity.pendingEmoticonMessage.attachmentId);
            if (attachment.status != TriState.YES) {
                return false;
            }
            // The stored file name is used when present; otherwise the last segment of the local
            // path.
            String fileName = !TextUtils.isEmpty(attachment.fileName) ? attachment.fileName : new File(attachment.localPath).getName();
            // The name only serves to look up a MIME type. The third argument passed on is that
            // type, or the attachment's uri when no type is found.
            String mimeTypeFromPath = ImageUtils.getMimeTypeFromPath(fileName);
            if (mimeTypeFromPath == null || mimeTypeFromPath.isEmpty()) {
                fileName = attachment.uri;
            } else {
                fileName = mimeTypeFromPath;
            }
            ConversationActivity conversationActivity = this.activity;
            ImageUtils.saveImageToGallery(attachment.localPath, conversationActivity, fileName);
        }
        return true;
    }
}
