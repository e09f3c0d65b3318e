package com.zalnenia.ui.widget;

import android.app.Activity;
import android.content.Intent;

import com.zalnenia.ui.activities.ConversationActivity;
import com.zalnenia.ui.activities.GroupConversationActivity;

/**
 * Opens the conversation named by the fill-in extras of a tapped widget row.
 */
public class TapOnWidgetActivity extends Activity {
    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        final String string = this.getIntent().getExtras().getString("conversation_uri");
        // A non-empty one-to-one "conversation_uri" wins. Group extras are read only when it is
        // missing or empty.
        if (string == null || string.isEmpty()) {
            final String string2 = this.getIntent().getExtras().getString("groupConversationUri");
            final String string3 = this.getIntent().getExtras().getString("groupUri");
            if (string2 != null && !string2.isEmpty()) {
                final Intent intent = new Intent(this, GroupConversationActivity.class);
                intent.putExtra("groupConversationUri", string2);
                intent.putExtra("groupUri", string3);
                this.startActivity(intent);
            }
        }
        else {
            final Intent intent2 = new Intent(this, ConversationActivity.class);
            intent2.putExtra("conversation_uri", string);
            this.startActivity(intent2);
        }
        // Runs in every branch, even when no uri was found, so this activity never stays open.
        this.finish();
    }
}
