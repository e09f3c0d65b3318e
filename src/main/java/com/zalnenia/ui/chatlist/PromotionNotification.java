/*
 * On each update, hides the fragment's segmented control when the service status is
 * STATUS_NOT_ALLOWED and shows it otherwise. When the status is STATUS_DISABLED, it writes
 * channel_show_promotion to the activity's default preferences. The value is true on first use, or
 * when the current time is inside the sixty-day window and past the three-day gap, and false
 * otherwise.
 */
package com.zalnenia.ui.chatlist;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.zalnenia.Alaska;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.util.ServiceStatus;

final class PromotionNotification extends AbstractSystemNotification {
    PromotionNotification(final UpdatesFragment updatesFragment) {
        // Keeps the fragment so update() can reach its segmented control and activity.
        super((byte) 0);
        this.updatesFragment = updatesFragment;
    }

    @Override
    protected final void update() {
        final ServiceStatus serviceStatus = Alaska.getBbmdsModel().getStatusState();

        updatesFragment.segmentedControl.setVisibility(serviceStatus == ServiceStatus.STATUS_NOT_ALLOWED
                ? View.GONE : View.VISIBLE);

        if(serviceStatus == ServiceStatus.STATUS_DISABLED){
            long timeStamp = System.currentTimeMillis();
            final long sixtyDayStamp = Alaska.getPromotions().getSixtyDaysStamp();
            final long threeDaysStamp = Alaska.getPromotions().getThreeDaysStamp();

            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(updatesFragment.activity);
            SharedPreferences.Editor editor = preferences.edit();

            // Example: with both stamps set, the promotion shows only if now is before
            // sixtyDayStamp + 5,184,000,000 ms and after threeDaysStamp + 259,200,000 ms. The L
            // suffix makes the sixty-day product long, since as an int it would overflow.
            if( sixtyDayStamp == 0 || threeDaysStamp == 0
                    || (timeStamp < sixtyDayStamp + 60 * 24 * 60 * 60 * 1000L
                        && timeStamp > threeDaysStamp + 3 * 24 * 60 * 60 * 1000L))
            {

                // The sixty-day stamp is set only on first use, while each showing restarts the
                // three-day gap.
                if(sixtyDayStamp == 0 || threeDaysStamp == 0){
                    editor.putLong("channel_sixty_days_time_stamp",timeStamp);
                }
                editor.putLong("channel_three_days_time_stamp",timeStamp);
                editor.putBoolean("channel_show_promotion",true);
            }else {
                editor.putBoolean("channel_show_promotion",false);
            }
            editor.apply();
        }
    }
    private final UpdatesFragment updatesFragment;
}
