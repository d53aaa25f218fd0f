package com.mv.manyamvoice.simplecropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mv.manyamvoice.R;
import com.mv.manyamvoice.utils.AppMethods;

import java.io.File;

/**
 * Crop screen. Takes the extras "image-path", "aspectX" and "aspectY" and shows the image cut to
 * the centred area of that aspect ratio (the whole image when either is 0). Crop saves it as a
 * JPEG and returns its path under "image-path" with RESULT_OK; Cancel returns no data.
 */
public class CropImageFilter extends AppCompatActivity implements View.OnClickListener {

    // Longest side the image is decoded to, to keep large photos in memory
    private static final int MAX_SIDE = 2048;

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image_filter);
        ImageView crop_image_iv = (ImageView) findViewById(R.id.crop_image_iv);
        Button crop_image_crop_btn = (Button) findViewById(R.id.crop_image_crop_btn);
        Button crop_image_cancel_btn = (Button) findViewById(R.id.crop_image_cancel_btn);
        crop_image_crop_btn.setOnClickListener(this);
        crop_image_cancel_btn.setOnClickListener(this);

        String path = getIntent().getStringExtra("image-path");
        int aspectX = getIntent().getIntExtra("aspectX", 0);
        int aspectY = getIntent().getIntExtra("aspectY", 0);
        Bitmap bitmap = path == null ? null : decode(path);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropped = centreCrop(bitmap, aspectX, aspectY);
        crop_image_iv.setImageBitmap(cropped);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop_image_crop_btn:
                File file = AppMethods.Bitmap2File(cropped);
                if (file != null) {
                    Intent intent = new Intent();
                    intent.putExtra("image-path", file.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.crop_image_cancel_btn:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The largest centred area of aspect aspectX:aspectY; the whole bitmap when either is 0.
     */
    private Bitmap centreCrop(Bitmap bitmap, int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = (int) ((long) width * aspectY / aspectX);
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = (int) ((long) height * aspectX / aspectY);
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }
}
