/*
 * Stand-in for the recycling pager adapter of the auto-scroll pager widget library (not served
 * here): a() gives the page count and a(position, convertView) a page's view, reusing a view of a
 * page that left the pager.
 */
package com.trinea.view.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

public abstract class e extends PagerAdapter {
    private final ArrayDeque<View> recycled = new ArrayDeque<View>();

    public abstract int a();

    public abstract View a(int position, View convertView);

    @Override
    public int getCount() {
        return a();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = a(position, recycled.poll());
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
