package com.zalnenia.ads;

import com.google.common.base.Predicate;

/**
 * The criteria of an ad query: the kind of ad, and whether it was dismissed. The core takes an ad
 * the user hid, or whose sponsor was blocked, out of its "ad" list, so the list holds only
 * undismissed ads and a filter for dismissed ones keeps none.
 */
public final class AdFilter implements Predicate<Ad> {
    private AdType type;
    private boolean dismissed;

    public void setType(final AdType type) {
        this.type = type;
    }

    public void setDismissed(final boolean dismissed) {
        this.dismissed = dismissed;
    }

    @Override
    public boolean apply(final Ad ad) {
        return (this.type == null || ad.type == this.type) && !this.dismissed;
    }
}
