/*
 * Stand-in for the nocropper library's cropping view, which no registry serves here. An ImageView
 * with two modes and no zoom or pan gestures: cropToCenter shows (and getCroppedBitmap returns) the
 * centred square of the bitmap, fitToCenter shows (and returns) the whole bitmap. It starts in
 * the centred-square mode.
 */
package com.fenchtose.nocropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropperView extends ImageView {

    private Bitmap bitmap;
    private boolean cropToCenter = true;

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** The stand-in has no zoom gesture, so the limit is not needed. */
    public void setMaxZoom(float maxZoom) {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** Shows, and later crops to, the centred square of the bitmap. */
    public void cropToCenter() {
        cropToCenter = true;
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Shows, and later returns, the whole bitmap. */
    public void fitToCenter() {
        cropToCenter = false;
        setScaleType(ScaleType.FIT_CENTER);
    }

    public BitmapResult getCroppedBitmap() {
        if (bitmap == null) {
            return new BitmapResult(CropState.FAILURE_NO_BITMAP, null);
        }
        if (!cropToCenter) {
            return new BitmapResult(CropState.SUCCESS, bitmap);
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        return new BitmapResult(CropState.SUCCESS, square);
    }

    /** Width of the crop frame, which is the view's width. */
    public int getCropperWidth() {
        return getWidth();
    }
}
