/*
 * Opens SelectGroupActivity in single-choice mode with one URI, GroupFixture.ANN, passed in as
 * selecteduris. With one choice, the header's third child is hidden. Clicking the last row returns
 * RESULT_OK with the fixture's group uri and the passed-in URIs unchanged.
 */
package com.zalnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zalnenia.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectGroupActivityTest {
    @Test
    public void picksOneGroupAndReturnsItWithTheContactsPassedIn() throws JSONException {
        // The fixture is created before the activity, and its group is expected as the last row of
        // the list.
        GroupFixture f = new GroupFixture();
        Intent pick = new Intent().putExtra("com.zalnenia.onlyone", true)
                .putStringArrayListExtra("com.zalnenia.selecteduris", new ArrayList<>(Arrays.asList(GroupFixture.ANN)));
        SelectGroupActivity screen = Robolectric.buildActivity(SelectGroupActivity.class, pick).setup().get();
        GroupFixture.idle();
        // one choice: the header has no Send button
        assertEquals(android.view.View.GONE, ((android.view.ViewGroup) screen.getActionBar().getCustomView()).getChildAt(2).getVisibility());
        ListView groups = (ListView) screen.findViewById(R.id.contactslist);
        int last = groups.getCount() - 1;
        // The row view comes from the adapter rather than from the list's children. The row id
        // passed is the position.
        groups.performItemClick(groups.getAdapter().getView(last, null, groups), last, last);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Arrays.asList(f.group.uri), result.getStringArrayListExtra("com.zalnenia.selectedgroupuri"));
        assertEquals(Arrays.asList(GroupFixture.ANN), result.getStringArrayListExtra("com.zalnenia.selecteduris"));
    }
}
