/*
 * Opened by a tap on a widget row. onResume reads the extras that ChatRemoteViewsFactory put in
 * the fill-in intent. It starts ConversationActivity when conversation_uri is non-empty. Otherwise
 * it starts GroupConversationActivity when groupConversationUri is non-empty. Then it finishes
 * itself.
 */
package com.zalnenia.ui.widget;

import android.app.Activity;
import android.content.Intent;

import com.zalnenia.ui.activities.ConversationActivity;
import com.zalnenia.ui.activities.GroupConversationActivity;

public class TapOnWidgetActivity extends Activity {
    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // Assumes the launching intent carries extras.
        final String conversationUri = this.getIntent().getExtras().getString("conversation_uri");
        if (conversationUri == null || conversationUri.isEmpty()) {
            final String groupConversationUri = this.getIntent().getExtras().getString("groupConversationUri");
            final String groupUri = this.getIntent().getExtras().getString("groupUri");
            if (groupConversationUri != null && !groupConversationUri.isEmpty()) {
                final Intent intent = new Intent(this, GroupConversationActivity.class);
                intent.putExtra("groupConversationUri", groupConversationUri);
                // groupUri is forwarded as it stands, even when it is null or empty.
                intent.putExtra("groupUri", groupUri);
                this.startActivity(intent);
            }
        }
        else {
            final Intent intent = new Intent(this, ConversationActivity.class);
            intent.putExtra("conversation_uri", conversationUri);
            this.startActivity(intent);
        }
        // finish runs even when neither extra could be used, so this activity never stays on
        // screen.
        this.finish();
    }
}
