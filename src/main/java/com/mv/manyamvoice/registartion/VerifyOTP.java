/*
 * Screen where the user enters a one-time code after registration. The code can be typed and
 * submitted, or filled in by a local broadcast with action "sms" that is only listened for between
 * onStart and onStop; either way validate sends it to "verifyotp". A Timer-driven countdown of 30
 * one-second ticks locks the resend option. When it ends, it offers resend plus links to report to
 * an admin or continue as a guest. All three requests go through AsyncHttpResponse and come back
 * to onAsyncHttpResponseGet, which routes each reply by the tag it was sent with.
 */
package com.mv.manyamvoice.registartion;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOTP extends AppCompatActivity implements View.OnClickListener, AsyncHttpResponse.AsyncHttpResponseListener {
    private static final String TAG = "VerifyOTP";
    SessionManager session;
    EditText vop_username_tie;
    FloatingActionButton vop_submit_btn;
    ProgressDialog pd;
    String display_progressstate = "", notverified_userId, token, comingfrom;

    TextView vop_resend_tv, vop_report_tv, vop_guest_login_tv;


    /**
     * Created in getReceiverData, called from onCreate, so it already exists when onStart
     * registers it.
     */
    BroadcastReceiver receiver;

    private int delayedTime = 20000;
    private int delayedTimeFinal = 40000;

    //----------------------------------------Timer Set up----------------------------------------
    Timer timer;
    /**
     * Shown and decremented on each tick of timer; the countdown stops when it reaches 0.
     */
    int seconds = 30;



    //-----------------------------onCreate--------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyotp);

        session = new SessionManager(VerifyOTP.this);
        vop_username_tie = findViewById(R.id.vop_username_tie);
        vop_submit_btn = findViewById(R.id.vop_submit_btn);
        vop_resend_tv = findViewById(R.id.vop_resend_tv);
        vop_report_tv = findViewById(R.id.vop_report_tv);
        vop_guest_login_tv = findViewById(R.id.vop_guest_login_tv);
        vop_submit_btn.setOnClickListener(this);
        vop_resend_tv.setOnClickListener(this);
        vop_report_tv.setOnClickListener(this);
        vop_guest_login_tv.setOnClickListener(this);
        vop_username_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);

        Log.e(TAG, "onCreate: "+session.getLanguage() );
        getReceiverData();
        // Starts the countdown as soon as the screen opens, so resend is locked at first.
        timerSetUp();
    }

    //------------------------------------onClick----------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.vop_report_tv:
                reportAdminDialog();
                break;
            case R.id.vop_guest_login_tv:
                startActivity(new Intent(VerifyOTP.this, GuestLoginActivity.class));
                finish();
                break;
            case R.id.vop_submit_btn:
                validate();
                break;
            case R.id.vop_resend_tv:
                // The label only holds the resend text after the countdown has finished, so taps
                // while it reads, say, "12s" do nothing.
                if (vop_resend_tv.getText().toString().contains(getString(R.string.vop_resend))) {
                    // Without this reset, seconds would still be 0, the first tick would take it
                    // to -1, and the check for 0 would never stop the new timer.
                    seconds = 30;
                    reSendApi();
                    timerSetUp();
                }
                break;
        }
    }

    //----------------------------------------------ReportAdminDialog-------------------------------
    public void reportAdminDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background together with the translucent theme lets only the layout's
        // own content show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_report);

        RelativeLayout cls_rl = dialog.findViewById(R.id.dialog_report_cls_rl);
        final EditText dialog_report_et = dialog.findViewById(R.id.dialog_report_et);
        TextView ok_tv = dialog.findViewById(R.id.dialog_report_ok_tv);
        cls_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog_report_et.getText().toString().isEmpty()) {
                    AppMethods.showToast(VerifyOTP.this, getResources().getString(R.string.validate_report));
                } else {
                    reportAdmin(dialog_report_et.getText().toString());
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        // Taps outside the dialog no longer close it; only the close area or a sent report does.
        dialog.setCanceledOnTouchOutside(false);
    }

    //---------------------------------------------ReportAdmin-------------------------------
    public void reportAdmin(String message) {
        if (AppMethods.isConnectingToInternet(VerifyOTP.this)) {
            AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(VerifyOTP.this, true);
            RequestParams param = new RequestParams();
            // The value from session.getemailID is sent under the "phonenumber" key.
            param.put("phonenumber", session.getemailID());
            param.put("message", message);
            param.put("language",session.getLanguage());
            // The "report_admin" tag is what onAsyncHttpResponseGet matches to send the reply to
            // reportAdminJson.
            asyncHttpResponse.postAsyncHttp("report_admin", param, "", false);
        } else {
            AppMethods.alertForNoInternet(VerifyOTP.this);
        }
    }

    //-----------------------------------------Validate------------------------------
    private void validate() {

        // Trimming means a code made only of spaces is treated as empty and just shows a toast.
        if (vop_username_tie.getText().toString().trim().isEmpty()) {
            AppMethods.showToast(VerifyOTP.this, getResources().getString(R.string.validate_otp));
        } else {
            verifyApi(vop_username_tie.getText().toString().trim());
        }
    }

    //-----------------------------------------verifyApi-----------------------------
    public void verifyApi(String otp) {
        if (AppMethods.isConnectingToInternet(VerifyOTP.this)) {
            AsyncHttpResponse callback_response = new AsyncHttpResponse(VerifyOTP.this, true);
            // RestMethods builds the request parameters around the entered code.
            RequestParams params = RestMethods.getVerifyOTPParms(this, otp);
            callback_response.postAsyncHttp("verifyotp", params, "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    //-----------------------------------------resendApi-----------------------------
    public void reSendApi() {
        if (AppMethods.isConnectingToInternet(VerifyOTP.this)) {
            AsyncHttpResponse callback_response = new AsyncHttpResponse(VerifyOTP.this, true);
            RequestParams params = RestMethods.getResdOTPParms(this);
            callback_response.postAsyncHttp("resendotp", params, "", false);

        } else {
            AppMethods.alertForNoInternet(VerifyOTP.this);
        }
    }

    @Override
    public void onupdate(int bytesWritten, int totalSize) throws JSONException {

    }

    //--------------------------------------------onAsyncHttpResponseGet-----------------------
    @Override
    public void onAsyncHttpResponseGet(String result, String url, boolean flag) throws JSONException {
        // Each reply is routed by the tag passed to postAsyncHttp; a tag not listed here is
        // ignored.
        switch (url) {
            case "verifyotp":
                setData(result, true);
                break;
            case "resendotp":
                setData(result, false);
                break;
            case "report_admin":
                reportAdminJson(result);
                break;
        }
    }

    //-------------------------------------------setData--------------------------------
    private void setData(String result, boolean isotp) {
        try {
            JSONObject jobj = new JSONObject(result);
            // optString returns "" for a missing key, so a reply without a status takes the
            // failure branch and shows its message.
            if (jobj.optString("status").equals("success")) {
                if (isotp) {
                    // The session is marked logged in before Welcome opens.
                    session.LoggedIn();
                    startActivity(new Intent(this, Welcome.class));
                } else {
                    AppMethods.alertWithOk(this, jobj.optString("message"));
                }
            } else {
                AppMethods.alertWithOk(this, jobj.optString("message"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------------------------------------getReceiverData-----------------
    public void getReceiverData() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Extract the data.
                String msg = intent.getStringExtra("message");
                // Only the first space-separated word of the message is used as the code. A null
                // message makes getFirstWord return "".
                msg = getFirstWord(msg);
                msg = msg.replace(" ", "");
                vop_username_tie.setText(msg);
                // Puts the cursor after the filled-in code.
                vop_username_tie.setSelection(msg.length());
                // Sends the code straight away, so an incoming broadcast needs no tap on submit.
                validate();
                hideProgressDialog();
            }
        };
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //--------------------------------------------onStart-------------------------------
    @Override
    protected void onStart() {
        // Register to receive messages.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver, new IntentFilter("sms"));
        super.onStart();
    }

    //------------------------------------------------onStop---------------------------
    @Override
    protected void onStop() {
        // Unregister from messages.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(receiver);
        super.onStop();
    }

    //------------------------------------------------onDestroy------------------------
    @Override
    protected void onDestroy() {
        // The countdown ends with the screen.
        timer.cancel();
        super.onDestroy();
    }

    //------------------------------------------getFirstWord---------------------------------
    public String getFirstWord(String msg) {
        String firstWord = "";
        try {
            // For "4821 is your code" this gives "4821"; for a message starting with a space,
            // words[0] is "", so an empty code is filled in and validate only shows a toast.
            String[] words = msg.split(" ");
            firstWord = words[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstWord;
    }

    //--------------------------------HideProgressdialog-----------------------------
    public void hideProgressDialog() {
        // The dialog is only dismissed when pd has been set.
        if (pd != null) {
            pd.dismiss();
        }
    }

    //-------------------------------------------reportAdminJson----------------------
    public void reportAdminJson(String result) {
        try {
            JSONObject jobj = new JSONObject(result);
            String stutus = jobj.optString("status");
            String msg = jobj.optString("message");
            // Both outcomes show the server's message as a toast; only its wording differs.
            if (stutus.equals("success")) {
                AppMethods.showToast(VerifyOTP.this, msg);

            } else {
                AppMethods.showToast(VerifyOTP.this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------------------------------------Time Set Up-----------------------------------
    public void timerSetUp() {
        // A new Timer is made on each call, and the field keeps the latest one, which is the one
        // onDestroy cancels.
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, and views may only be changed on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vop_resend_tv.setText(String.valueOf(seconds) + "s");
                        vop_resend_tv.setTextColor(getResources().getColor(R.color.comment_bg_color));
                        // Trace: the first tick shows "30s" and leaves 29; the tick that shows
                        // "1s" brings it to 0, so the label switches to the resend text and the
                        // timer stops after 30 ticks.
                        seconds--;
                        if (seconds == 0) {
                            vop_resend_tv.setText(getString(R.string.vop_resend));
                            vop_report_tv.setVisibility(View.VISIBLE);
                            vop_guest_login_tv.setVisibility(View.VISIBLE);
                            vop_resend_tv.setTextColor(getResources().getColor(R.color.comment_bg_color));
                            timer.cancel();
                        }
                    }
                });
            }
        };
        // The first tick runs at once (delay 0), then once every 1000 ms.
        timer.scheduleAtFixedRate(doAsynchronousTask, 0, 1000);
    }
}
