/*
 * Forgot-password screen. The user enters an email, and Send first checks the connection and that
 * the field is not blank, then posts the email as a "forgotpassword" request. The reply returns
 * through onAsyncHttpResponseGet, which routes it by that tag to forgotPasswordJson. That method
 * shows the server's message as a toast and closes the screen only when the status is "success".
 */
package com.mv.manyamvoice.registartion;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.utils.AppMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Description: This Screen is used for Forget password activity is Used to load ForgetPwd design
 */
public class ForgetPwd extends AppCompatActivity implements AsyncHttpResponse.AsyncHttpResponseListener {


    EditText email_et;
    Button send_btn, cancel_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);

        initData();
    }

    //This Method Used for initialization
    public void initData() {
        email_et = findViewById(R.id.activity_forgotpwd_email_et);

        send_btn = findViewById(R.id.activity_forgotpwd_send);
        cancel_btn = findViewById(R.id.activity_forgotpwd_cancel);
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateData();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    //Used to Check all validations before sending the request
    public void validateData() {
        if (!AppMethods.isConnectingToInternet(ForgetPwd.this)) {
            AppMethods.alertForNoInternet(ForgetPwd.this);

        } else {
            // trim makes an entry of only spaces count as empty; the same trimmed text is what
            // gets sent.
            if (email_et.getText().toString().trim().isEmpty()) {
                AppMethods.showToast(ForgetPwd.this, getResources().getString(R.string.validate_email));
            } else {
                Forgotpassword();
            }
        }
    }

    //Used to Call ForgetPwd webservice
    public void Forgotpassword() {

        AsyncHttpResponse response = new AsyncHttpResponse(ForgetPwd.this, true);
        // The tag "forgotpassword" comes back as requestName in onAsyncHttpResponseGet and sends
        // the result to forgotPasswordJson.
        response.postAsyncHttp("forgotpassword", RestMethods.getForgetPwdparams(ForgetPwd.this, email_et.getText().toString().trim()), "", false);

    }

    //Used to manage all response
    public void forgotPasswordJson(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            // optString returns "" when status is missing, so a missing or any other status keeps
            // the screen open with the server's message.
            if (jsonObject.optString("status").equals("success")) {
                // getString throws if "message" is absent; the catch below then prints the trace,
                // so no toast is shown, and on success finish is skipped.
                AppMethods.showToast(ForgetPwd.this, jsonObject.getString("message"));
                finish();
            } else {
                AppMethods.showToast(ForgetPwd.this, jsonObject.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onupdate(int bytesWritten, int totalSize) throws JSONException {

    }

    @Override
    public void onAsyncHttpResponseGet(String response, String requestName, boolean flag) throws JSONException {
        // Only the "forgotpassword" tag is handled; a response under any other tag is ignored.
        switch (requestName) {
            case "forgotpassword":
                forgotPasswordJson(response);
                break;
        }
    }
}
