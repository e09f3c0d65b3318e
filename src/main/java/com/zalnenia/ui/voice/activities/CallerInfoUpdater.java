/*
 * Fills the incoming-call screen with the caller's avatar and display name from the model.
 */
package com.zalnenia.ui.voice.activities;

import com.zalnenia.R;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.ImageSource;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.DataSource;
import com.zalnenia.util.TriState;

final class CallerInfoUpdater extends AbstractSystemNotification
{
    final IncomingCallActivity activity;

    CallerInfoUpdater(IncomingCallActivity incomingCallActivity)
    {
        super((byte) 0);
        activity = incomingCallActivity;
    }

    @Override
    protected final void update()
    {
        Contact2 ct = activity.model.getUser(activity.callerUri);

        // Views are touched only when the contact is known to exist. For any other TriState value,
        // the screen keeps what it already shows.
        if (ct.exists == TriState.YES)
        {
            DataSource<ImageSource> ds = activity.model.getAvatarFor(ct);
            // An empty avatar source falls back to the default voice avatar.
            if (!ds.get().empty)
                activity.background.setImageDrawable(ds.get().drawable);
            else
                activity.background.setImageResource(R.drawable.bbm_voice_default_avatar);

            activity.displayName.setText(ct.displayName);
        }
    }
}
