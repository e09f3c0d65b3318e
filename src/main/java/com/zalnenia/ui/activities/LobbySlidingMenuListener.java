package com.zalnenia.ui.activities;

/** The menu key: fills the lobby menu and opens it. */
final class LobbySlidingMenuListener implements com.slidingmenu.lib.a.b {
    private final GroupLobbyActivity activity;

    LobbySlidingMenuListener(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        GroupLobbyActivity.populateSlidingMenu(activity, activity.overflowMenu);
        activity.showOverflowMenu();
    }
}
