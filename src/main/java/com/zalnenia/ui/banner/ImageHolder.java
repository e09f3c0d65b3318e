package com.zalnenia.ui.banner;

import android.widget.ImageView;

/**
 * The view holder kept in the tag of a banner page.
 */
final class ImageHolder {
    ImageView imageView;
}
