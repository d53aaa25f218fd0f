/*
 * Downloads a media file from a URL, copies it into an album folder on external storage, and opens
 * the Android share chooser for it. fileDownloadShare and imageDownloadShare show a progress
 * dialog that cannot be dismissed by touch or the back key, make sure the folder exists, and fetch
 * the URL with AsyncHttpClient into a temporary file. Their success callbacks hand that file to
 * createFileShare or createIMageShare, and both copy it with cacheCopy to the folder path from
 * createVideoFolder plus the given name. Plain files are shared as file URIs. Images are first
 * watermarked with the app logo, inserted into MediaStore and shared through that content URI.
 * shareMultipleFilePopup is a dialog that picks which of these paths to run.
 */
package com.mv.manyamvoice.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.mv.manyamvoice.R;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.channels.FileChannel;

public class FileUtils {
    /**
     * Shows a "Loading..." dialog, makes sure the download folder exists, then fetches url
     * asynchronously. Both callbacks dismiss the dialog, and only success continues to
     * createFileShare, so a failed download is dropped without any message to the user. file_name
     * becomes the file's name in the album folder and, through shareExternal, decides the shared
     * MIME type.
     */
    public static void fileDownloadShare(final Activity context, String url, final String file_name, final String message) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // With both flags false, neither an outside touch nor the back key closes the dialog, so
        // it stays until a callback dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // Must run before the download completes: cacheCopy opens a FileOutputStream in this
        // folder, which fails if the directory is missing.
        checkAndCreateVideoFolder(context);

