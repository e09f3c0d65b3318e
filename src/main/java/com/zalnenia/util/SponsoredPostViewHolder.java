package com.zalnenia.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.ads.Ad;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.ObservingImageView;

/**
 * The views of a sponsored-post row of the updates list (the row's tag), and the ad they show.
 */
public class SponsoredPostViewHolder {
    public Ad ad;
    public TextView sponsorNameView;
    public ObservingImageView imageView;
    public TextView headerView;
    public TextView descriptionView;
    public View shareButton;
    public View shareLabel;
    public Monitor channelMonitor;
    public ImageView sponsorImageView;
    public TextView labelView;
    public TextView callToActionView;
}
