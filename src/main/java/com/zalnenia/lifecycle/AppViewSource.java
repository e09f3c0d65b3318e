package com.zalnenia.lifecycle;

/**
 * Where an app's page was opened from.
 */
public enum AppViewSource {
    FullVG,
    StoreHomePage,
    Link
}
