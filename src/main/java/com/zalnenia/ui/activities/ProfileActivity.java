/*
 * Shows one contact's profile and keeps it current through a single Monitor created in onCreate.
 * The monitor's check looks the contact up by the "user_uri" extra and copies avatar, display
 * name, status text and first PIN into the four views. activate starts it and onDestroy disposes
 * it, so the two calls must stay paired.
 */
package com.zalnenia.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.ObservingImageView;

/**
 * A contact's profile: picture, name, status and PIN, kept up to date. Started with "user_uri"
 * ("from_conv" when a chat opened it; back then returns to that chat).
 */
public class ProfileActivity extends BaseActivity {
    private Monitor contactMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        final String userUri = getIntent().getStringExtra("user_uri");
        final BbmdsModel model = Alaska.getBbmdsModel();
        final ObservingImageView avatar = (ObservingImageView) findViewById(R.id.profile_avatar);
        final TextView name = (TextView) findViewById(R.id.profile_name);
        final TextView status = (TextView) findViewById(R.id.profile_status);
        final TextView pin = (TextView) findViewById(R.id.profile_pin);
        contactMonitor = new Monitor() {
            @Override
            protected boolean check() {
                Contact2 contact = model.getUser(userUri == null ? "" : userUri);
                avatar.setObservableImage(model.getAvatarFor(contact));
                name.setText(ChatTextFormat.getDisplayName(contact));
                status.setText(ChatTextFormat.getStatusText(ProfileActivity.this, contact));
                // A contact may have several PINs; only the first one the set's iterator returns
                // is shown, and a contact with none gets an empty field.
                pin.setText(contact.pins.isEmpty() ? "" : contact.pins.iterator().next());
                return false;
            }
        };
        contactMonitor.activate();
    }

    @Override
    protected void onDestroy() {
        // Ends the monitor started in onCreate before the activity itself is torn down.
        contactMonitor.dispose();
        super.onDestroy();
    }
}
