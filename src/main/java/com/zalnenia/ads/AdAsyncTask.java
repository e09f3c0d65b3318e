package com.zalnenia.ads;

import com.zalnenia.util.BackgroundTask;

/**
 * The base of the ads' background image work: decoded off the main thread, shown on it.
 */
public abstract class AdAsyncTask extends BackgroundTask {
}
