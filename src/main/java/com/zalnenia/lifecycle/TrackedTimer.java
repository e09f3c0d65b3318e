package com.zalnenia.lifecycle;

/**
 * The names of the analytics timers (time spent on a screen), and the JSON keys of store events.
 */
public enum TrackedTimer {
    TimeInLogin,
    TimeInSettingUpBbm,
    TimeInDeviceSwitchLoading,
    TimeInFindFriendsLoading,
    TimeInChatsTab,
    TimeInContactsTab,
    TimeInRecentUpdatesTab,
    TimeInGroupLobby,
    TimeInGroupPhoto,
    TimeInGroupDiscussion,
    StickerPackId,
    StickerSelectionSource,
    StickerSourceStickerId,
    StoreVGId,
    StoreVGSelectionSource,
    StoreSelectionSource,
    StoreBannerId,
    StoreBannerClickLink
}
