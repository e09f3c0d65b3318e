/*
 * Shows the picture at the file path in "extra_image_path" scaled to fit the screen.
 */
package com.zalnenia.ui.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/** A picture full screen ("extra_image_path"). */
public class ImageViewerActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // decodeFile returns null for a file it can't read or decode, leaving the screen empty.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("extra_image_path")));
        setContentView(image);
    }
}
