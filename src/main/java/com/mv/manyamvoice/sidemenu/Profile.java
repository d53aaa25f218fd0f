/*
 * Shows and edits the signed-in user's profile: display name, email, app language and picture.
 * initData binds the views and hides the name and picture controls when the stored user_type is
 * "2". It then fills the screen from SessionManager and asks the server for fresh data with
 * getProfile. Each server call posts under a name string, and onAsyncHttpResponseGet uses that
 * same string to route the reply to its ...Json handler, which updates the session and the views.
 * Picture changes go through a picker dialog, a crop screen and onActivityResult before updatePic
 * uploads the file. Successful name and picture changes end in the host Welcome activity's
 * setHome.
 */
package com.mv.manyamvoice.sidemenu;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.simplecropimage.CropImageFilter;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.PermessionUtil;
import com.mv.manyamvoice.utils.SessionManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends Fragment implements CompoundButton.OnCheckedChangeListener,AsyncHttpResponse.AsyncHttpResponseListener,View.OnClickListener {
    private static final String TAG = "Profile";

    EditText user_et;
    LinearLayout user_ll;
    ImageView name_iv, profile_pic_iv,profile_logo_iv;
    SwitchCompat lan_switch;
    /**
     * True while the name field is open for editing. userNameEdit switches into edit mode, and
     * validate clears the flag once a non-empty name is sent.
     */
    boolean isUserEdit;
    File profile_pic_file;

    TextView email_tv, pwd_tv;
    RelativeLayout Uname_rl, Pwd_rl,profile_pic_rl;
    SessionManager session;
    /**
     * Last path read in onActivityResult, first from the picker and then from the crop screen.
     */
    String selected_image_path = "";


    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The session must exist before initData, which reads it throughout.
        session = new SessionManager(getActivity());

        View rootView = layoutInflater.inflate(R.layout.fragment_profile, container, false);

        initData(rootView);

        return rootView;
    }

    public void initData(View rootView) {
        user_ll = rootView.findViewById(R.id.fragment_profile_name_ll);
        user_et = rootView.findViewById(R.id.fragment_profile_name_tv);
        name_iv = rootView.findViewById(R.id.fragment_profile_name_iv);
        profile_pic_iv = rootView.findViewById(R.id.profile_pic_iv);
        profile_logo_iv = rootView.findViewById(R.id.profile_logo_iv);
        email_tv = rootView.findViewById(R.id.fragment_profile_email_tv);
        pwd_tv = rootView.findViewById(R.id.fragment_profile_pwd_tv);
        Uname_rl = rootView.findViewById(R.id.fragment_profile_name_rl);
        Pwd_rl = rootView.findViewById(R.id.fragment_profile_pwd_rl);
        profile_pic_rl = rootView.findViewById(R.id.profile_pic_rl);
        lan_switch = rootView.findViewById(R.id.content_toggle_lan_switch);
        lan_switch.setOnCheckedChangeListener(this);
        user_ll.setOnClickListener(this);

        profile_pic_rl.setOnClickListener(this);

        // For user_type "2" only the logo is shown; the picture row, name field and edit row are
        // hidden, so their click listeners cannot be reached.
        if(session.getStringData("user_type").equals("2")){
            profile_pic_rl.setVisibility(View.GONE);
            user_et.setVisibility(View.GONE);
            user_ll.setVisibility(View.GONE);
            profile_pic_iv.setVisibility(View.GONE);
            profile_logo_iv.setVisibility(View.VISIBLE);
        }else{
            profile_pic_rl.setVisibility(View.VISIBLE);
            user_et.setVisibility(View.VISIBLE);
            user_ll.setVisibility(View.VISIBLE);
            profile_logo_iv.setVisibility(View.GONE);
        }
        // Order matters for display: setData fills the views from the cached session at once, then
        // getProfile's reply overwrites the cached values and reloads the picture.
        setbuttonChecked();
        setData();
        getProfile();

    }

    /**
     * Two-step toggle on the same row. The first tap enables the field, puts the cursor at the end
     * and shows the tick icon. The second tap, if online, locks the field, restores the edit icon
     * and hands off to validate. Offline, the second tap only shows an alert and stays in edit
     * mode.
     */
    public void userNameEdit() {
        if (isUserEdit) {
            if (!AppMethods.isConnectingToInternet(getActivity()))
                AppMethods.alertForNoInternet(getActivity());
            else {
                user_et.setEnabled(false);
                name_iv.setImageResource(R.mipmap.edit);
                validate();

            }
        } else {
            user_et.setSelection(user_et.length());
            user_et.setEnabled(true);
            name_iv.setImageResource(R.mipmap.tickmark_blue);
            isUserEdit = true;
        }
    }

    /**
     * Full-screen translucent dialog with three choices, each of which dismisses it after its
     * action. Touching outside does not close it; only the close row does.
     */
    public void showDialogcam_gal(){
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_cam_gal);

        LinearLayout gallery_ll = dialog.findViewById(R.id.dialog_media_gallery_ll);
        LinearLayout camera_ll = dialog.findViewById(R.id.dialog_media_cam_ll);
        RelativeLayout cls_rl = dialog.findViewById(R.id.dialog_media_cls_rl);


        gallery_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethods.selectPic1(Profile.this,"gallery");
                dialog.dismiss();
            }
        });
        camera_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethods.selectPic1(Profile.this,"camera");
                dialog.dismiss();
            }
        });
        cls_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }
    /**
     * Uses the trimmed text, so a name of only spaces is rejected with a toast and no request is
     * sent.
     */
    public void validate() {
        if (user_et.getText().toString().trim().isEmpty()) {
            AppMethods.showToast(getActivity(), getResources().getString(R.string.validate_name));
        } else {
            isUserEdit = false;
            // calling user name change api
            Updateprofilename(user_et.getText().toString().trim());

        }
    }


    public void getProfile() {
        // Runs on every initData; getProfileJson handles its reply.
        AsyncHttpResponse asynctask = new AsyncHttpResponse(this, true);
        asynctask.postAsyncHttp("getprofile", RestMethods.getProfileparams(getActivity()), "", false);
    }

    /**
     * On success the result object is passed to saveData. A missing result or message key makes
     * getJSONObject or getString throw, which is caught and printed, so nothing is saved or shown.
     */
    public void getProfileJson(String response) {
        try {
            JSONObject j = new JSONObject(response);
            String status = j.optString("status");
            if (status.equals("success")) {
                AppMethods.ChecktheStatus(getActivity(),j);
                saveData(j.getJSONObject("result"));
            } else {
                String message = j.getString("message");
                AppMethods.showToast(getActivity(), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the profile fields into the session, overwriting what setData showed, then reloads
     * the picture from the returned profile_pic value. An absent key is stored as an empty string
     * because optString returns "" rather than null for a missing key.
     */
    public void saveData(JSONObject j) {
        try {
            session.userDetails(j.optString("uid"),
                    j.optString("name"),
                    j.optString("phonenumber"),
                    "",
                    j.optString("state"),
                    j.optString("district"),
                    j.optString("mandal"),
                    j.optString("city"),
                    j.optString("language"),
                    j.optString("profile_pic"),"");

            Log.e(TAG, "saveData: "+j.optString("profile_pic") );
            session.setProfilePic(j.optString("profile_pic"));
            // Read from blocked_status in the reply but stored under block_status.
            session.setStringData("block_status",j.optString("blocked_status"));

            // The bitmap is center-cropped and drawn as a circle; the user icon shows while
            // loading and on failure.
            Glide
                    .with(this)
                    .load(j.optString("profile_pic"))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.user)
                    .error(R.mipmap.user)
                    .into(new BitmapImageViewTarget(profile_pic_iv) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            profile_pic_iv.setImageDrawable(circularBitmapDrawable);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the views from the session only, with no network call, and leaves the name field
     * locked until userNameEdit unlocks it.
     */
    public void setData() {
        user_et.setText(session.getUsername());
        email_tv.setText(session.getemailID());
        user_et.setEnabled(false);
        Log.e(TAG, "setData: "+session.getProfilePic() );

        Glide
                .with(this)
                .load(session.getProfilePic())
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.user)
                .error(R.mipmap.user)
                .into(new BitmapImageViewTarget(profile_pic_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        profile_pic_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });

    }


    /**
     * Receives the trimmed name from validate; UpdateprofilenameJson handles the reply.
     */
    public void Updateprofilename(String name) {
        AsyncHttpResponse asynctask = new AsyncHttpResponse(this, true);
        asynctask.postAsyncHttp("updateprofilename", RestMethods.getUnameparams(getActivity(), name), "", false);

    }

    public void UpdateprofilenameJson(String response) {
        try {
            JSONObject j = new JSONObject(response);
            String status = j.optString("status");
            if (status.equals("success")) {

                AppMethods.showToast(getActivity(), j.getString("message"));
                // Stores the field's trimmed text, as the server does, then restartApp asks the host
                // Welcome activity to go home.
                session.setUsername(user_et.getText().toString().trim());
                user_et.setText(user_et.getText().toString());
                restartApp();
            } else {
                String message = j.getString("message");
                AppMethods.showToast(getActivity(), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the switch listener, after the new language code is already in the session.
     */
    public void updatelangugae() {
        AsyncHttpResponse asynctask = new AsyncHttpResponse(this, true);
        asynctask.postAsyncHttp("updatelangugae", RestMethods.getUserLanguageparams(getActivity()), "", false);

    }

    public void updatelangugaeJson(String response) {
        try {
            JSONObject j = new JSONObject(response);
            String status = j.optString("status");
            if (status.equals("success")) {
                AppMethods.showToast(getActivity(), j.getString("message"));
                updateUI();
            } else {
                String message = j.getString("message");
                AppMethods.showToast(getActivity(), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the session language as the locale, then asks Welcome to refresh, so the host
     * activity must be a Welcome or the cast throws ClassCastException.
     */
    private void updateUI() {
        AppMethods.setLocale(getActivity(), session.getLanguage());
        ((Welcome) getActivity()).refreshCurrentActivity();
    }

    public void restartApp() {
        ((Welcome) getActivity()).setHome();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.content_toggle_lan_switch:
                // setbuttonChecked also triggers this listener during initData, but isPressed is
                // false there, so no language request is sent.
                if (buttonView.isPressed()) {
                    // Unchecked maps to "te" and checked to "en"; the session is written before
                    // updatelangugae is called.
                    if (!isChecked)
                        session.setLanguage("te");
                    else
                        session.setLanguage("en");

                    updatelangugae();
                }
                break;
        }
    }

    private void setbuttonChecked() {
        // Any stored code other than "en", including "te" or an empty value, leaves the switch
        // unchecked.
        if (session.getLanguage().equals("en"))
            lan_switch.setChecked(true);
        else
            lan_switch.setChecked(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Two-stage flow. Request 101 returns a picked image path under selected_image_path and
        // starts ImageCropActivity with request 1. Request 1 returns the cropped path under image
        // and passes it to updatePic. Results with null data are ignored in both stages.
        if (requestCode == 101){
            if (data != null){
                selected_image_path = data.getExtras().getString("selected_image_path");
                Intent galleryIntent = new Intent(getActivity(), ImageCropActivity.class);
                galleryIntent.putExtra("image", selected_image_path);
                startActivityForResult(galleryIntent, 1);
            }
        }else if (requestCode == 1){
            if (data != null){
                selected_image_path = data.getExtras().getString("image");
                updatePic(selected_image_path);

            }
        }
    }

    /**
     * Shows the image locally at once, uploads it, and stores the local file path in the session
     * before the upload reply arrives.
     */
    public void updatePic(String selected_image_path) {
        Log.e(TAG, "updatePic: selectedImagePath " + selected_image_path);

        Glide
                .with(this)
                .load(selected_image_path)
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.user)
                .error(R.mipmap.user)
                .into(new BitmapImageViewTarget(profile_pic_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        profile_pic_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });

        profile_pic_file = new File(selected_image_path);
        setProfilePic(profile_pic_file);
        // String.valueOf on a File gives its path string, the same text used to build it.
        session.setProfilePic(String.valueOf(profile_pic_file));

    }

    public void setProfilePic(File profile_pic_f) {
        if (AppMethods.isConnectingToInternet(getActivity())){
            AsyncHttpResponse Asynctask = new AsyncHttpResponse(this,true);
            RequestParams params = new RequestParams();
            params.put("uid",session.getuserID());
            params.put("language",session.getLanguage());
            try {
                // loopj RequestParams.put with a File throws FileNotFoundException when the file
                // is missing. The exception is printed and the request is still sent without the
                // picture.
                params.put("profile_pic", profile_pic_f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Asynctask.postAsyncHttp("update_profilepic", params, "", false);
        }else{
            AppMethods.alertForNoInternet(getActivity());
        }
    }

    public void setProfilePicJson(String response) {
        try{
            JSONObject j = new JSONObject(response);
            String status = j.optString("status");
            String message = j.optString("message");
            if(status.equals("success")){
                // On success the app goes home through Welcome before the toast is shown; a
                // failure only shows the server message.
                restartApp();
                AppMethods.showToast(getActivity(),message);

            }else{
                AppMethods.showToast(getActivity(),message);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAsyncHttpResponseGet(String response, String apitype, boolean checkTokenRegeration) throws JSONException {
        // Each case label is the name string the matching method passed to postAsyncHttp; an
        // unmatched name is ignored.
        switch (apitype) {

            case "getprofile":
                getProfileJson(response);
                break;

            case "updateprofilename":
                UpdateprofilenameJson(response);
                break;

            case "updatelangugae":
                updatelangugaeJson(response);
                break;

            case "update_profilepic":
                setProfilePicJson(response);
                break;

        }

    }

    @Override
    public void onupdate(int granted, int total) throws JSONException {

    }
    /**
     * With write permission already held the picker dialog opens. Otherwise permission is only
     * requested and this call does not open the dialog, so the user must tap again.
     */
    public void checkPermision()
    {
        if (PermessionUtil.checkWriteExternalPermissioninpost(getActivity())){
            showDialogcam_gal();
        }else {
            PermessionUtil.requestWritePermission(getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the name row and the picture row register this fragment as their click listener.
        switch (view.getId()){
            case R.id.fragment_profile_name_ll:
                userNameEdit();
                break;

            case R.id.profile_pic_rl:
                checkPermision();
                break;
        }

    }

    /**
     * Started from the activity with request 112, so the result is delivered to the activity's
     * onActivityResult rather than routed directly to this fragment's handler, which checks only
     * 101 and 1.
     */
    public void startcropImage(String uri) {
        Log.e(TAG, "startcropImage: called "+uri );

        Intent intent = new Intent(getActivity(), CropImageFilter.class);
        intent.putExtra("image-path", uri);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);

        getActivity().startActivityForResult(intent, 112);
    }
}
