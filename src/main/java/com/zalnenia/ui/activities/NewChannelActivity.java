/*
 * Collects a channel name and an optional avatar and asks the core model to create the channel.
 * The avatar is picked on another activity for a result and kept in avatarPath; the create tap
 * sends the name with whatever avatarPath then holds and closes the screen.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.ConversationRequest;
import com.zalnenia.ui.ObservingImageView;

/**
 * Creates a channel of the user's own: a name and an avatar, picked on SetChannelAvatarActivity
 * (which returns result 10 with the picture's path as "imageUrl").
 */
public class NewChannelActivity extends BaseActivity {
    /**
     * Stays at its initial value when no avatar is picked, and that value is sent as is.
     */
    String avatarPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_channel);
        findViewById(R.id.new_channel_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(NewChannelActivity.this, SetChannelAvatarActivity.class), 0);
            }
        });
        findViewById(R.id.new_channel_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) findViewById(R.id.new_channel_name)).getText().toString().trim();
                // A name of only spaces trims to empty, so the tap does nothing.
                if (!name.isEmpty()) {
                    Alaska.getBbmdsModel().send(new ConversationRequest("channelCreate").put("name", name).put("avatarPath", avatarPath));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any other result, such as a cancel, leaves the earlier
        // avatar in place.
        if (resultCode == 10 && data != null && data.getStringExtra("imageUrl") != null) {
            avatarPath = data.getStringExtra("imageUrl");
            ((ObservingImageView) findViewById(R.id.new_channel_avatar)).setObservableImage(avatarPath);
        }
    }
}
