/*
 * Lists the setup screens and maps each to the fully qualified class name of the activity that
 * shows it; SetupNavigationActivity.intentFor builds its intent from that name. STATE_LOADING and
 * STATE_PENDING share LoadingActivity.
 */
package com.zalnenia.setup;

public enum SetupState {
    STATE_LOADING("com.zalnenia.setup.LoadingActivity"),
    STATE_PENDING("com.zalnenia.setup.LoadingActivity"),
    STATE_UPGRADE("com.zalnenia.setup.UpgradeActivity"),
    STATE_DEVICE_SWITCH(
        "com.zalnenia.setup.DeviceSwitchActivity"),
    STATE_PYK_ADD_FRIENDS(
        "com.zalnenia.setup.PykAddFriendsActivity"),
    STATE_PYK_INVITE(
        "com.zalnenia.setup.PykInviteFriendsActivity"),
    STATE_CONTACT_LIST_ACCESS_PROMPT(
        "com.zalnenia.setup.ContactListAccessPromptActivity"),
    STATE_WHATS_NEW(
        "com.zalnenia.setup.WhatsNewActivity"),
    STATE_BBID_ERROR("com.zalnenia.setup.SetupBbidErrorActivity"),
    STATE_ERROR("com.zalnenia.setup.SetupErrorActivity"),
    /**
     * Uses the no-argument constructor, so its class name is empty; intentFor then returns absent
     * and the navigation activity finishes with success instead of launching a screen.
     */
    STATE_MAIN_UI,
    STATE_BBID_REGISTRATION("com.zalnenia.setup.LoginWrapperActivity"),
    STATE_INAPP_UPGRADE("com.zalnenia.ui.activities.InAppUpgradeActivity")
    ;

    /* package */ String activityClassName = "";

    private SetupState() {
        activityClassName = "";
    }

    private SetupState(
        final String activityClassName) {
        this.activityClassName = activityClassName;
    }
}
