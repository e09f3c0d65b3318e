/*
 * Shows a person named by the intent extras userUri, userName and an optional imageUri, and offers
 * one button that hands that person to BlockedListRemover.remove and then closes the screen.
 */
package com.zalnenia.ui.channel.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.helper.BlockedListRemover;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.ui.activities.BaseActivity;

/** A channel commenter who is not a contact: their name and picture, and an invite to be a contact. */
public class ChannelInviteToBBM extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_invite_to_bbm);
        final String userUri = getIntent().getStringExtra("userUri");
        final String userName = getIntent().getStringExtra("userName");
        ((TextView) findViewById(R.id.channel_invite_user_name)).setText(userName);
        // Without an imageUri extra the avatar view keeps whatever its layout gives it.
        if (getIntent().getStringExtra("imageUri") != null) {
            ((ObservingImageView) findViewById(R.id.channel_invite_user_avatar)).setObservableImage(getIntent().getStringExtra("imageUri"));
        }
        findViewById(R.id.channel_invite_user_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click passes on the uri and name read from the extras in onCreate, and
                // finish then closes this screen.
                BlockedListRemover.remove(ChannelInviteToBBM.this, userUri, userName);
                finish();
            }
        });
    }
}
