package com.zalnenia;

/**
 * The channel promotion of the updates tab: the stamps and the flag that PromotionNotification
 * writes to the default preferences while the service is disabled.
 */
public class Promotions {
    public long getThreeDaysStamp() {
        return Alaska.getPreferences().getLong("channel_three_days_time_stamp", 0L);
    }

    public long getSixtyDaysStamp() {
        return Alaska.getPreferences().getLong("channel_sixty_days_time_stamp", 0L);
    }

    public boolean isPromotionActive() {
        return Alaska.getPreferences().getBoolean("channel_show_promotion", false);
    }
}
