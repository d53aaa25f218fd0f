package com.mv.manyamvoice.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.mv.manyamvoice.simplecropimage.CropImageFilter;
import com.mv.manyamvoice.utils.MediaPickerActivity;
import com.vlk.multimager.activities.GalleryActivity;

import localserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Helpers shared by the post screen tests: a signed-in user, pickers driven for real, media files. */
public abstract class AddPostTestBase extends AppTestBase {
    private static final String REAL_SPINNERS = "robolectric.useRealSpinnerSelection";

    /** Spinners report a selection as a device does: on layout, and only when it changes. */
    @Before
    public void realSpinners() {
        System.setProperty(REAL_SPINNERS, "true");
    }

    @After
    public void usualSpinners() {
        System.clearProperty(REAL_SPINNERS);
    }

    /** The user signed in as Login leaves the session (home location 1/1/1/1), permissions granted. */
    protected NewsServer.User signIn(String name, String phone) {
        NewsServer.User u = registerUser(name, phone);
        signIn(u);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return u;
    }

    protected static AddPostActivity openFromWelcome() {
        Welcome welcome = start(Welcome.class, new Intent(app(), Welcome.class));
        click(welcome, R.id.fab);
        AddPostActivity add = next(welcome, AddPostActivity.class);
        shadowOf(welcome).getNextStartedActivityForResult();
        waitFor("categories", () -> !add.catID.isEmpty());
        return add;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the named entry of a spinner in the dialog once the server has listed it. */
    protected static void pick(Dialog dialog, int spinnerId, String name) {
        settle();
        AppCompatSpinner sp = dialog.findViewById(spinnerId);
        int[] at = {-1};
        waitFor(name, () -> {
            for (int i = 0; sp.getAdapter() != null && i < sp.getCount(); i++) {
                if (name.equals(sp.getItemAtPosition(i))) {
                    at[0] = i;
                }
            }
            return at[0] > 0;
        });
        sp.setSelection(at[0]);
        settle();
    }

    /** Whether a shown TextView under v has exactly this text. */
    protected static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.isShown();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Gallery icon → images → the first image of the multimager stand-in → the crop screen. */
    protected static void addFromGallery(Activity screen) {
        click(screen, R.id.add_post_gallery_iv);
        clickIn(dialog(), R.id.add_post_image_ll);
        GalleryActivity gallery = picker(screen, GalleryActivity.class);
        find(gallery.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        find(gallery.getWindow().getDecorView(), Button.class).performClick();
        returnResult(screen, gallery);
        crop(screen);
    }

    protected static void crop(Activity screen) {
        CropImageFilter crop = picker(screen, CropImageFilter.class);
        crop.findViewById(R.id.crop_image_crop_btn).performClick();
        returnResult(screen, crop);
    }

    /** Camera icon → photo or video (choice): the media picker, whose camera takes file. */
    protected static MediaPickerActivity camera(Activity screen, int choice, File file) throws IOException {
        click(screen, R.id.add_post_cam_iv);
        clickIn(dialog(), choice);
        MediaPickerActivity mp = picker(screen, MediaPickerActivity.class);
        Intent capture = shadowOf(mp).getNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null) { // a photo is written where the picker asked
            shadowOf(app().getContentResolver()).registerInputStream(out, new FileInputStream(file));
        }
        shadowOf(mp).receiveResult(capture, Activity.RESULT_OK, out != null ? null : new Intent().setData(Uri.fromFile(file)));
        return mp;
    }

    protected static void post(AddPostActivity add, String title) {
        ((EditText) add.findViewById(R.id.add_post_headline_et)).setText(title);
        submit(add);
    }

    /** Sends the post (add or update) and follows the app back to Welcome. */
    protected static Welcome submit(Activity screen) {
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // screens the pickers opened earlier
        }
        click(screen, R.id.add_post_tv);
        return next(screen, Welcome.class);
    }

    /** The first view of this type under v (for screens built in code, without ids). */
    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the activity that from started for a result, as Android would. */
    protected static <T extends Activity> T picker(Activity from, Class<T> type) {
        Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return start(type, started);
    }

    /** Hands the finished picker's result back to the activity that started it. */
    protected static void returnResult(Activity from, Activity picker) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent request;
        do {
            request = shadowOf(from).getNextStartedActivityForResult().intent;
        } while (!picker.getComponentName().equals(request.getComponent()));
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small PNG file of one colour. */
    protected static File png(String name, int color) throws IOException {
        File f = new File(app().getExternalFilesDir(null), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A file of a few bytes, standing for a video or a sound. */
    protected static File bytes(String name, int size) throws IOException {
        File f = new File(app().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** Taps item pos of a RecyclerView, as a finger would (for lists that listen to touches). */
    protected static void tap(RecyclerView list, int pos) {
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.getLayoutManager().findViewByPosition(pos);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the media retriever read a frame of the video at path, as it would of a real video file. */
    protected static void videoFrame(String path) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addFrame(path, 2000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }

    /** Copies file into the device's media store (table: images, video or audio); returns its path there. */
    protected static File mediaStore(Uri table, File file, String mime) throws IOException {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        Uri uri = app().getContentResolver().insert(table, row);
        try (Cursor c = app().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            File stored = new File(c.getString(0));
            stored.getParentFile().mkdirs();
            Files.copy(file.toPath(), stored.toPath());
            return stored;
        }
    }
}
