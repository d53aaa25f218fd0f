package com.mv.manyamvoice.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.handlers.NewPostNewsAdapter;
import com.mv.manyamvoice.home.FullIMageActivity;
import com.mv.manyamvoice.model.PostModel;
import com.mv.manyamvoice.registartion.Login;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.services.BackgroundSoundService;
import com.mv.manyamvoice.sidemenu.Welcome;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;

/**
 * Static helpers shared by the screens: messages and dialogs, network and device checks, dates,
 * media files and the media picker.
 */
public class AppMethods {

    static String TAG = AppMethods.class.getSimpleName();

    /**
     * Date and time format of the news server, e.g. 2024-03-05 14:30:00.
     */
    private static final String SERVER_DATE = "yyyy-MM-dd HH:mm:ss";

    /* ----------------------------------- Messages and dialogs ----------------------------------- */

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * One-button dialog with the message; the button only closes it.
     */
    public static void alertWithOk(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Same as alertWithOk, with the error title.
     */
    public static void errorMsg(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void alertForNoInternet(Context context) {
        errorMsg(context, "No internet connection. Please check your connection and try again.");
    }

    /**
     * The message an admin sends by notification: alert is the title.
     */
    public static void showAdmimessagePopup(Activity activity, String alert, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(alert)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Shows one ad image full width, with a close button in its top corner above the picture.
     */
    public static void showWelcomeadds(Activity activity, String imageUrl) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FrameLayout layout = new FrameLayout(activity);
        ImageView add_iv = new ImageView(activity);
        add_iv.setAdjustViewBounds(true);
        layout.addView(add_iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
        add_iv.setPadding(0, size, 0, 0);
        ImageView close_iv = new ImageView(activity);
        close_iv.setImageResource(R.drawable.ic_close);
        close_iv.setContentDescription(activity.getString(R.string.cancel));
        layout.addView(close_iv, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Glide.with(activity).load(imageUrl).placeholder(R.drawable.postbg1).into(add_iv);
        dialog.show();
    }

    /**
     * Asks for confirmation, then sends "logout" and, whatever the reply, clears the session and
     * opens Login as a new task.
     */
    public static void showLogoutDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to logout?")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RestBase.post("logout", RestMethods.getLogoutParams(activity), new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                logout(activity);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                logout(activity);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private static void logout(Activity activity) {
        new SessionManager(activity).logoutUser();
        Intent intent = new Intent(activity, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Plays an audio URL or file path in BackgroundSoundService while a dialog is shown; closing
     * the dialog stops the service.
     */
    public static void playAudio(final Activity activity, String url) {
        final Intent service = new Intent(activity, BackgroundSoundService.class).putExtra("url", url);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Playing audio...")
                .setNegativeButton("Stop", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                activity.stopService(service);
            }
        });
        activity.startService(service);
        dialog.show();
    }

    /**
     * Opens one image full screen.
     */
    public static void showImage(Activity activity, String url) {
        Intent intent = new Intent(activity, FullIMageActivity.class);
        intent.putExtra("profile_pic", url);
        activity.startActivity(intent);
    }

    public static void shareViaIntent(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Leaves the app: closes every screen of the task.
     */
    public static void onBackPressed(Activity activity) {
        activity.finishAffinity();
    }

    /* ----------------------------------- Media picker ----------------------------------- */

    /**
     * Opens MediaPickerActivity with mode "camera", "gallery", "camera_video" or "gallery_video";
     * the result comes back to the activity with request code 101.
     */
    public static void selectPic(Activity activity, String mode) {
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Same as selectPic, with the result going to the fragment.
     */
    public static void selectPic1(Fragment fragment, String mode) {
        Intent intent = new Intent(fragment.getActivity(), MediaPickerActivity.class);
        intent.putExtra("mode", mode);
        fragment.startActivityForResult(intent, 101);
    }

    /* ----------------------------------- Session and replies ----------------------------------- */

    /**
     * Copies blocked_status of a successful reply into the session as block_status, and has
     * Welcome hide its post button from a blocked user (never shows it: a screen may have hidden it).
     */
    public static void ChecktheStatus(Activity activity, JSONObject response) {
        SessionManager session = new SessionManager(activity);
        session.setStringData("block_status", response.optString("blocked_status"));
        if (activity instanceof Welcome && session.getStringData("block_status").equals("1")) {
            ((Welcome) activity).setData();
        }
    }

    /**
     * Applies a "postlike" reply to the row at pos: count "0" means the like was removed.
     * result may be an object or its JSON text.
     */
    public static void likePostJson(Activity activity, ArrayList<PostModel> arrayList, NewPostNewsAdapter adapter,
                                    String response, int pos) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("status").equals("success")) {
                showToast(activity, jsonObject.optString("message"));
                JSONObject result = new JSONObject(jsonObject.optString("result"));
                int likes = Integer.parseInt(arrayList.get(pos).getLikes());
                if (result.optString("count").equals("0")) {
                    if (likes != 0)
                        likes = likes - 1;
                    arrayList.get(pos).setLikes("" + likes);
                    arrayList.get(pos).setLikestatus("" + 0);
                } else {
                    likes = likes + 1;
                    arrayList.get(pos).setLikes("" + likes);
                    arrayList.get(pos).setLikestatus("" + 1);
                }
                adapter.notifyDataSetChanged();
            } else {
                showToast(activity, jsonObject.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ----------------------------------- Device ----------------------------------- */

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return false;
    }

    /**
     * Switches the app's resources to the language code ("te" or "en").
     */
    public static void setLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && processInfo.pkgList != null) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        return isInBackground;
    }

    public static boolean isDualSim(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getPhoneCount() > 1;
        }
        return false;
    }

    public static int PhoneVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The app's version name, e.g. "1.0".
     */
    public static String getVersionCode(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Logs the key hash of the app's signing certificate.
     */
    public static void hashKey(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures != null ? info.signatures : new Signature[0]) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e(TAG, "hashKey: " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LinearLayoutManager getlinearLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    /* ----------------------------------- Text and dates ----------------------------------- */

    /**
     * Upper-cases the first letter of every word.
     */
    public static String AutoCaptalWord(String text) {
        char[] chars = text.toCharArray();
        boolean wordStart = true;
        for (int i = 0; i < chars.length; i++) {
            if (Character.isWhitespace(chars[i])) {
                wordStart = true;
            } else if (wordStart) {
                chars[i] = Character.toUpperCase(chars[i]);
                wordStart = false;
            }
        }
        return new String(chars);
    }

    /**
     * The last n characters of text (all of it when it is shorter).
     */
    public static String getLastNStringChars(String text, int n) {
        if (text.length() <= n) {
            return text;
        }
        return text.substring(text.length() - n);
    }

    /**
     * A server date shown as e.g. "05 Mar 2024, 02:30 PM"; text that is not a server date is
     * returned as it is.
     */
    public static String getDate(String serverDate) {
        return convert(serverDate, SERVER_DATE, "dd MMM yyyy, hh:mm a", Locale.getDefault());
    }

    /**
     * A server date as time passed, e.g. "5 minutes ago".
     */
    public static String DateToAgoFormat(String serverDate) {
        long millis = dateInMilliSec(serverDate);
        if (millis == 0) {
            return serverDate;
        }
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * A server date in milliseconds, or 0 when it cannot be read.
     */
    public static long dateInMilliSec(String serverDate) {
        try {
            return new SimpleDateFormat(SERVER_DATE, Locale.US).parse(serverDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String toDateStr(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Time stamp for file names, e.g. 20240305_143000.
     */
    public static String getDateforsave() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * The server's expiry date (yyyy-MM-dd, a time may follow) as the MM/dd/yyyy label of the post
     * screens. Other text, such as a label already in that form, is returned as it is.
     */
    public static String dateConversion(String expdate) {
        return convert(expdate, "yyyy-MM-dd", "MM/dd/yyyy", Locale.US);
    }

    /**
     * The filter date picked on Home (yyyy-M-d) as MM/dd/yyyy.
     */
    public static String dateConversion1(String date) {
        return convert(date, "yyyy-M-d", "MM/dd/yyyy", Locale.US);
    }

    /**
     * The date picked on the post screens (d/M/yyyy) as the MM/dd/yyyy label.
     */
    public static String dateConversion2(String date) {
        return convert(date, "d/M/yyyy", "MM/dd/yyyy", Locale.US);
    }

    /**
     * The MM/dd/yyyy label of the post screens as the server's expiry date, yyyy-MM-dd.
     */
    public static String dateConversion3(String date) {
        return convert(date, "MM/dd/yyyy", "yyyy-MM-dd", Locale.US);
    }

    private static String convert(String date, String from, String to, Locale locale) {
        try {
            Date d = new SimpleDateFormat(from, Locale.US).parse(date.trim());
            return new SimpleDateFormat(to, locale).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Milliseconds as mm:ss.
     */
    public static String convertMillSecs(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /* ----------------------------------- Files and images ----------------------------------- */

    /**
     * The app's album folder on external storage, made if missing.
     */
    public static File createGalleryAlbumDirectory(Activity activity) {
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_album_name));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Writes the bitmap into the album folder under fileName (PNG for a .png name, else JPEG).
     */
    public static File saveBitmapIntoSdcard(Activity activity, Bitmap bitmap, String fileName) {
        File file = new File(createGalleryAlbumDirectory(activity), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Writes the bitmap to a new JPEG temporary file; null if it cannot be written.
     */
    public static File Bitmap2File(Bitmap bitmap) {
        try {
            File file = File.createTempFile("thumb_", ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the image at uri, scaled down by powers of two to at most about 1024 pixels a side.
     */
    public static Bitmap getThumbnail(Activity activity, Uri uri) throws IOException {
        InputStream input = activity.getContentResolver().openInputStream(uri);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, bounds);
        input.close();

        int size = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (size / sample > 1024) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        input = activity.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }

    /**
     * The file path behind a media uri; for a file uri, or when the media store has no path, the
     * uri's own path.
     */
    public static String getRealPathFromURI(Activity activity, Uri uri) {
        String path = uri.getPath();
        if ("file".equals(uri.getScheme())) {
            return path;
        }
        try {
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && cursor.getString(index) != null) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * The media store uri of a local file, or a file uri when the media store does not list it.
     */
    public static Uri getImageContentUri(Context context, File file) {
        Uri filesUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = context.getContentResolver().query(filesUri, new String[]{MediaStore.Files.FileColumns._ID},
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(filesUri, cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * Makes a JPEG thumbnail of the video at uri in the album folder and returns its path, or ""
     * when none can be made.
     */
    public static String getThumbnailPathForLocalFile(Activity activity, Uri uri) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(getRealPathFromURI(activity, uri),
                MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return "";
        }
        return saveBitmapIntoSdcard(activity, bitmap, "Thumb_" + getDateforsave() + ".jpg").getAbsolutePath();
    }

    /**
     * Size of the file at path in megabytes, for logs.
     */
    public static String getFilesize(String path) {
        return String.format(Locale.US, "%.2f MB", new File(path).length() / (1024f * 1024f));
    }
}
