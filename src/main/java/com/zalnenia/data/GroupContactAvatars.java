package com.zalnenia.data;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;

import com.google.common.base.Optional;
import com.zalnenia.groups.GroupContact;
import com.zalnenia.observable.DataSource;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.TriState;

/** The generated avatar of a group contact who has no picture: a colour picked by the user's uri. */
public final class GroupContactAvatars {
    private static final int[] COLOURS = {0xFF3F7FBF, 0xFF5FA84A, 0xFFC8732E, 0xFF9B59B6, 0xFFC0392B, 0xFF16A085};

    private GroupContactAvatars() {
    }

    /** Absent while the contact is not known to the groups service. */
    public static Optional<DataSource<ImageSource>> getAvatar(Resources resources, GroupContact contact) {
        if (contact == null || contact.exists != TriState.YES) {
            return Optional.absent();
        }
        int colour = COLOURS[(contact.userUri.hashCode() & 0x7FFFFFFF) % COLOURS.length];
        return Optional.<DataSource<ImageSource>>of(new ObservableImage<>(new ImageSource(new ColorDrawable(colour))));
    }
}
