package com.cropimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

/**
 * Scales a bitmap to fit a requested box, keeping its aspect ratio, and rotates it.
 */
public final class BitmapScaler {
    private BitmapScaler() {
    }

    /**
     * Fits the bitmap inside reqSize (the box is taken after rotation, so a quarter turn swaps
     * its sides), then rotates it by degrees. A non-positive side of reqSize keeps the size.
     */
    public static Bitmap scaleAndRotate(Bitmap source, Point reqSize, int degrees) {
        int width = source.getWidth();
        int height = source.getHeight();
        boolean quarterTurn = degrees % 180 != 0;
        int boxW = quarterTurn ? reqSize.y : reqSize.x;
        int boxH = quarterTurn ? reqSize.x : reqSize.y;
        float scale = 1.0f;
        if (boxW > 0 && boxH > 0) {
            scale = Math.min((float) boxW / width, (float) boxH / height);
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        if (matrix.isIdentity()) {
            return source;
        }
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }
}
