package com.zalnenia.util;

import com.zalnenia.data.ImageSource;

/**
 * The result of one asynchronous image load; null when it failed.
 */
public interface ImageLoadListener {
    void onImageLoaded(ImageSource image);
}
