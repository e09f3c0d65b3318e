/*
 * Checks that BannerPagerAdapter with infiniteScroll on keeps cycling two banners under an
 * auto-scrolling pager. The banner whose URL is in the image cache shows that cached drawable. The
 * banner with an empty URL shows the bg_stickerpack_grid placeholder. Pager item 2 maps back to
 * real position 0, so the cached image returns.
 */
package com.zalnenia.ui.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.trinea.view.autoscrollviewpager.AutoScrollViewPager;
import com.zalnenia.R;
import com.zalnenia.data.ImageSource;
import com.zalnenia.payment.model.Preview;
import com.zalnenia.util.CachePriority;
import com.zalnenia.util.HttpLoader;
import com.zalnenia.util.image.CacheParams;
import com.zalnenia.util.image.ImageLoader;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerPagerAdapterTest {
    /**
     * Builds a Preview that holds only an image URL.
     */
    private static Preview banner(String imageUrl) {
        Preview preview = new Preview();
        preview.imageUrl = imageUrl;
        return preview;
    }

    /** Two banners, one cached and one without an image, page round and round while auto-scrolling. */
    @Test
    public void bannersPageEndlesslyWithTheCachedImageOrThePlaceholder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader cache = ImageLoader.create(new CacheParams(), activity);
        ColorDrawable red = new ColorDrawable(0xFFFF0000);
        // The drawable is put in the cache under a loopback URL, so the adapter finds it there.
        cache.put("http://127.0.0.1:1/red.png", new ImageSource(red));
        ArrayList<Preview> banners = new ArrayList<>();
        banners.add(banner("http://127.0.0.1:1/red.png"));
        banners.add(banner(""));
        BannerPagerAdapter adapter = new BannerPagerAdapter(activity, banners, cache, new HttpLoader(activity, false, 0, CachePriority.LOW));
        adapter.infiniteScroll = true;
        AutoScrollViewPager pager = new AutoScrollViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // The first page shows the very drawable object that was cached.
        assertSame(red, image(pager).getDrawable());

        pager.setInterval(1000);
        pager.startAutoScroll();
        // Advancing the clock by the 1000 ms interval moves the pager one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, pager.getCurrentItem());
        // The empty-URL banner is compared by the resource id its drawable was created from, since
        // the placeholder drawables are separate objects.
        assertEquals(shadowOf(activity.getDrawable(R.drawable.bg_stickerpack_grid)).getCreatedFromResId(),
                shadowOf(image(pager).getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, pager.getCurrentItem());
        // With two banners, item 2 wraps to real position 0, so the cached image shows again.
        assertEquals(0, adapter.toRealPosition(pager.getCurrentItem()));
        assertSame(red, image(pager).getDrawable());
    }

    /**
     * Reads the image view of the pager's first child.
     */
    private static ImageView image(AutoScrollViewPager pager) {
        return (ImageView) pager.getChildAt(0).findViewById(R.id.image_display);
    }
}
