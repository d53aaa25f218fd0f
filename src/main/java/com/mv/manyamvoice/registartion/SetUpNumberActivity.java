/*
 * Reads the device's phone numbers from the SIM data when it can, strips "+91" and sends them with
 * the Firebase token as the "loginNew" request. The AsyncHttpResponse listener routes the reply to
 * newLoginJson. On success it stores the user's session fields and opens Welcome; otherwise it
 * opens GuestLoginActivity with the same number string. The numberData and deviceID fields are
 * filled in onCreate or dualSimNumber and read by newLogin, so the number must be read before
 * newLogin runs.
 */
package com.mv.manyamvoice.registartion;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;
import com.mv.manyamvoice.widget.GifView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetUpNumberActivity extends AppCompatActivity implements AsyncHttpResponse.AsyncHttpResponseListener {
    private static final String TAG = "SetUpNumberActivity";
    GifView setup_gif_view;
    SessionManager sm;
    /**
     * numberData stays "" when no number is read, and that empty value is what gets posted as
     * "phonenumber".
     */
    String numberData = "", deviceID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up_number);
        sm = new SessionManager(this);

        // The Firebase instance token is sent as "deviceid" so the request can be tied to this
        // install.
        deviceID = FirebaseInstanceId.getInstance().getToken();
        setup_gif_view = findViewById(R.id.setup_gif_view);
        setup_gif_view.setGifResource(R.drawable.bird_blue);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM there is nothing to read, so login goes ahead straight away with an empty
        // number.
        if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {

            if (AppMethods.isDualSim(SetUpNumberActivity.this)) {
                dualSimNumber();
            } else {
                TelephonyManager tMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (ActivityCompat.checkSelfPermission(SetUpNumberActivity.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SetUpNumberActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // The number can't be read: the login goes on without it, as with no SIM.
                    newLogin();
                } else {
                    // The brackets are added by hand so a single number has the same array shape
                    // as the dual-SIM JSON array. For example, "+919876543210" becomes
                    // "[+919876543210]" here and then "[9876543210]" on the next line.
                    numberData = "[" + tMgr.getLine1Number() + "]";
                    // replace removes every "+91" in the string, not only a leading one.
                    numberData = numberData.replace("+91", "");
                    Log.e(TAG, "onCreate: " + numberData);
                    newLogin();
                }

            }
        } else {
            newLogin();
        }
    }

    /**
     * Lists the active subscriptions, on API 22 and up, and collects each non-empty number into
     * one JSON array string before calling newLogin once.
     */
    public void dualSimNumber() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(getApplicationContext());

            List<SubscriptionInfo> simListItems = subscriptionManager.getActiveSubscriptionInfoList();
            // No active subscription gives null: the login goes on without a number.
            if (simListItems == null) {
                simListItems = new ArrayList<>();
            }
            JSONArray jsonArray = new JSONArray();
            for (SubscriptionInfo item : simListItems) {
                Log.e(TAG, "dualSimNumber: " + item.getNumber());
                if (item.getNumber() == null || item.getNumber().equals("")) {
                    // A SIM without a number keeps the numbers read from the others.
                    continue;
                } else {
                    // Two SIMs with "+919876543210" and "9123456780" give
                    // ["9876543210","9123456780"].
                    jsonArray.put(item.getNumber().replace("+91", ""));
                    // numberData is rewritten after every number, so after the loop it holds the
                    // whole array.
                    numberData = jsonArray.toString();
                }
                Log.e(TAG, " Number is  " + numberData);
            }
            newLogin();

        }

    }


    /**
     * Posts the number, token, fixed language "en" and device type "1". The reply arrives
     * asynchronously in onAsyncHttpResponseGet under the name "loginNew".
     */
    public void newLogin() {
        if (AppMethods.isConnectingToInternet(this)) {
            AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(this, false);
            RequestParams requestParams = new RequestParams();
            requestParams.put("phonenumber", numberData);
            requestParams.put("deviceid", deviceID);
            requestParams.put("language", "en");
            requestParams.put("devicetype", "1");
            asyncHttpResponse.postAsyncHttp("loginNew", requestParams, "", false);
        } else {
            // Without a connection no request is sent, and the user is only shown the no-internet
            // alert.
            AppMethods.alertForNoInternet(this);
        }

    }

    /**
     * Parses the "loginNew" reply and decides whether the user goes to Welcome or to guest login.
     */
    public void newLoginJson(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            if (jobj.optString("status").equals("success")) {
                // "details" holds JSON as a string, so it is read as a string and parsed a second
                // time.
                JSONObject jsonObject = new JSONObject(jobj.optString("details"));
                String phonenumber = jsonObject.optString("phonenumber");
                String phone1 = jsonObject.optString("phone1");
                String phone2 = jsonObject.optString("phone2");
                String profile_pic = jsonObject.optString("profile_pic");
                String devicetype = jsonObject.optString("devicetype");
                String state = jsonObject.optString("state");
                String city = jsonObject.optString("city");
                String manadal = jsonObject.optString("mandal");
                String district = jsonObject.optString("district");
                String status = jsonObject.optString("status");
                String activestatus = jsonObject.optString("activestatus");
                String otp = jsonObject.optString("otp");
                sm.setStringData("phoneStatus", jobj.optString("phoneStatus"));
                // The session is marked logged in before the user fields are saved, and all of it
                // is done before Welcome starts.
                sm.LoggedIn();
                sm.setuserID(jsonObject.optString("uid"));
                sm.setLanguage(jsonObject.optString("language"));
                sm.setUsername(jsonObject.optString("name"));
                sm.setProfilePic(jsonObject.optString("profile_pic"));
                sm.setDeviceID(jsonObject.optString("deviceid"));
                sm.setStringData("notify", jsonObject.optString("city_push_status"));
                // The user and the place are kept as Login keeps them.
                sm.setStringData("user_type", jsonObject.optString("user_type"));
                sm.setStringData("block_status", jsonObject.optString("blocked_status"));
                sm.userDetails(jsonObject.optString("uid"), jsonObject.optString("name"), phonenumber, "", state, district,
                        manadal, city, jsonObject.optString("language"), profile_pic, jsonObject.optString("city_push_status"));
                startActivity(new Intent(this, Welcome.class));
                finish();
            } else {
                Intent intent = new Intent(this, GuestLoginActivity.class);
                intent.putExtra("number", numberData);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAsyncHttpResponseGet(String response, String requestName, boolean flag) throws JSONException {
        // Only the "loginNew" reply is handled. Any other request name is ignored.
        switch (requestName) {
            case "loginNew":
                newLoginJson(response);
                break;


        }
    }

    @Override
    public void onupdate(int bytesWritten, int totalSize) throws JSONException {

    }


}
