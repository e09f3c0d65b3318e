/*
 * Robolectric tests for the group picture screens: sharing an image from another app, the comments
 * screen with likes, deletes and copying, the picture grid, and adding from the gallery. Most
 * tests have Ann add a picture through f.add and open its comments screen with open(). Started
 * intents are read from the shadow activity and then either checked or used to build the next
 * screen. Pictures are read through a Result fetched from f.groups, which shows changes after each
 * idle.
 */
package com.zalnenia.ui.activities;

import static com.zalnenia.ui.activities.GroupFixture.header;
import static com.zalnenia.ui.activities.GroupFixture.menuRow;
import static com.zalnenia.ui.activities.GroupFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.zalnenia.R;
import com.zalnenia.groups.GroupPicture;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.dialog.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupPictureTest {
    private static GroupPictureCommentsActivity open(GroupFixture f, GroupPicture picture) {
        return f.start(GroupPictureCommentsActivity.class, "pictureUri", picture.uri);
    }

    @Test
    public void sharesAPictureFromAnotherAppIntoTheGroup() throws JSONException, IOException {
        GroupFixture f = new GroupFixture();
        Result<GroupPicture> pictures = f.groups.getGroupPictures(f.group.uri);
        // A three-byte temp file is shared; at the end the stored picture's imagePath must name a
        // file of that same length.
        File image = File.createTempFile("shared", ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {1, 2, 3});
        }
        ActivityController<GroupPictureShareActivity> screen = Robolectric.buildActivity(GroupPictureShareActivity.class,
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image))).setup();
        GroupPictureShareActivity share = screen.get();
        GroupFixture.idle();
        ListView groups = (ListView) share.findViewById(R.id.contactslist);
        // The last row is taken as the fixture's group; tapping it starts the upload screen with
        // that group's uri.
        int row = groups.getCount() - 1;
        groups.performItemClick(null, row, row);
        Intent upload = shadowOf(share).getNextStartedActivity();
        assertEquals(f.group.uri, upload.getStringExtra("groupUri"));
        // The share screen is fully closed before the observer is registered on its adapter.
        screen.pause().stop().destroy();
        // A one-element array lets the anonymous observer count calls.
        final int[] refreshes = new int[1];
        share.contactsAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        // Making another group after the close must not change the closed screen's list, so the
        // count stays 0.
        new GroupFixture(); // a new group no longer reaches the closed screen's list
        assertEquals(0, refreshes[0]);
        GroupPictureUploadActivity uploader = Robolectric.buildActivity(GroupPictureUploadActivity.class, upload).setup().get();
        ((android.widget.EditText) uploader.findViewById(R.id.group_upload_caption)).setText("Summit");
        // Saving from the upload screen stores the picture with its caption.
        header(uploader, true);
        assertEquals("Summit", pictures.get().get(0).caption);
        assertEquals(3, new File(pictures.get().get(0).imagePath).length());
    }

    @Test
    public void showsAPictureAndPostsComments() throws JSONException {
        GroupFixture f = new GroupFixture();
        GroupPicture picture = f.add("groupPicture", f.groups.getGroupPictures(f.group.uri), "caption", "Wall");
        // A picture added by Ann starts as new, and opening its comments screen clears the flag.
        assertTrue(picture.isNew);
        GroupPictureCommentsActivity screen = open(f, picture);
        assertEquals("Wall", text(screen, R.id.pic_caption_text));
        // The no-comment text is visible while the picture has no comments.
        assertEquals(View.VISIBLE, screen.noCommentText.getVisibility());
        assertFalse(f.groups.getGroupPicture(picture.uri, f.group.uri).isNew);
        // Ann's comment reaches the open screen, so its adapter holds 1.
        f.ann(new com.zalnenia.groups.AddCommentRequest("Wow", picture.uri));
        assertEquals(1, screen.commentAdapter.getCount());
        screen.messageInput.setText("Lovely light");
        GroupFixture.enter(screen.messageInput);
        // The posted comment follows Ann's at index 1, and the box is cleared.
        assertEquals("Lovely light", f.groups.getPictureComments(picture.uri).get().get(1).text);
        assertEquals("", screen.messageInput.getText().toString());
        GroupFixture.enter(screen.messageInput); // an empty box sends nothing
        assertEquals(2, screen.commentAdapter.getCount());
        assertEquals(2, f.groups.getPictureComments(picture.uri).get().size());
    }

    @Test
    public void likesAndUnlikesFromTheMenu() throws JSONException {
        GroupFixture f = new GroupFixture();
        GroupPicture picture = f.add("groupPicture", f.groups.getGroupPictures(f.group.uri), "caption", "Wall");
        GroupPictureCommentsActivity screen = open(f, picture);
        screen.showOverflowMenu();
        // Menu row 1 toggles the like: the first tap sets liked and shows the indicator, the
        // second clears it.
        menuRow(screen, 1);
        assertTrue(f.groups.getGroupPicture(picture.uri, f.group.uri).liked);
        assertEquals(View.VISIBLE, screen.likeIndicator.getVisibility());
        screen.showOverflowMenu();
        menuRow(screen, 1);
        assertFalse(f.groups.getGroupPicture(picture.uri, f.group.uri).liked);
    }

    @Test
    public void anAdminDeletesAPictureForEveryone() throws JSONException {
        GroupFixture f = new GroupFixture();
        Result<GroupPicture> pictures = f.groups.getGroupPictures(f.group.uri);
        GroupPicture picture = f.add("groupPicture", pictures, "caption", "Wall");
        GroupPictureCommentsActivity screen = open(f, picture);
        screen.showOverflowMenu();
        // Row -1 is the last menu row; checking the box in the confirm dialog and confirming
        // deletes the picture and finishes the screen.
        menuRow(screen, -1);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.checkBox.setChecked(true);
        confirm.findViewById(R.id.confirm_positive).performClick();
        GroupFixture.idle();
        assertTrue(pictures.get().isEmpty());
        assertTrue(screen.isFinishing());
        // gone from the service, not only hidden: Ann's comment on it goes nowhere
        Result<com.zalnenia.groups.GroupPictureEntry> comments = f.groups.getPictureComments(picture.uri);
        f.ann(new com.zalnenia.groups.AddCommentRequest("Steep", picture.uri));
        assertTrue(comments.get().isEmpty());
    }

    @Test
    public void browsesTheGridAndOpensAPicture() throws JSONException {
        GroupFixture f = new GroupFixture();
        GroupPicture old = f.add("groupPicture", f.groups.getGroupPictures(f.group.uri), "caption", "Old");
        GroupPicture newest = f.add("groupPicture", f.groups.getGroupPictures(f.group.uri), "caption", "New");
        GroupPictureActivity grid = f.start(GroupPictureActivity.class);
        android.widget.GridView view = (android.widget.GridView) grid.findViewById(R.id.pictures_grid);
        assertEquals(View.GONE, grid.emptyLayout.getVisibility());
        // Position 0 of the grid starts the comments screen with pictureGroupSize 2 and
        // pictureIndex 0; either picture's uri is accepted.
        new PictureItemClickListener(grid).onItemClick(view, null, 0, 0);
        Intent comments = shadowOf(grid).getNextStartedActivity();
        assertEquals(2, comments.getIntExtra("pictureGroupSize", 0));
        assertEquals(0, comments.getIntExtra("pictureIndex", -1));
        assertTrue(java.util.Arrays.asList(old.uri, newest.uri).contains(comments.getStringExtra("pictureUri")));
    }

    @Test
    public void addsAPictureFromTheGallery() throws JSONException {
        GroupFixture f = new GroupFixture();
        GroupPictureActivity grid = Robolectric.buildActivity(GroupPictureActivity.class,
                new Intent().putExtra("groupUri", f.group.uri).putExtra("addpic", true)).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(grid).getNextStartedActivityForResult();
        // Started-for-result intents are skipped until one has request code 1; if none does, the
        // loop ends with an exception once the queue is empty.
        while (gallery.requestCode != 1) {
            gallery = shadowOf(grid).getNextStartedActivityForResult();
        }
        // A successful gallery result starts the upload screen with the picked uri as picturePath
        // and the group's uri.
        shadowOf(grid).receiveResult(gallery.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        Intent upload = shadowOf(grid).getNextStartedActivity();
        assertEquals("file:///sdcard/a.jpg", upload.getStringExtra("picturePath"));
        assertEquals(f.group.uri, upload.getStringExtra("groupUri"));
    }

    @Test
    public void copiesACommentAndOpensThePictureFullScreen() throws JSONException {
        GroupFixture f = new GroupFixture();
        GroupPicture picture = f.add("groupPicture", f.groups.getGroupPictures(f.group.uri), "imagePath", "/wall.jpg");
        f.ann(new com.zalnenia.groups.AddCommentRequest("Steep", picture.uri));
        GroupPictureCommentsActivity screen = open(f, picture);
        // A long press on comment 0 opens a menu whose row 1 copies the comment's text.
        new CommentLongClickListener(screen).onItemLongClick(screen.commentList, null, 0, 0);
        GroupFixture.idle();
        menuRow(screen, 1);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) screen.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("Steep", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A touch with ACTION_UP on the picture opens ImageViewerActivity with the picture's
        // imagePath as extra_image_path.
        screen.picToComment.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        Intent full = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("/wall.jpg", full.getStringExtra("extra_image_path"));
    }
}
