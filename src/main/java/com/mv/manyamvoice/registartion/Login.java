/*
 * Signs a user in with a phone number. validateData checks the connection and a 10-character
 * number, login posts it with the device token, and the reply, routed through
 * onAsyncHttpResponseGet, is handled by callLoginApi. A "success" reply, or a failure of any type
 * other than "0", is saved into SessionManager by saveData and leads to VerifyOTP; type "0" opens
 * SignUp with the typed number. The screen also offers forgotten-password, sign-up and guest
 * entry, and a language switch that restarts it. When launched with allowPer "1", it asks for SMS
 * permission, and a grant opens SetUpNumberActivity.
 */
package com.mv.manyamvoice.registartion;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.PermessionUtil;
import com.mv.manyamvoice.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements AsyncHttpResponse.AsyncHttpResponseListener, View.OnClickListener , CompoundButton.OnCheckedChangeListener {
    EditText email_et, password_et;
    TextView forgetpwd_tv, getreister_tv,guest_login_tv;
    Intent intent;
    Button getlogin_btn;
    FloatingActionButton activity_login_getlogin_fab;
    SessionManager session;
    String deviceID;
    String TAG = Login.class.getName();
    /**
     * True for two seconds after a back press; onKeyDown reads and resets it.
     */
    boolean doubleBackToExitPressedOnce = false;
    SwitchCompat lan_switch;
    /**
     * Extra from the launching intent; only "1" triggers the permission request.
     */
    String allowPer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        session = new SessionManager(this);
        initData();
    }

    public void initData() {
        intent = getIntent();
        deviceID = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "initData: token " + (deviceID == null ? "missing" : "received"));
        // The token is stored in the session on every creation, and can be null when none has been
        // issued yet.
        session.setDeviceID(deviceID);
        lan_switch = findViewById(R.id.content_toggle_lan_switch);
        allowPer = intent.getStringExtra("allowPer");

        // As on the guest screen, the switch is set before its listener is attached, so this
        // setChecked can't trigger a restart.
        setbuttonChecked();
        lan_switch.setOnCheckedChangeListener(this);

        email_et = findViewById(R.id.activity_login_email_et);
        password_et = findViewById(R.id.activity_login_pwd_et);
        forgetpwd_tv = findViewById(R.id.activity_login_forgetpwd);
        getreister_tv = findViewById(R.id.activity_login_getregister);
        getlogin_btn = findViewById(R.id.activity_login_getlogin_btn);
        activity_login_getlogin_fab = findViewById(R.id.activity_login_getlogin_fab);
        guest_login_tv = findViewById(R.id.guest_login_tv);

        getlogin_btn.setOnClickListener(this);
        forgetpwd_tv.setOnClickListener(this);
        getreister_tv.setOnClickListener(this);
        activity_login_getlogin_fab.setOnClickListener(this);
        guest_login_tv.setOnClickListener(this);
        // The permission screen sends "1": the SMS permission is asked for here.
        if ("1".equals(allowPer)) {
            checkPermision();
        }
    }
    // Switch off means Telugu, on means English
    private void setbuttonChecked() {
        Configuration config = getResources().getConfiguration();
        if (config.locale.toString().equals("te")) {
            lan_switch.setChecked(false);
        } else {
            lan_switch.setChecked(true);
        }

    }
    // The email field holds a phone number, which must be exactly 10 characters
    public void validateData() {
        if (AppMethods.isConnectingToInternet(this)) {
            // The empty check uses the raw text but the length check trims it. "  " passes the
            // first test, trims to length 0 and gets the phone-number alert, while " 9876543210 "
            // trims to 10 and proceeds.
            if (email_et.getText().toString().isEmpty()) {
                AppMethods.showToast(this, getResources().getString(R.string.validate_email));

            } else if (email_et.getText().toString().trim().length() > 10 || email_et.getText().toString().trim().length() < 10) {
                AppMethods.alertWithOk(this, getResources().getString(R.string.validate_phone_number));

            } else {
                AppMethods.hideKeyboard(this);
                login();
            }
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    public void login() {
        AsyncHttpResponse ahttp = new AsyncHttpResponse(this, true);
        // Both fields are trimmed before sending, and the password isn't checked locally, so an
        // empty one is sent as an empty string.
        RequestParams params = RestMethods.getLoginParms(this, deviceID, email_et.getText().toString().trim(), password_et.getText().toString().trim());
        ahttp.postAsyncHttp("login", params, "", false);

    }

    public void callLoginApi(String verifyLoginResponse) {
        JSONObject json_obj;
        try {
            json_obj = new JSONObject(verifyLoginResponse);
            String status = json_obj.optString("status");
            if (status.equals("success")) {
                final JSONObject result = json_obj.getJSONObject("result");
                // saveData runs before VerifyOTP is started, so the stored profile is in place
                // when that screen opens.
                saveData(result);
                startActivity(new Intent(this, VerifyOTP.class));
            } else {
                // Type "0" means the number is not registered yet
                String type = json_obj.optString("type");
                if (type.equals("0")) {
                    // The untrimmed text is passed on to SignUp.
                    moveTOSignUp(email_et.getText().toString());
                } else {
                    // If a failure reply has no "result" object, getJSONObject throws. The catch
                    // below shows an error and the user stays on this screen.
                    final JSONObject result = json_obj.getJSONObject("result");
                    saveData(result);
                    // Only this branch applies the saved language before VerifyOTP; the success
                    // branch leaves the locale as it is.
                    AppMethods.setLocale(getBaseContext(), session.getLanguage());
                    startActivity(new Intent(this, VerifyOTP.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors from either branch end here with one generic toast.
            AppMethods.showToast(this, getResources().getString(R.string.error));
        }
    }
    /**
     * Fields read with getString are required: if uid, phonenumber or name is missing, the
     * exception skips every later setter, including userDetails, while optString fields default to
     * an empty string. The failure is only logged, so callLoginApi still goes on to VerifyOTP.
     */
    public void saveData(JSONObject json) {
        try {
            session.setStringData("user_type",json.optString("user_type"));
            session.setStringData("block_status",json.optString("blocked_status"));
            session.setuserID(json.getString("uid"));
            session.setemailID(json.getString("phonenumber"));
            session.setUsername(json.getString("name"));
            session.setProfilePic(json.optString("profile_pic"));
            session.setStringData("notify",json.optString("city_push_status"));
            session.userDetails(json.optString("uid"),json.optString("name"),json.optString("phonenumber"),"",json.optString("state"),json.optString("district"),
                    json.optString("mandal"),json.optString("city"),json.optString("language"),json.optString("profile_pic"),json.optString("city_push_status"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the home screen instead of calling super, so this screen isn't finished.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Both fields are cleared whenever the user comes back to this screen, for example from
        // VerifyOTP or SignUp.
        email_et.setText("");
        password_et.setText("");
    }

    public void checkPermision() {
        // When the permission is already held, nothing beyond a log happens; SetUpNumberActivity
        // opens only after a fresh grant.
        if (PermessionUtil.checkReadSmsPermissions(this)) {
            Log.e(TAG, "checkPermision: ---------------if");
        } else {
            PermessionUtil.requestReadSms(this);
        }
    }

    /**
     * With the SMS permission granted, the phone's own SIM numbers can sign in.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode isn't checked and only the first result is read, so any request whose first
        // permission is granted opens the setup screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, SetUpNumberActivity.class));
        }
    }

    // Back must be pressed twice within two seconds to leave
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (doubleBackToExitPressedOnce) {
                // A second press within the window calls AppMethods.onBackPressed; the code then
                // still sets the flag and shows the toast again.
                AppMethods.onBackPressed(this);

            }
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The Handler posts to the thread that created it, here the main thread, and clears
            // the flag after 2000 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
            // Returning true consumes the back key, so the default handling doesn't run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void moveTOSignUp(String PhoneNumber) {
        Intent intent = new Intent(this, SignUp.class);
        intent.putExtra("phonenumber",PhoneNumber);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean is_checked) {
        if (compoundButton.getId() == R.id.content_toggle_lan_switch) {
            if (!is_checked) {
                session.setLanguage("te");
            } else {
                session.setLanguage("en");

            }
            AppMethods.setLocale(this, session.getLanguage());
            restartApp();
        }
    }

    public void restartApp() {
        overridePendingTransition(0, 0);
        // getIntent is reused, so an allowPer of "1" carries over and the permission check runs
        // again in the new copy.
        startActivity(getIntent());
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onAsyncHttpResponseGet(String response, String request_name, boolean flag) throws JSONException {
        // Only the "login" reply is handled; other names are ignored.
        switch (request_name) {
            case "login":
                callLoginApi(response);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_login_getlogin_btn:
                // This button's case does nothing, so login starts only from the floating button.
                break;

            case R.id.activity_login_forgetpwd:
                startActivity(new Intent(this,ForgetPwd.class));
                break;

            case R.id.activity_login_getregister:
                // Passes an empty phonenumber extra to SignUp.
                moveTOSignUp("");
                break;
            case R.id.activity_login_getlogin_fab:
                validateData();
                break;
            case R.id.guest_login_tv:
                startActivity(new Intent(this , GuestLoginActivity.class));
                break;
        }
    }

    @Override
    public void onupdate(int bytesWritten, int totalSize) throws JSONException {

    }
}
