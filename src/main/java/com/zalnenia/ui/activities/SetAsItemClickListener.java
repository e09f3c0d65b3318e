/*
 * Carries out the option the user taps, chosen by the row id the adapter reports, so reordering
 * the options changes nothing here. Profile picture and contact picture start other screens under
 * request codes 1 and 2 and leave this one open. Only the wallpaper choice closes it.
 */
package com.zalnenia.ui.activities;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.ui.ImageCropLauncher;

import java.io.File;
import java.io.IOException;

/**
 * 1: crops the picture into the profile picture (request 1); 2: picks the phone contact whose
 * photo it becomes (request 2); 3: sets it as the wallpaper and closes.
 */
final class SetAsItemClickListener implements AdapterView.OnItemClickListener {
    final SetAsActivity activity;

    SetAsItemClickListener(SetAsActivity setAsActivity) {
        this.activity = setAsActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Ids other than 1, 2 and 3 fall to the default case and do nothing.
            switch ((int) id) {
                case 1:
                    ImageCropLauncher.launchCrop(this.activity, 1, Uri.fromFile(new File(this.activity.imagePath)), true);
                    break;
                case 2:
                    this.activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 2);
                    break;
                case 3:
                    // The file is decoded in full on the calling thread before the wallpaper is
                    // set.
                    WallpaperManager.getInstance(this.activity).setBitmap(BitmapFactory.decodeFile(this.activity.imagePath));
                    Toast.makeText(this.activity, R.string.setas_activity_wallpaper_set, Toast.LENGTH_SHORT).show();
                    this.activity.finish();
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // A failure to set the wallpaper is logged and shown, and the screen stays open so
            // another option can be tried.
            Logger.error(e);
            Toast.makeText(this.activity, R.string.avatar_file_not_support, Toast.LENGTH_SHORT).show();
        }
    }
}
