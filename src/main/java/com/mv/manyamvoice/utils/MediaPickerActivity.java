package com.mv.manyamvoice.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Started by AppMethods.selectPic / selectPic1 with the extra "mode": "camera", "gallery",
 * "camera_video" or "gallery_video". It opens the matching system screen, copies the chosen media
 * into the app's own folder and returns the file path to its caller:
 * an image as RESULT_OK with "selected_image_path"; a video as result code 2 with
 * "selected_video_path" and "selected_video_thumbnail_path" (empty when no thumbnail could be
 * made). A cancel returns RESULT_CANCELED with no data.
 */
public class MediaPickerActivity extends Activity {

    private static final int RESULT_VIDEO = 2;

    private static final int REQUEST_MEDIA = 1;

    private String mode = "";
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getStringExtra("mode");
        if (mode == null) {
            mode = "";
        }
        if (savedInstanceState != null) {
            // The system screen is already open; only the camera output address is restored.
            cameraUri = savedInstanceState.getParcelable("camera_uri");
            return;
        }

        Intent intent;
        try {
            switch (mode) {
                case "camera":
                    cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    break;
                case "gallery":
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    break;
                case "camera_video":
                    intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    break;
                case "gallery_video":
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    break;
                default:
                    cancel();
                    return;
            }
            startActivityForResult(intent, REQUEST_MEDIA);
        } catch (ActivityNotFoundException | SecurityException e) {
            // No app for the request, or the camera or storage permission is missing.
            e.printStackTrace();
            cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_MEDIA) {
            return;
        }
        if (resultCode != RESULT_OK) {
            if (cameraUri != null) {
                // Drops the empty gallery entry made for a photo that was not taken.
                getContentResolver().delete(cameraUri, null, null);
            }
            cancel();
            return;
        }

        Uri uri = mode.equals("camera") ? cameraUri : (data != null ? data.getData() : null);
        if (uri == null) {
            cancel();
            return;
        }
        boolean video = mode.equals("camera_video") || mode.equals("gallery_video");
        String stamp = AppMethods.getDateforsave();
        File file = new File(getFolder(), (video ? "VID_" : "IMG_") + stamp + (video ? ".mp4" : ".jpg"));
        try {
            copy(uri, file);
        } catch (IOException e) {
            e.printStackTrace();
            cancel();
            return;
        }

        Intent result = new Intent();
        if (video) {
            result.putExtra("selected_video_path", file.getAbsolutePath());
            result.putExtra("selected_video_thumbnail_path", makeThumbnail(file));
            setResult(RESULT_VIDEO, result);
        } else {
            result.putExtra("selected_image_path", file.getAbsolutePath());
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private File getFolder() {
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }

    private void copy(Uri uri, File file) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            IOUtils.copy(in, out);
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Saves a JPEG thumbnail of the video and returns its path, or "" when none could be made.
     */
    private String makeThumbnail(File video) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        File thumb = bitmap == null ? null : AppMethods.Bitmap2File(bitmap);
        return thumb == null ? "" : thumb.getAbsolutePath();
    }
}
