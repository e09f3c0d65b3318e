/*
 * Receives the result of an image load for the app detail screen, passes it with its key to the
 * optional ImageLoader, and shows the drawable in the owner's image view.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.data.ImageSource;
import com.zalnenia.util.ImageLoadListener;
import com.zalnenia.util.image.ImageLoader;

final class ImageLoadCallback
  implements ImageLoadListener
{
  final AppDetailFragment owner;
  final ImageLoader callback;
  final String imageKey;

  ImageLoadCallback(AppDetailFragment appDetailFragment, ImageLoader imageLoader, String key)
  {
    this.owner = appDetailFragment;
    this.callback = imageLoader;
    this.imageKey = key;
  }

  @Override
  public final void onImageLoaded(ImageSource imageSource)
  {
    // The loader is told even when the source is null, so it learns that this key has finished
    // loading.
    if (this.callback != null)
      this.callback.notifyLoaded(this.imageKey, imageSource);
    // On a null result the image view keeps whatever it showed before.
    if (imageSource != null)
      this.owner.imageView.setImageDrawable(imageSource.drawable);
  }
}
