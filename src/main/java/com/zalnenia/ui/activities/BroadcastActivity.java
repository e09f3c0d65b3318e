/*
 * Builds a comma-separated list of recipient names from the user uris and wires the root touch
 * listener and the message click listener. Send passes the trimmed text to all recipients in one
 * sendBroadcast call and then closes the screen.
 */
package com.zalnenia.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.format.ChatTextFormat;

import java.util.ArrayList;

/**
 * One message to several contacts (the "user_uri_list" extra) at once, sent as a broadcast.
 * Tapping the text prepares it and shows the send controls; touching elsewhere hides the keyboard.
 */
public class BroadcastActivity extends BaseActivity {
    View messageControls;
    private EditText messageInput;
    private ArrayList<String> recipients;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast);
        recipients = getIntent().getStringArrayListExtra("user_uri_list");
        // A missing extra becomes an empty list, so neither the loop nor the isEmpty check below
        // sees null.
        recipients = recipients == null ? new ArrayList<String>() : recipients;
        StringBuilder names = new StringBuilder();
        for (String uri : recipients) {
            // The separator goes only before the second and later names, so three users give "A,
            // B, C".
            names.append(names.length() > 0 ? ", " : "").append(ChatTextFormat.getDisplayName(Alaska.getBbmdsModel().getUser(uri)));
        }
        ((TextView) findViewById(R.id.broadcast_recipients)).setText(names);
        findViewById(R.id.broadcast_root).setOnTouchListener(new BroadcastTouchListener(this));
        messageInput = (EditText) findViewById(R.id.broadcast_message);
        messageInput.setOnClickListener(new BroadcastEditClickListener(this));
        messageControls = findViewById(R.id.broadcast_message_controls);
        findViewById(R.id.broadcast_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageInput.getText().toString().trim();
                // Text that is empty or only whitespace, or an empty recipient list, does nothing
                // and leaves the screen open.
                if (!text.isEmpty() && !recipients.isEmpty()) {
                    Alaska.getBbmdsModel().sendBroadcast(text, recipients);
                    finish();
                }
            }
        });
    }

    /**
     * Focus is requested first because showSoftInput only shows the keyboard for a view that has
     * focus.
     */
    void prepareMessageInput() {
        messageInput.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(messageInput, 0);
    }
}
