/*
 * Robolectric tests for smaller picture-screen behaviours: where a picture falls in the
 * newest-first roll after its timestamp changes, the keyboard panel opening shortly after the
 * comments screen starts, and the bar code screen's switch to the scanner. The first two tests
 * build on GroupFixture, and the last builds ShowBarCodeActivity with no extras.
 */
package com.zalnenia.ui.activities;

import static com.zalnenia.ui.activities.GroupFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.zxing.client.android.CaptureActivity;
import com.zalnenia.R;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupPicture;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.LowerPanelMode;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupPictureHelpersTest {
    @Test
    public void pictureOpenedFromAnUpdateShowsItsPlaceNewestFirst() throws Exception {
        GroupFixture f = new GroupFixture();
        Result<GroupPicture> pictures = f.groups.getGroupPictures(f.group.uri);
        GroupPicture old = f.add("groupPicture", pictures, "caption", "Old");
        f.add("groupPicture", pictures, "caption", "New");
        // Ann's update moves "Old" 60 seconds earlier, so with newest first it is the second of
        // two pictures: "2 of 2".
        f.ann(GroupJsonBuilder.update(GroupFixture.list("uri", old.uri, "timestamp", old.timestamp - 60), "groupPicture").setGroupUri(f.group.uri));
        GroupPictureCommentsActivity screen = f.start(GroupPictureCommentsActivity.class, "pictureUri", old.uri);
        assertEquals("2 of 2", text(screen, R.id.pic_roll_count_text));
    }

    @Test
    public void keyboardOpensOnEnteringTheComments() throws Exception {
        GroupFixture f = new GroupFixture();
        GroupPicture picture = f.add("groupPicture", f.groups.getGroupPictures(f.group.uri), "caption", "Wall");
        GroupPictureCommentsActivity screen = f.start(GroupPictureCommentsActivity.class, "pictureUri", picture.uri);
        // The main looper is run for 200 ms of simulated time so that delayed work runs; after
        // that the lower panel is in Keyboard mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LowerPanelMode.Keyboard, screen.emoticonPanel.getLowerPanelMode());
    }

    @Test
    public void scannerSwitchOpensTheScannerAndClosesTheCode() {
        ShowBarCodeActivity screen = Robolectric.buildActivity(ShowBarCodeActivity.class).setup().get();
        // The switch starts the scanner's CaptureActivity and finishes the code screen.
        GroupFixture.click(screen, R.id.barcode_capture_switch);
        assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
