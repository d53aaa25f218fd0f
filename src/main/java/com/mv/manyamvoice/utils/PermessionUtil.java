/*
 * Wraps Android runtime-permission checks and requests for an Activity. The check methods ask
 * ContextCompat.checkSelfPermission about one permission or a fixed set and return a boolean, and
 * the set checks stop at the first denied permission. The request methods pass fixed permission
 * arrays to ActivityCompat.requestPermissions together with an integer request code. The
 * activity's onRequestPermissionsResult must therefore tell results apart by that code, which
 * comes either from the private constants at the end of the class or from the literals 0 and 7.
 */
package com.mv.manyamvoice.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.mv.manyamvoice.R;

public class PermessionUtil {
    /**
     * True only for PERMISSION_GRANTED. Because checkSelfPermission returns either granted or
     * denied, comparing against GRANTED here gives the same answer as comparing against DENIED in
     * the set checks.
     */
    public static boolean checkReadExternalPermission(Activity context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
    public static boolean checkCallPermission(Activity context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
    }
    public static boolean checkVibratePermission(Activity context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.VIBRATE)
                == PackageManager.PERMISSION_GRANTED;
    }



    /**
     * Single-permission form of the storage write check; unlike checkWriteExternalPermission, it
     * ignores camera, audio and SMS.
     */
    public static boolean checkWriteExternalPermission1(Activity context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Despite its name, this returns true only if storage, camera, audio recording and SMS reading
     * are all granted.
     */
    public static boolean checkWriteExternalPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            return false;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            return false;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
            return false;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED)
            return false;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_DENIED)
            return false;
        else
            return true;
    }

    /**
     * Checks the same two permissions, in the same order, as checkStoragePermissions. Both match
     * the array sent by requestStoragePermission and requestStorage, so a true result means those
     * requests have nothing left to grant.
     */
    public static boolean checkStorage1Permissions(Activity context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            return false;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            return false;
        else
            return true;
    }

    /**
     * Returns false only on an explicit denial; every other result counts as granted.
     */
    public static boolean checkPhoneStatePermissions(Activity context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED)
            return false;
        else
            return true;
    }

    public static boolean checkReadSmsPermissions(Activity context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_DENIED)
            return false;
        else
            return true;
    }

    public static boolean checkAudioRecordPermissions(Activity context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED)
            return false;
        else
            return true;
    }

    public static boolean checkCameraPermissions(Activity context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
            return false;
        else
            return true;
    }


    public static boolean checkStoragePermissions(Activity context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            return false;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            return false;
        else
            return true;
    }

    /**
     * Checks exactly the four permissions that requestWritePermission and
     * requestWritePermissionData request, leaving out the READ_SMS that
     * checkWriteExternalPermission also demands. checkWriteExternalPermissioninpostData performs
     * the identical check.
     */
    public static boolean checkWriteExternalPermissioninpost(Activity context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            return false;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            return false;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
            return false;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED)
            return false;
        else
            return true;
    }

    public static boolean checkWriteExternalPermissioninpostData(Activity context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            return false;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            return false;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
            return false;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED)
            return false;
        else
            return true;
    }


    /**
     * True only when GET_ACCOUNTS is granted; it requests nothing.
     */
    public static boolean checkGetAccountsPermission(Activity context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED;
    }



    /**
     * Uses the literal code 7, which requestAudioRecord and requestStorageandAudioRecord also use.
     * A result with code 7 therefore cannot say by itself which of the three requests produced it,
     * and the permission names in the result must be inspected.
     */
    public static void requestWritePermissionData(Activity context) {

        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO},
                7);

    }

    /**
     * Requests the same four permissions as requestWritePermissionData, but under
     * WRITE_PERMISSION_REQUEST_CODE (1), the code also used by the two storage-only requests.
     */
    public static void requestWritePermission(Activity context) {

        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO},
                WRITE_PERMISSION_REQUEST_CODE);

    }


    /**
     * requestStoragePermission and requestStorage send the same array with the same code, so the
     * callback sees no difference between them.
     */
    public static void requestStoragePermission(Activity context) {
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                WRITE_PERMISSION_REQUEST_CODE);
    }

    /**
     * The result arrives under READ_PHONE_STATE_REQUEST_CODE (4).
     */
    public static void requestPhoneState(Activity context) {
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                READ_PHONE_STATE_REQUEST_CODE);
    }

    /**
     * The result arrives under READ_SMS_REQUEST_CODE (6).
     */
    public static void requestReadSms(Activity context) {
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.READ_SMS},
                READ_SMS_REQUEST_CODE);
    }






    public static void requestStorage(Activity context) {
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                WRITE_PERMISSION_REQUEST_CODE);
    }

    public static void requestAudioRecord(Activity context) {
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.RECORD_AUDIO},
                7);
    }

    /**
     * Audio comes first and write storage second, and the grant results in the callback follow
     * this order. READ_EXTERNAL_STORAGE is not included.
     */
    public static void requestStorageandAudioRecord(Activity context) {
        ActivityCompat.requestPermissions(context,
                new String[]{ Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                7);
    }

    /**
     * The result arrives under CAMERA_PERMISSION_REQUEST_CODE (5).
     */
    public static void requestCamera(Activity context) {
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * Only CALL_PHONE is involved. When the system says a rationale should be shown, the method
     * only shows a one-button dialog and makes no request in that branch. Otherwise it requests
     * with code 0, a code that no constant in this class uses.
     */
    public static void requestPermission(Activity context) {

        // If we should give explanation of requested permissions

        // Show an alert dialog here with request explanation
        if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                Manifest.permission.CALL_PHONE)) {

            ShowSingleButtonDialog(context,context.getString(R.string.error), context.getString(R.string.no_storage_permission),
                    context.getString(R.string.Ok));
        } else {
            // Request permission if this is 1st time request
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.CALL_PHONE},
                    0);
        }
    }


    /**
     * The positive button only dismisses the dialog, and no result reaches the caller. show does
     * not block, so code after this call runs at once.
     */
    public static void ShowSingleButtonDialog(Context context, String title, String message, String positive_button_text) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(positive_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();

    }


    /**
     * Does nothing when fine location is already granted. Otherwise both branches send the same
     * request, and the result arrives under LOCATION_PERMISSION_REQUEST_CODE (3).
     */
    public static void locationPermisson(Activity mContext) {

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The permission is requested whether or not a rationale should be shown
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_CODE);

            } else {

                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_CODE);
            }

        }
    }


    /**
     * Inverted compared with the check methods: it returns true when fine location is not yet
     * granted, which is when locationPermisson would send a request.
     */
    public static boolean locationInitialCheck(Activity mContext) {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Request codes returned to onRequestPermissionsResult. The five values differ from each other
     * and from the literals 0 and 7 used above, but several request methods share code 1.
     */
    private static final int WRITE_PERMISSION_REQUEST_CODE = 1;
    private static final int READ_PHONE_STATE_REQUEST_CODE = 4;
    private static final int READ_SMS_REQUEST_CODE = 6;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 5;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 3;

}
