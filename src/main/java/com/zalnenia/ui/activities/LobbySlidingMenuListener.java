package com.zalnenia.ui.activities;

/** The menu key: fills the lobby menu and opens it. */
final class LobbySlidingMenuListener implements com.slidingmenu.lib.SlidingMenu.OnOpenListener {
    private final GroupLobbyActivity activity;

    LobbySlidingMenuListener(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        GroupLobbyActivity.populateSlidingMenu(activity, activity.overflowMenu);
        activity.showOverflowMenu();
    }
}
