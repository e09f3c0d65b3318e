/*
 * Builds a conversation's action-bar row in code on the bar that ContentFragment supplies: avatar,
 * name, in-call mark, an optional location button and a call button that starts hidden. A contact
 * monitor is created in the constructor and started one main-looper turn later through
 * followWhileShown. It resolves the chat's first participant and pushes any change of URI or
 * display name into the views and into the onTitleChanged hook. Taps go to the abstract
 * onProfileClicked and onGlympseClicked hooks, and setCallAvailable shows or hides the call
 * button.
 */
package com.zalnenia.ui;

import android.app.ActionBar;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.zalnenia.Alaska;
import com.zalnenia.GlympseHelper;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Chat;
import com.zalnenia.data.Contact2;
import com.zalnenia.observable.Monitor;

/**
 * A one-to-one conversation's action bar: the contact's avatar and name (a tap opens the
 * profile), a location-sharing button while that service is available and a call button that
 * shows while calls are possible. It follows the contact's name and avatar while it is on screen.
 */
public abstract class CallBarBase extends ContentFragment {
    public final Optional<View> callButton;
    final ObservingImageView avatarView;
    final TextView nameView;
    String userUri;
    private String title;
    final Monitor contactMonitor;

    public CallBarBase(Context context, ActionBar actionBar, final String conversationUri) {
        super(context, actionBar);
        avatarView = new ObservingImageView(context);
        // This is 36 dp in pixels: at density 2.0 it is 72 px, and at 2.625 it is 94.5, which the
        // cast cuts to 94.
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        ImageButton glympse = new ImageButton(context);
        glympse.setImageResource(R.drawable.callbar_location);
        glympse.setContentDescription(context.getString(R.string.callbar_share_location));
        ImageButton call = new ImageButton(context);
        call.setImageResource(R.drawable.callbar_call);
        call.setContentDescription(context.getString(R.string.callbar_call));
        call.setVisibility(View.GONE);
        callButton = Optional.<View>of(call);
        bar.addView(avatarView, new LinearLayout.LayoutParams(size, size));
        // Zero width with weight 1 lets the name fill whatever space the fixed-size views around
        // it leave.
        bar.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        // Views appear on screen in the order they are added: avatar, name, in-call mark,
        // location, call.
        bar.addView(callIndicator);
        // the live-location button only while its outside service is there
        if (GlympseHelper.isAvailable(context)) {
            bar.addView(glympse);
        }
        bar.addView(call);
        View.OnClickListener profile = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userUri stays null until the monitor has found a participant, so taps before
                // then do nothing.
                if (userUri != null) {
                    onProfileClicked(userUri);
                }
            }
        };
        avatarView.setOnClickListener(profile);
        nameView.setOnClickListener(profile);
        glympse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGlympseClicked();
            }
        });
        contactMonitor = new Monitor() {
            @Override
            protected boolean check() {
                BbmdsModel model = Alaska.getBbmdsModel();
                Chat chat = model.getChat(conversationUri);
                // With no participants the views are left as they are until a later check.
                if (chat.participants.isEmpty()) {
                    return false;
                }
                // Only the first participant is shown.
                Contact2 contact = model.getUser(chat.participants.get(0));
                // Comparing with the last values means the avatar is reset, or onTitleChanged
                // fires, only when the URI or the name changes. The fields start null, so the
                // first check does both.
                if (!contact.uri.equals(userUri)) {
                    userUri = contact.uri;
                    avatarView.setObservableImage(model.getAvatarFor(contact));
                }
                if (!contact.displayName.equals(title)) {
                    title = contact.displayName;
                    nameView.setText(title);
                    onTitleChanged(title);
                }
                return false;
            }
        };
        // Started once the subclass is built: its hooks (onTitleChanged) may use its own fields.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // followWhileShown also disposes the monitor whenever the bar leaves the window
                // and activates it again when the bar returns.
                followWhileShown(contactMonitor);
            }
        });
    }

    public void setCallAvailable(boolean available) {
        // callButton was built with Optional.of, so get() here always has a view.
        callButton.get().setVisibility(available ? View.VISIBLE : View.GONE);
    }

    public abstract void onTitleChanged(String title);

    public abstract void onProfileClicked(String userUri);

    public abstract void onGlympseClicked();
}
