/*
 * One Robolectric test for a protected group's passphrase: after the group is marked protected
 * with a passphrase, the settings screen shows its passphrase entry, and the passphrase screen
 * shows the passphrase and copies it to the clipboard when its copy button is tapped.
 */
package com.zalnenia.ui.activities;

import static com.zalnenia.ui.activities.GroupFixture.click;
import static com.zalnenia.ui.activities.GroupFixture.text;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.zalnenia.R;
import com.zalnenia.groups.GroupJsonBuilder;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupPassphraseActivityTest {
    @Test
    public void showsAProtectedGroupsPassphraseFromItsSettingsAndCopiesIt() throws JSONException {
        GroupFixture f = new GroupFixture();
        // Both flag and passphrase come in one update through f.send, before either screen starts.
        f.send(GroupJsonBuilder.update(GroupFixture.list("uri", f.group.uri, "isProtected", true, "passphrase", "K7Q2MZ4P"), "group"));
        GroupSettingsActivity settings = f.start(GroupSettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.group_settings_passphrase).getVisibility());
        GroupPassphraseActivity screen = f.start(GroupPassphraseActivity.class);
        assertEquals("K7Q2MZ4P", text(screen, R.id.group_passphrase));
        // The copy button puts exactly the displayed passphrase on the clipboard.
        click(screen, R.id.group_passphrase_copy);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("K7Q2MZ4P", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
