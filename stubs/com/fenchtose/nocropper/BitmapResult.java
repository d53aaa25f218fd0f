/*
 * Stand-in for the nocropper library's crop result, which no registry serves here: the outcome and,
 * on success, the cropped bitmap.
 */
package com.fenchtose.nocropper;

import android.graphics.Bitmap;

public class BitmapResult {

    private final CropState state;
    private final Bitmap bitmap;

    public BitmapResult(CropState state, Bitmap bitmap) {
        this.state = state;
        this.bitmap = bitmap;
    }

    public CropState getState() {
        return state;
    }

    /** The cropped bitmap, or null when the state is not SUCCESS. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
