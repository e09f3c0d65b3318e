/*
 * Fades banner pages by their distance from the center: alpha is 1 at position 0, 0.5 at ±0.5, and
 * 0 at ±1.
 */
package com.zalnenia.ui.chatlist;

import android.support.v4.view.ViewPager;
import android.view.View;

final class StorePageTransformer implements ViewPager.PageTransformer {

    final StoreHomeFragment fragment;

    StorePageTransformer(final StoreHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void transformPage(final View view, final float position) {
        view.setAlpha(1 - Math.abs(position));
    }
}
