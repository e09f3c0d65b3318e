/*
 * Shows one store app's details. onCreateView builds the image loaders and finds the views, reads
 * the app id and view source from the arguments, starts a fetch by path with a ResultListener, and
 * posts refreshTask to run after 10 s. showApp then fills the title, vendor, banner, artist links
 * and buy button from a StoreItem. Links open through openPurchaseLink, openLink or launchUrl, all
 * with request code 1, so onActivityResult can re-enable the buy button. onPause disposes a
 * running pendingLoad, and onDestroy detaches the image decoders, clears both images and cancels
 * refreshTask.
 */
package com.zalnenia.ui.chatlist;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.ImageSource;
import com.zalnenia.observable.Listener;
import com.zalnenia.observable.Monitor;
import com.zalnenia.lifecycle.AppViewSource;
import com.zalnenia.network.fetch.AttributionLoader;
import com.zalnenia.network.fetch.PathFetcher;
import com.zalnenia.payment.model.StoreItem;
import com.zalnenia.payment.model.Vendor;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.ui.activities.AppDetailsActivity;
import com.zalnenia.ui.activities.AppWebViewActivity;
import com.zalnenia.util.Toaster;
import com.zalnenia.util.CachePriority;
import com.zalnenia.util.HttpLoader;
import com.zalnenia.util.image.CacheParams;
import com.zalnenia.util.image.ImageDecoder;
import com.zalnenia.util.image.ImageLoader;

import java.net.MalformedURLException;
import java.util.Locale;

public class AppDetailFragment extends Fragment {
    
    Context context;
    StoreItem app;
    HttpLoader highImageCache;
    private HttpLoader mediumImageCache;
    private HttpLoader purchaseCache;
    ImageDecoder artistImageLoader;
    ImageDecoder bannerImageLoader;
    /**
     * Load in progress that onPause disposes while it is still running; clearPendingLoad drops the
     * reference.
     */
    Monitor pendingLoad;
    private String appId;
    private AppDetailsActivity activity;
    /**
     * Defaults to FullVG and is overwritten in onCreateView only by a non-null "viewSource"
     * argument.
     */
    private AppViewSource viewSource = AppViewSource.FullVG;
    Handler handler = new Handler();
    /**
     * Posted with a 10 s delay in onCreateView and removed in onDestroy, so it cannot run after
     * the fragment is destroyed.
     */
    Runnable refreshTask = new RefreshTask(this);
    View loadingContainer;
    View errorView;
    TextView titleView;
    TextView artistNameView;
    TextView artistSubtitleView;
    TextView takingLongerThanExpectedText;
    ImageView imageView;
    TextView descriptionView;
    Button buyButton;
    TextView artistBioView;
    ObservingImageView artistImageView;
    TextView artistWebsiteView;
    TextView artistChannelView;
    TextView artistSeparatorView;
    /**
     * Reset on every showApp call that receives a non-null item.
     */
    final Listener<StoreItem> callback = new AppDetailListener(this);

    // Replaces every case-insensitive occurrence of target in text with replacement.
    static String replaceIgnoreCase(String text, String target, String replacement) {
        // An exact match between target and replacement returns text untouched, even when matches
        // in text differ in case.
        if (!target.equals(replacement)) {
            StringBuilder result = new StringBuilder(text);
            // Matching runs on a lowercased copy, and Locale.US keeps that lowercasing independent
            // of the device locale.
            StringBuilder lowerCaseText = new StringBuilder(text.toLowerCase(Locale.US));
            String lowerCaseTarget = target.toLowerCase(Locale.US);
            int fromIndex = 0;
            while (true) {
                int index = lowerCaseText.indexOf(lowerCaseTarget, fromIndex);
                if (index < 0) {
                    break;
                }
                // Example: text "Hello HELLO", target "hello", replacement "hi". The first match
                // at 0 gives "hi HELLO", the search resumes at 2, the next match at 3 gives "hi
                // hi", and then indexOf returns -1.
                result.replace(index, target.length() + index, replacement);
                // The lowered copy takes the same edit so its indexes stay in step with result.
                lowerCaseText.replace(index, target.length() + index, replacement);
                // The search resumes after the inserted text, so a replacement that contains the
                // target is not matched again.
                fromIndex = index + replacement.length();
            }
            text = result.toString();
            return text;
        }
        return text;
    }

