/*
 * Adapter for a grid of sticker previews. Callers fill the public stickers list and set
 * imageWorker; each cell is an ImageView of the fixed size, whose picture the worker loads from
 * the preview's image URL.
 */
package com.zalnenia.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalnenia.payment.model.Preview;
import com.zalnenia.util.image.ImageWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of stickers (a pack's previews), each a square picture of the given size that the image
 * worker loads (none while there is no worker yet).
 */
public final class StickerGridAdapter extends BaseAdapter {
    /**
     * Filled from outside; nothing here calls notifyDataSetChanged when it changes.
     */
    public final List<Preview> stickers = new ArrayList<Preview>();
    public ImageWorker imageWorker;
    private final int size;

    public StickerGridAdapter(int size) {
        this.size = size;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Preview getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convert view is reused only when it is an ImageView; anything else gets a new one.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        view.setLayoutParams(new GridView.LayoutParams(size, size));
        // The preview's id becomes the cell's content description.
        view.setContentDescription(stickers.get(position).id);
        // Without a worker a recycled cell keeps the picture of the sticker it showed before.
        if (imageWorker != null) {
            imageWorker.loadImage(stickers.get(position).imageUrl, view);
        }
        return view;
    }
}
