/*
 * Feeds a recycling view pager with banner images, one page per Preview. getView reuses or
 * inflates a page and passes its Preview's URL to loadImage, which gives a cached ImageSource
 * straight to an ImageViewCallback or starts an HttpLoader download through a UrlLoadCallback.
 */
package com.zalnenia.ui.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.ImageSource;
import com.zalnenia.payment.model.Preview;
import com.zalnenia.util.HttpLoader;
import com.zalnenia.util.Toaster;
import com.zalnenia.util.image.ImageLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public final class BannerPagerAdapter extends com.trinea.view.autoscrollviewpager.RecyclingPagerAdapter
{
  private final LayoutInflater inflater;
  private ArrayList<Preview> items;
  private HttpLoader httpLoader;
  private ImageHolder currentHolder = null;
  ImageLoader imageCache;
  String currentUrl;
  public boolean infiniteScroll = false;

  public BannerPagerAdapter(Context context, ArrayList<Preview> itemsList, ImageLoader imageCache, HttpLoader httpLoader)
  {
    this.items = itemsList;
    this.imageCache = imageCache;
    this.httpLoader = httpLoader;
    inflater = LayoutInflater.from(context);
  }

  /**
   * With infiniteScroll, positions wrap onto the list: with 3 items, position 7 gives index 1.
   */
  public final int toRealPosition(int position)
  {
    return infiniteScroll ? position % items.size() : position;
  }

  /**
   * Integer.MAX_VALUE pages let the pager keep scrolling while toRealPosition folds them back onto
   * the list.
   */
  @Override
  public final int getItemCount()
  {
    return infiniteScroll ? Integer.MAX_VALUE : items.size();
  }

  @Override
  public final View getView(int position, View view)
  {
    if (view == null)
    {
      view = this.inflater.inflate(R.layout.vp_image, null);
      this.currentHolder = new ImageHolder();
      this.currentHolder.imageView = (((ImageView)view.findViewById(R.id.image_display)));
      // The holder rides in the view's tag, so a recycled view skips findViewById.
      view.setTag(this.currentHolder);
    }
    else
    {
      this.currentHolder = (ImageHolder)view.getTag();
    }

    try {
      Preview preview = this.items.get(toRealPosition(position));
      final ImageView iv = this.currentHolder.imageView;

      // Images load only when isViolated reports no breach of the non-null httpLoader check.
      if (!Toaster.isViolated(this.httpLoader != null, "Banner needs an HttpLoader"))
      {
        String url = "";
        // A null Preview leaves url empty, which loadImage answers with a null image and false.
        if (preview == null) {
          this.currentUrl = "";
        } else {
          url = preview.imageUrl;
          this.currentUrl = url;
        }

          ImageViewCallback callback = new ImageViewCallback(this, iv);
          // loadImage also returns false while a download runs, so the placeholder shows until the
          // callback delivers an image.
          if (!loadImage(url, callback)) {
            iv.setImageResource(R.drawable.bg_stickerpack_grid);
          }

      }
    } catch (Exception e) {
      // Any failure is logged and the page view is still returned.
      Logger.error(e);
    }

    return view;
  }

  // Serves the image from the cache or starts downloading it; returns true only on a cache hit.
  private boolean loadImage(String imageUrl, ImageLoadCallback callback) {
    boolean success = false;
    if (!TextUtils.isEmpty(imageUrl)) {


         String url = imageUrl;
         ImageSource cachedImage = this.imageCache == null ? null : this.imageCache.getFromCache(url);
         if (cachedImage == null) {
           URL urlObj = null;
           try {
             urlObj = new URL(url);
           } catch (MalformedURLException e) {
             Logger.error(e);
             // A malformed URL reaches the callback as a null image, with no download.
             callback.onLoaded(null, url);
             return success;
           }
           UrlLoadCallback urlCallback = new UrlLoadCallback(this, url, callback);
           this.httpLoader.load(urlObj, urlCallback);
         }
         else {
           callback.onLoaded(cachedImage, url);
         }
         success = cachedImage != null;
      }
      else {
         callback.onLoaded(null, imageUrl);
      }
    return success;
  }
}
