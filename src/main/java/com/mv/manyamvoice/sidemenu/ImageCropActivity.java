/*
 * Lets the user crop the image whose file path comes in the "image" extra. The image is decoded,
 * scaled so its longer side is 1300 px, and shown in a CropperView, where it can be rotated and
 * snapped between fit and fill. The crop is saved as a JPEG in a crop_album folder inside an app
 * folder on external storage. The saved path is returned in the "image" extra with result code 1,
 * and the activity finishes.
 */
package com.mv.manyamvoice.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenchtose.nocropper.BitmapResult;
import com.fenchtose.nocropper.CropState;
import com.fenchtose.nocropper.CropperView;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.utils.BitmapUtils;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener
{
    private static final String TAG = "ImageCropActivity";
    RelativeLayout image_crop_next_rl, image_crop_back_rl;
    /**
     * Decides which snap mode the next snap-button press applies; it flips on each press.
     */
    boolean isSnappedToCenter = false;
    Bitmap mBitmap;
    ImageView snap_button, rotate_button;
    CropperView imageview;
    Intent intent;
    Bitmap originalBitmap;
    /**
     * Counts the quarter turns applied since the last load.
     */
    int rotationCount = 0;
    String image = "", savedImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        initUI();
    }

    private void initUI()
    {
        intent = getIntent();
        image = intent.getStringExtra("image");
        imageview = findViewById(R.id.imageview);
        snap_button = findViewById(R.id.snap_button);
        rotate_button = findViewById(R.id.rotate_button);
        image_crop_next_rl = findViewById(R.id.image_crop_next_rl);
        image_crop_back_rl = findViewById(R.id.image_crop_back_rl);
        snap_button.setOnClickListener(this);
        rotate_button.setOnClickListener(this);
        image_crop_next_rl.setOnClickListener(this);
        image_crop_back_rl.setOnClickListener(this);
        try
        {
            // A missing or undecodable file makes decodeFile return null, and the resulting
            // exception is caught here, leaving the cropper empty.
            loadNewImage(image);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.snap_button:
                snapImage();
                break;
            case R.id.rotate_button:
                rotateImage();
                break;
            case R.id.image_crop_next_rl:
                cropImage(ImageCropActivity.this, imageview);
                break;
            case R.id.image_crop_back_rl:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    private void loadNewImage(String filePath)
    {
        rotationCount = 0;
        mBitmap = BitmapFactory.decodeFile(filePath);
        originalBitmap = mBitmap;
        // Scale factor that brings the longer side to 1300 px. For example, 2600x1950 gives k = 2
        // and a 1300x975 bitmap; a 650 px image gives k = 0.5 and is doubled.
        float k = Math.max(mBitmap.getWidth(), mBitmap.getHeight()) / 1300.0f;
        if (imageview.getWidth() != 0)
        {
            // Maximum zoom grows with the view width, for example 8x for a 1300 px wide view.
            imageview.setMaxZoom(imageview.getWidth() * 8 / 1300.0f);
        }
        else
        {
            ViewTreeObserver vto = imageview.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw()
                {
                    // Removed at once so the zoom is set only on the first draw after layout, once
                    // the width is known.
                    imageview.getViewTreeObserver().removeOnPreDrawListener(this);
                    imageview.setMaxZoom(imageview.getWidth() * 8 / 1300.0f);
                    return true;
                }
            });
        }
        mBitmap = Bitmap.createScaledBitmap(mBitmap, (int) (mBitmap.getWidth() / k),
                (int) (mBitmap.getHeight() / k), true);
        imageview.setImageBitmap(mBitmap);
    }

    private void rotateImage()
    {
        if (mBitmap == null)
        {
            return;
        }
        // Each press adds a 90-degree turn to the current scaled bitmap; originalBitmap is not
        // changed.
        mBitmap = BitmapUtils.rotateBitmap(mBitmap, 90);
        imageview.setImageBitmap(mBitmap);
        rotationCount++;
    }

    private void snapImage()
    {
        // The first press fits the image to the center; the next one crops to the center, and so
        // on.
        if (isSnappedToCenter)
        {
            imageview.cropToCenter();
        }
        else
        {
            imageview.fitToCenter();
        }
        isSnappedToCenter = !isSnappedToCenter;
    }

    /*Crop the image*/
    public void cropImage(Activity activity, CropperView imageView)
    {
        final BitmapResult result = imageView.getCroppedBitmap();
        int width = imageView.getCropperWidth();
        int height = imageView.getMeasuredHeight();

        Log.e(TAG, "cropImage:result_width " + width);
        Log.e(TAG, "cropImage:result_height " + height);
        if (result.getState() == CropState.FAILURE_GESTURE_IN_PROCESS)
        {
            return;
        }
        Bitmap bitmap = result.getBitmap();
        if (bitmap != null)
        {
            Log.d("Cropper", "crop1 bitmap: " + bitmap.getWidth() + ", " + bitmap.getHeight());
            try
            {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                // The time-stamped name keeps each crop in its own file.
                String dateTime = simpleDateFormat.format(new Date()) + ".jpg";
                savedImagePath = saveBitmapIntoSdcard1(activity, bitmap, dateTime);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("image", savedImagePath);
                // The result is set even if saving failed, in which case the "image" extra is
                // null.
                setResult(1, resultIntent);
                finish();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes bitmap as a JPEG at quality 70 under the album folder, naming it with the
     * main_folder_name string followed by imageName. It returns the absolute path, or null if any
     * step throws.
     */
    public String saveBitmapIntoSdcard1(Activity activity, Bitmap bitmap, String imageName) throws IOException
    {
        String savedImgPath = "";
        File galleryAlbumDir = createGalleryAlbumDirectory1(activity);
        OutputStream outStream = null;
        try
        {
            File imageFile = new File(galleryAlbumDir, "/" + (activity.getString(R.string.main_folder_name) + imageName));
            outStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
            outStream.flush();
            outStream.close();
            savedImgPath = imageFile.getAbsolutePath();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The stream is only closed on the failure path here, because the success path has
            // already closed it.
            IOUtils.closeQuietly(outStream);
            savedImgPath = null;
        }
        return savedImgPath;
    }

    /**
     * Returns main_folder_name/crop_album on external storage. mkdir returns false both when the
     * folder exists and when it cannot be made, so the File is returned either way.
     */
    public File createGalleryAlbumDirectory1(Activity activity)
    {
        File mainDir = createBaseDirectory1(activity);
        String filePath = mainDir.getAbsolutePath();
        File albumDir = new File(filePath + "/crop_album");
        if (albumDir.mkdir())
        {
            System.out.println("Gallery Directory created");
        }
        else
        {
            System.out.println("Gallery Directory is not created or exists");
        }
        return albumDir;
    }

    /**
     * Returns the main_folder_name folder at the root of external storage, creating it if mkdir
     * can; the File is returned even if it was not created.
     */
    public File createBaseDirectory1(Activity activity)
    {
        File baseDir = null;
        String sdPath = Environment.getExternalStorageDirectory().toString();
        String filePath = sdPath + "/" + activity.getString(R.string.main_folder_name);
        baseDir = new File(filePath);
        if (baseDir.mkdir())
        {
            System.out.println("Base Directory created");
        }
        else
        {
            System.out.println("Base Directory is not created or exists");
        }
        return baseDir;
    }
}
