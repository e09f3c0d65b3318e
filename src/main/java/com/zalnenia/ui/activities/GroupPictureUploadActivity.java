/*
 * Previews a picture given as a content uri string in the "picturePath" extra, takes a caption,
 * and on upload copies the picture into the app's private files before sending an add request of
 * type "groupPicture". The same pictureUri is opened twice: in onCreate to decode the preview and
 * in upload to copy the bytes. The request carries the caption and the copy's path as both the
 * image and the thumbnail path. The screen finishes only after a successful copy and send; on
 * failure it stays open and deletes the partial copy.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.ui.HeaderButtonActionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a new picture to a group ("groupUri", "picturePath" = the picture's uri): a preview and
 * a caption; upload adds the picture to the group's pictures.
 */
public class GroupPictureUploadActivity extends BaseActivity {
    private Uri pictureUri;
    private EditText captionText;

    public GroupPictureUploadActivity() {
        super(GroupPictureActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_picture_upload);
        // "picturePath" holds a uri string, not a file path, and is opened through the content
        // resolver.
        pictureUri = Uri.parse(getIntent().getStringExtra("picturePath"));
        // A preview that fails to open is logged as a warning and the screen stays usable;
        // decodeStream returns null for data it can't decode, leaving the view empty.
        try (InputStream in = getContentResolver().openInputStream(pictureUri)) {
            ((ImageView) findViewById(R.id.group_upload_preview)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException | RuntimeException e) {
            Logger.warn(e);
        }
        captionText = (EditText) findViewById(R.id.group_upload_caption);
        HeaderButtonActionBar header = new HeaderButtonActionBar(this, getString(R.string.group_picture_add),
                getString(R.string.cancel_narrowbutton), getString(R.string.group_picture_upload));
        header.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        header.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload();
            }
        });
        // The custom header fills the action bar, and DISPLAY_SHOW_CUSTOM alone hides the title
        // and home views.
        getActionBar().setCustomView(header, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /** Keeps a copy of the picture in the app's files and adds it to the group. */
    final void upload() {
        // Copies go to a "group_pictures" folder in the app's private files directory.
        File dir = new File(getFilesDir(), "group_pictures");
        // Named by the current time in milliseconds plus ".jpg", whatever the source format is.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(pictureUri)) {
            // The folder is created only after the source opened; mkdirs returning false because
            // the folder already exists is ignored.
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop: a 20000-byte picture is
                // written as 8192, 8192 and 3616 bytes.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
            // The request is built only after the copy is complete, so the path it carries points
            // at a whole file.
            JSONObject picture = new JSONObject().put("caption", captionText.getText().toString())
                    .put("imagePath", file.getPath()).put("thumbnailPath", file.getPath());
            ((ClientRequestQueue) Alaska.getGroupManager()).send(GroupJsonBuilder.add(
                    Collections.singletonList(picture), "groupPicture").setGroupUri(groupUri));
        } catch (IOException | JSONException | RuntimeException e) {
            Logger.error(e, "GroupPictureUpload: cannot read %s", pictureUri);
            // Removes a partial copy; if the file was never created, delete just returns false.
            file.delete();
            // Returning here skips finish, so the user can retry or cancel.
            return;
        }
        finish();
    }
}
