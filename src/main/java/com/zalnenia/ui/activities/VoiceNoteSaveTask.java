/*
 * Copies the pending long-pressed message's voice note into the root of external storage. It waits
 * (returns false) until the message and voice note are both YES, and shows a toast for success or
 * failure. The target name must resolve inside that directory, checked through canonical paths
 * before any bytes are written.
 */
package com.zalnenia.ui.activities;

import android.os.Environment;
import android.text.TextUtils;

import com.zalnenia.R;
import com.zalnenia.Logger;
import com.zalnenia.data.VoiceNote;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.StreamUtil;
import com.zalnenia.util.TriState;
import com.zalnenia.util.Toaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class VoiceNoteSaveTask extends Monitor {
    final ConversationActivity activity;

    VoiceNoteSaveTask(ConversationActivity conversationActivity) {
        this.activity = conversationActivity;
    }

    @Override
    protected final boolean check() {
        if (this.activity.pendingEmoticonMessage.valid != TriState.YES) {
            return false;
        }
        if (!TextUtils.isEmpty(this.activity.pendingEmoticonMessage.voiceNoteId)) {
            VoiceNote voiceNote = this.activity.messagingService.getVoiceNote(this.activity.pendingEmoticonMessage.voiceNoteId);
            if (voiceNote.status != TriState.YES) {
                return false;
            }
            ConversationActivity conversationActivity = this.activity;
            File file = new File(voiceNote.path);
            String fileName;
            // A missing source file ends the task as done with no copy and no toast.
            if (file.exists()) {
                // The stored name is preferred; an empty one falls back to the source file's own
                // name.
                fileName = voiceNote.fileName.isEmpty() ? file.getName() : voiceNote.fileName;
                File storageDir = Environment.getExternalStorageDirectory();
                File target = new File(storageDir.getPath() + File.separator + fileName);
                InputStream fileInputStream = null;
                OutputStream fileOutputStream = null;
                try {
                    // A name such as "../x.amr" resolves outside storage and is rejected; the
                    // thrown IOException leads to the failure toast.
                    if (!isInsideDirectory(storageDir, target)) {
                        throw new IOException("Invalid voice note file name: " + fileName);
                    }
                    fileInputStream = new FileInputStream(file);
                    fileOutputStream = new FileOutputStream(target);
                    byte[] buffer = new byte[2048];
                    while (true) {
                        // The copy runs in 2048-byte chunks until read returns -1 at end of file.
                        int read = fileInputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    // Streams are closed here on success; the finally block closes them again
                    // quietly, which covers the failure paths.
                    fileInputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // The saved file is made readable by all users, not only the owner.
                    target.setReadable(true, false);
                    Toaster.show(conversationActivity, conversationActivity.getString(R.string.conversation_successfully_saved_voice_note));
                } catch (Exception e) {
                    Toaster.show(conversationActivity, conversationActivity.getString(R.string.conversation_unable_to_save_voice_note));
                    Logger.error(e);
                } finally {
                    StreamUtil.closeQuietly(fileInputStream);
                    StreamUtil.closeQuietly(fileOutputStream);
                }
            }
        }
        return true;
    }

    private static boolean isInsideDirectory(File directory, File target) throws IOException {
        // A trailing separator is added before the prefix test, so "/storage/emulated/0" does not
        // match a target in "/storage/emulated/00".
        String directoryPath = directory.getCanonicalPath();
        if (!directoryPath.endsWith(File.separator)) {
            directoryPath = directoryPath + File.separator;
        }
        return target.getCanonicalPath().startsWith(directoryPath);
    }
}