    static void showApp(AppDetailFragment fragment, StoreItem item) {
        boolean buttonEnabled = true;
        // A null item changes nothing: neither app nor the views are touched.
        if (item != null) {
            fragment.app = item;
            fragment.callback.reset();
            // Views are written only while the fragment is added, not hidden and not detached.
            if (fragment.isAdded() && !fragment.isHidden() && !fragment.isDetached() && fragment.isAdded()) {
                fragment.titleView.setText(fragment.app.name);
                Vendor vendor = fragment.app.vendor;
                // The rest of the screen is filled only when finishUnless returns false for a
                // present vendor.
                if (!Toaster.finishUnless(fragment.getActivity(), vendor != null, "App Vendor not found")) {
                    String artistFormat = fragment.getResources().getString(R.string.sticker_store_sticker_preview_artist);
                    String artistName = vendor.name;
                    fragment.artistNameView.setText(artistName);
                    fragment.artistSubtitleView.setText(String.format(artistFormat, artistName));

                    String imageUrl = fragment.app.imageUrl;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // A hit in the banner decoder's memory cache is shown at once; on a miss
                        // the placeholder is shown and the banner is downloaded through
                        // highImageCache, with BannerImageCallback receiving the memory cache and
                        // URL.
                        ImageLoader memoryCache = fragment.bannerImageLoader.imageCache;
                        ImageSource cachedImage = null;
                        if (memoryCache != null) {
                            cachedImage = memoryCache.getFromCache(imageUrl);
                        }
                        if (cachedImage == null) {
                            fragment.imageView.setImageResource(R.drawable.bg_stickerpack_grid);
                            try {
                                fragment.highImageCache.load(imageUrl, new BannerImageCallback(fragment, memoryCache, imageUrl));
                            } catch (MalformedURLException e) {
                                Logger.error("MalformedURLException :: " + e);
                            }
                        } else {
                            fragment.imageView.setImageDrawable(cachedImage.drawable);
                        }
                    } else {
                        fragment.imageView.setImageResource(R.drawable.bg_stickerpack_grid);
                    }

                    fragment.descriptionView.setText(fragment.app.description);
                    fragment.artistBioView.setText(vendor.description);

                    String artistImageUrl = vendor.imageUrl;
                    if (!TextUtils.isEmpty(artistImageUrl)) {
                        fragment.artistImageView.setVisibility(View.VISIBLE);
                        fragment.artistImageLoader.loadImage(artistImageUrl, fragment.artistImageView);
                    } else {
                        fragment.artistImageView.setVisibility(View.GONE);
                    }

                    String websiteUrl = vendor.websiteUrl;
                    if (!TextUtils.isEmpty(websiteUrl)) {
                        fragment.artistWebsiteView.setVisibility(View.VISIBLE);
                        // Website and channel views are only made visible here, never hidden, so
                        // an empty URL leaves them as the layout set them.
                        fragment.artistWebsiteView.setOnClickListener(new WebsiteClickListener(fragment, websiteUrl));
                    }
                    String channelUri = vendor.bbmChannelPin;
                    if (!TextUtils.isEmpty(channelUri)) {
                        fragment.artistChannelView.setVisibility(View.VISIBLE);
                        fragment.artistChannelView.setOnClickListener(new ChannelClickListener(fragment, channelUri));
                    }
                    // The separator is shown only when both a website and a channel are present.
                    if (!TextUtils.isEmpty(websiteUrl) && !TextUtils.isEmpty(channelUri)) {
                        fragment.artistSeparatorView.setVisibility(View.VISIBLE);
                    }

                    // A non-empty buttonLabel always wins. Otherwise the button says "open" if
                    // either URL has text, or is disabled with the "not available" text when
                    // neither does.
                    String buttonLabel = fragment.app.buttonLabel;
                    if (TextUtils.isEmpty(buttonLabel)) {
                        String primaryUrl = fragment.app.invocationUrl;
                        String secondaryUrl = fragment.app.installationUrl;
                        if (!hasText(primaryUrl) && !hasText(secondaryUrl)) {
                            buttonLabel = fragment.getResources()
                                    .getString(R.string.sticker_store_details_screen_purchase_not_available);
                            buttonEnabled = false;
                        } else {
                            buttonLabel = fragment.getResources().getString(R.string.app_store_details_screen_open_button);
                        }
                    }
                    if (fragment.isAdded()) {
                        fragment.buyButton.setText(buttonLabel);
                    }
                    // buttonEnabled stays true unless neither URL has text and no label was given.
                    fragment.buyButton.setEnabled(buttonEnabled);
                    fragment.buyButton.setVisibility(View.VISIBLE);
                    fragment.buyButton.setOnClickListener(new BuyClickListener(fragment));
                }
            }
        }
    }

    /**
     * An openUrlIn of "WEBVIEW", in any case, opens the in-app web view with the URL in the "url"
     * extra. Any other value goes through openLink. Both use request code 1, and onActivityResult
     * re-enables the buy button.
     */
    static void openPurchaseLink(AppDetailFragment fragment, String url) {
        // openUrlIn must be non-null here, since equalsIgnoreCase is called on it.
        if (fragment.app.openUrlIn.equalsIgnoreCase("WEBVIEW")) {
            Intent intent = new Intent(fragment.getActivity(), AppWebViewActivity.class);
            intent.putExtra("url", url);
            fragment.startActivityForResult(intent, 1);
        } else {
            fragment.openLink(url);
        }
    }

    /**
     * Always returns null, so a caller can clear the field and use the result in one expression.
     */
    static Monitor clearPendingLoad(AppDetailFragment fragment) {
        fragment.pendingLoad = null;
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for launchUrl and startPurchase, which read it later.
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.fragment_app_detail, container, false);
        Logger.debug("onCreateView", AppDetailFragment.class);
        
        // Initialize our image loaders
        highImageCache = new HttpLoader(this.activity, true, 604800, CachePriority.HIGH);
        mediumImageCache = new HttpLoader(this.activity, true, 604800, CachePriority.MEDIUM);
        // One CacheParams object, with a memory cache fraction of 0.125, is shared by both
        // decoders below, and both report to mediumImageCache.
        CacheParams iconParams = new CacheParams();
        iconParams.setMemoryCacheFraction(0.125f);
        artistImageLoader = new ImageDecoder(getActivity(), getResources().getDimensionPixelSize(R.dimen.sticker_pack_artist_image_size));
        artistImageLoader.setLoadingBitmapFromResource(R.drawable.default_avatar);
        artistImageLoader.setListener(this.mediumImageCache);
        artistImageLoader.setImageCache(iconParams);
        
        bannerImageLoader = new ImageDecoder(getActivity(), getResources().getDimensionPixelSize(R.dimen.store_home_page_banner_height));
        bannerImageLoader.setLoadingBitmapFromResource(R.drawable.bg_stickerpack_grid);
        bannerImageLoader.setListener(this.mediumImageCache);
        bannerImageLoader.setImageCache(iconParams);


        titleView = (TextView) view.findViewById(R.id.app_title);
        artistNameView = (TextView) view.findViewById(R.id.app_artist_name);
        artistSubtitleView = (TextView) view.findViewById(R.id.app_artist_name2);
        takingLongerThanExpectedText = (TextView) view.findViewById(R.id.app_taking_longer_than_expected);

        imageView = (ImageView) view.findViewById(R.id.app_image);

        descriptionView = (TextView) view.findViewById(R.id.app_description);

        artistBioView = (TextView) view.findViewById(R.id.app_artist_bio);
        artistImageView = (ObservingImageView) view.findViewById(R.id.app_artist_image);
        
        artistWebsiteView = (TextView) view.findViewById(R.id.app_artist_website);
        artistChannelView = (TextView) view.findViewById(R.id.app_artist_channel);
        artistSeparatorView = (TextView) view.findViewById(R.id.app_artist_separator);

        errorView = view.findViewById(R.id.app_details_error);

        loadingContainer = view.findViewById(R.id.loading_container);
        buyButton = (Button) view.findViewById(R.id.app_buy);

        Bundle args = getArguments();
        // Missing arguments are treated like an empty app id.
        String appId = args == null ? null : args.getString("app_id");
        // Without an app id the activity goes through finishUnless and onCreateView returns null
        // instead of the view.
        if(!Toaster.finishUnless(getActivity(), !TextUtils.isEmpty(appId), "Must provide a app ID to fragment")) {
            this.appId = appId;
            if (args != null && args.containsKey("viewSource")) {
                this.viewSource = (AppViewSource)args.getSerializable("viewSource");
            }
            if (this.viewSource == null) {
                this.viewSource = AppViewSource.FullVG;
            }
            
            // highImageCache serves this fetch as well as the banner downloads in showApp.
            PathFetcher.fetchByPath(this.highImageCache, this.appId, new ResultListener(this));
            // Says that it takes longer than expected if the page still loads after 10 s.
            handler.postDelayed(refreshTask, 10000);
        } else {
            view = null;
        }
        return view;
    }
    
    /**
     * Packs the arguments that onCreateView reads; showAppDetail is stored only when non-null, and
     * viewSource may be null, in which case onCreateView falls back to FullVG.
     */
    public static AppDetailFragment newInstance(String appId, String showAppDetail, boolean updateAfterPurchase, AppViewSource viewSource, String externalAppId) {
        AppDetailFragment f = new AppDetailFragment();
        Bundle args = new Bundle();
        args.putString("app_id", appId);
        if (showAppDetail != null) {
            args.putString("showAppDetail", showAppDetail);
        }
        args.putBoolean("updateAfterPurchase", updateAfterPurchase);
        args.putString("externalAppId", externalAppId);

        args.putSerializable("viewSource", viewSource);
        f.setArguments(args);
        return f;
    }

    static boolean hasText(String text) {
        return !TextUtils.isEmpty(text);
    }

    final void openLink(String link) {
        // An empty or null link does nothing.
        if (!TextUtils.isEmpty(link)) {
            Uri uri = null;
            try {
                uri = Uri.parse(link);
                if (TextUtils.isEmpty(uri.getScheme())) {
                    uri = Uri.parse("http://" + link);
                }
            } catch (Exception e) {
                // On a parse exception uri keeps whatever the last successful parse gave, possibly
                // null, and the intent is still sent.
                Logger.error(e);
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            try {
                // Request code 1 routes the return through onActivityResult, which re-enables the
                // buy button.
                startActivityForResult(intent, 1);
            } catch (IllegalStateException error) {
                Logger.error(error);
            } catch (ActivityNotFoundException e) {
                Logger.info("Unable to launch activity for link: " + link);
            }
        }
    }

    /**
     * Returns true only when some activity resolves the URL and starting it did not throw; an
     * empty URL or any exception gives false.
     */
    final boolean launchUrl(String url, boolean openInNewActivity) {
        boolean urlLaunched = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                if (openInNewActivity) {
                    // The NEW_TASK flag is added only when openInNewActivity is set.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                PackageManager packageManager = this.context.getPackageManager();
                // Resolving first avoids starting an intent nothing can handle.
                if (packageManager != null && packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    startActivityForResult(intent, 1);
                    urlLaunched = true;
                }
            } catch (Exception e) {
                Logger.error("Unable to launch app url (" + url + ") " + e);
            }
        }
        return urlLaunched;
    }

    /**
     * Nothing happens when the attribution url is empty. purchaseCache is created once and reused
     * by later purchases.
     */
    final void startPurchase() {
        if (!TextUtils.isEmpty(this.app.attribution.url)) {
            if (this.purchaseCache == null) {
                this.purchaseCache = new HttpLoader(this.activity, false, -1, CachePriority.HIGH);
            }
            AttributionLoader.loadAttribution(this.context, this.purchaseCache, this.app);
        }
    }

    /**
     * The host must be an AppDetailsActivity; onCreateView later passes it to the HttpLoader
     * constructors.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = (AppDetailsActivity) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message that names the wrong host activity.
            throw new ClassCastException(activity.toString() + " must be a AppDetailsActivity");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Only a load that is still running is disposed; the reference itself is not cleared here.
        if (pendingLoad != null && pendingLoad.running) {
            pendingLoad.dispose();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The decoders are detached from the activity only while one is still held, and the
        // activity reference is then dropped.
        if (this.activity != null) {
            if (this.bannerImageLoader != null) {
                this.bannerImageLoader.removeActivity(this.activity);
                this.bannerImageLoader = null;
            }
            if (this.artistImageLoader != null) {
                this.artistImageLoader.removeActivity(this.activity);
                this.artistImageLoader = null;
            }
            this.activity = null;
        }
        // Clearing both drawables releases the bitmaps shown in them.
        this.artistImageView.setImageDrawable(null);
        this.imageView.setImageDrawable(null);
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult", AppDetailFragment.class);

        // Re-enabled for every request and result code, including a cancelled result.
        this.buyButton.setEnabled(true);
    }
}