        final AsyncHttpClient client = new AsyncHttpClient();
        // 10000 ms, a 10-second timeout for the request.
        client.setTimeout(10000);
        // The handler stores the response body in a temporary file and passes that File to
        // onSuccess.
        client.get(url, new FileAsyncHttpResponseHandler(context) {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable t, File file) {
                progressDialog.dismiss();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Only forwards to the library; the dialog keeps its fixed text and shows no
                // progress figure.
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                progressDialog.dismiss();
                createFileShare(context, file, file_name, message);
            }

        });
    }

    /**
     * Same flow as fileDownloadShare, but a successful download goes to createIMageShare, which
     * watermarks the image and shares it through MediaStore instead of as a file URI.
     */
    public static void imageDownloadShare(final Activity context, String url, final String file_name, final String message) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        checkAndCreateVideoFolder(context);

        final AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(10000);
        client.get(url, new FileAsyncHttpResponseHandler(context) {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable t, File file) {
                progressDialog.dismiss();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                progressDialog.dismiss();
                createIMageShare(context, file, file_name, message);
            }

        });
    }

    /**
     * The copied file, not the temporary download, is decoded. If decoding yields no bitmap,
     * addWatermark fails on it and the exception is only printed, so nothing is shared.
     */
    public static void createIMageShare(Context context, File file, String fileName, String message) {
        try {
            File destFile = new File(createVideoFolder(context) + fileName);
            cacheCopy(file, destFile);
            addWatermark(context, BitmapFactory.decodeFile(destFile.getAbsolutePath()), message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new ARGB_8888 copy of source with the logo drawn in its bottom-right corner and,
     * as a side effect, opens the share chooser for that copy. Example: a 1080x1920 source and a
     * 300x200 logo give scale 1920*0.25/200 = 2.4, a 720x480 logo and a translation to (360,
     * 1440), so the logo's corner meets the image corner. A logo wider than the source after
     * scaling gets a negative x and is clipped on the left.
     */
    public static Bitmap addWatermark(Context context, Bitmap source, String message) {
        int w, h;
        Canvas c;
        Paint paint;
        Bitmap bmp, wmbmp;
        Matrix matrix;
        RectF r;


        w = source.getWidth();
        h = source.getHeight();

        // Create the new bitmap
        bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // Draw original image to the new bitmap
        c = new Canvas(bmp);
        c.drawBitmap(source, 0, 0, paint);

        // Load the watermark
        wmbmp = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.logosidemenu);

        // Scale the watermark to 25% of the source image height
        float scale = (float) (((float) h * 0.25) / (float) wmbmp.getHeight());

        // Create the matrix
        matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Determine the post-scaled size of the watermark
        r = new RectF(0, 0, wmbmp.getWidth(), wmbmp.getHeight());
        // mapRect runs before the translation is added, so r holds only the scaled size anchored
        // at 0,0, which the corner translation below depends on.
        matrix.mapRect(r);

        // Move the watermark to the bottom right corner
        matrix.postTranslate(w - r.width(),h - r.height());

        // Draw the watermark
        c.drawBitmap(wmbmp, matrix, paint);

        // Free up the bitmap memory
        wmbmp.recycle();
        // Every call shares the result, so calling addWatermark just to get a bitmap would also
        // open the chooser and add a gallery entry.
        share_bitMap_to_Apps(context, bmp, message);

        return bmp;
    }

    /**
     * Unlike shareExternal, this sends a content URI from MediaStore, and failures from
     * startActivity are caught and printed rather than thrown.
     */
    public static void share_bitMap_to_Apps(Context context,Bitmap bitmap, String message) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_TEXT, message);
        share.putExtra(Intent.EXTRA_STREAM, getImageUri(context, bitmap));
        try {
            context.startActivity(Intent.createChooser(share, "My Profile ..."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * insertImage stores the bitmap as a new gallery image titled "Title" and returns its content
     * URI string, so each call creates another gallery entry.
     */
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    // Copy the downloaded file into the album folder and share it

    public static void createFileShare(Context context, File file, String fileName, String message) {
        try {
            // The destination is the folder path plus fileName, for example the folder followed by
            // kaburu.mp3. A file already there is overwritten because FileOutputStream truncates
            // it.
            File destFile = new File(createVideoFolder(context) + fileName);
            cacheCopy(file, destFile);
            shareExternal(context, destFile, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a plain file URI. This method catches no exceptions itself, so callers such as
     * createFileShare must handle failures from startActivity.
     */
    public static void shareExternal(Context context, File file, String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // The type follows the file name: an .mp3, .mp4 or .png download.
        shareIntent.setType(URLConnection.guessContentTypeFromName(file.getName()));
        context.startActivity(Intent.createChooser(shareIntent, "Share image via..."));
    }

    public static void shareExternalAudio(Context context, File file, String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.setType("audio/*");
        context.startActivity(Intent.createChooser(shareIntent, "Share image via..."));
    }

    /**
     * Copies the whole source in one transferTo call from offset 0 to its current size; dst is
     * created or truncated when its stream opens. The finally block closes both channels even when
     * the transfer throws.
     */
    public static void cacheCopy(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try
        {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        finally
        {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }
    /**
     * mkdirs also creates missing parent folders. Its result is not checked, so a failure only
     * shows up later, when a file is written here.
     */
    public static void checkAndCreateVideoFolder(Context context) {
        File folder = new File(createVideoFolder(context));
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * The path is the external storage root, then the app_album_name string, then the
     * album_download string. It ends with a separator so callers can append a file name directly.
     */
    public static String createVideoFolder(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + context.getString(R.string.app_album_name) + File.separator
                + context.getString(R.string.album_download) + File.separator;
    }

   /**
    * Builds a dialog with a close icon, an audio row and a video/image row. Each row starts its
    * action and then cancels this dialog, so a started download's own progress dialog is left on
    * screen.
    */
   public static void shareMultipleFilePopup(final Activity context, final String file_url, String file_type, final String message,
                                             final String type, final String audio_filename) {

       final Dialog dialog = new Dialog(context);
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       // A transparent window background lets the layout's own background show instead of the
       // default dialog frame.
       dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
       dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
       dialog.setContentView(R.layout.dialog_mediasharewithaudio);

       // These lookups work only because setContentView ran first; before it, findViewById would
       // return null.
       final ImageView close_iv = dialog.findViewById(R.id.multishare_close_iv);
       final LinearLayout audio_ll = dialog.findViewById(R.id.dialog_multishare_audio_ll);
       final LinearLayout video_image_ll = dialog.findViewById(R.id.dialog_multishare_video_image_ll);

       close_iv.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialog.cancel();
           }
       });
       audio_ll.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // audio_filename is used as the download URL, and the result is always saved as
               // kaburu.mp3, replacing any earlier one.
               FileUtils.fileDownloadShare(context, audio_filename,"kaburu.mp3", message);
               dialog.cancel();
           }
       });
       video_image_ll.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               // "2" is a video, "1" an image, anything else is shared as text
               if (type.equals("2")) {
                   fileDownloadShare(context, file_url,"kaburu.mp4", message);
               } else if (type.equals("1")) {
                   imageDownloadShare(context, file_url, "kaburu.png",message);
               } else {
                   AppMethods.shareViaIntent(context,message);
               }
               dialog.cancel();

           }
       });

       dialog.show();
       // Outside touches are ignored, but the back key can still cancel because the dialog is left
       // cancelable.
       dialog.setCanceledOnTouchOutside(false);


   }

}
