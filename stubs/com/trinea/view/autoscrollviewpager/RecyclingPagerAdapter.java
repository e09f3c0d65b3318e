/*
 * Stand-in for the recycling pager adapter of the auto-scroll pager widget library (not served
 * here): getItemCount() gives the page count and getView(position, convertView) a page's view,
 * reusing a view of a page that left the pager.
 */
package com.trinea.view.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final ArrayDeque<View> recycled = new ArrayDeque<View>();

    public abstract int getItemCount();

    public abstract View getView(int position, View convertView);

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, recycled.poll());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        recycled.add((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
