/*
 * Shows a first-time prompt for choosing a profile picture, with camera and gallery buttons. Each
 * button and the dismiss handler gets a small helper object holding this dialog. The helpers reach
 * the owning MainActivity through its package-visible activity field, so this dialog keeps no
 * state of its own beyond that reference.
 */
package com.zalnenia.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import com.zalnenia.R;
import com.zalnenia.ui.activities.MainActivity;

public final class FirstTimeAvatarDialog extends Dialog {
    /** Set once the prompt has been shown (AvatarDialogDismissListener). */
    public static final String PREF_SHOWN = "first_time_avatar_shown";
    /**
     * Package-visible so the helper listeners in this package can reach the host activity.
     */
    final MainActivity activity;

    public FirstTimeAvatarDialog(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_first_time_set_avatar);
        setTitle(R.string.personalize_profile_dialog_title);

        Button cameraButton = (Button) findViewById(R.id.button_camera);
        cameraButton.setOnClickListener(new AvatarCameraClickListener(this));

        Button galleryButton = (Button) findViewById(R.id.button_gallery);
        galleryButton.setOnClickListener(new AvatarGalleryClickListener(this));

        OnDismissListener dismissListener = new AvatarDialogDismissListener(this);
        setOnDismissListener(dismissListener);
    }
}
