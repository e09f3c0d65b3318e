package com.zalnenia.ui.banner;

import com.zalnenia.data.ImageSource;

/**
 * The result of one banner image lookup or download; image is null for an empty or malformed url
 * or a failed download.
 */
interface ImageLoadCallback {
    void onLoaded(ImageSource image, String url);
}
