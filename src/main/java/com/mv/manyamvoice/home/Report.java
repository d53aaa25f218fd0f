/*
 * Lets the user write a report about one post, named by the "id" intent extra, and send it to the
 * server. The floating button runs validate, which rejects blank text with a toast and otherwise
 * calls sendReport. sendReport posts "reportnews" through RestBase and closes the activity once
 * the request ends, whatever the outcome.
 */
package com.mv.manyamvoice.home;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class Report extends AppCompatActivity {
    private static final String TAG = "Report";
    SessionManager session;
    String post_id;
    EditText report_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        session=new SessionManager(Report.this);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });
        // Runs after the click listener is set, but no click can be handled before onCreate
        // returns, so report_et is always set before validate reads it.
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initData() {
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_report));
        report_et = findViewById(R.id.dialog_report_et);
        post_id = getIntent().getStringExtra("id");
    }

    public void validate() {
        // Text is trimmed, so input made only of spaces counts as empty.
        if (report_et.getText().toString().trim().isEmpty()) {
            AppMethods.showToast(Report.this, getResources().getString(R.string.validate_report));
        } else {
            sendReport(report_et.getText().toString().trim());
        }
    }
    private void sendReport(String desc) {
        RestBase.post("reportnews", RestMethods.getReportParms(Report.this, post_id,desc), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jobj) {
                System.out.println("response :" + jobj.toString());
                try {
                    // Both branches show the server's message. A missing "status" or "message"
                    // throws, and the catch means no toast is shown.
                    if (jobj.getString("status").equals("success")) {
                        AppMethods.showToast(Report.this, jobj.getString("message"));
                    } else {
                        AppMethods.showToast(Report.this, jobj.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, jobj);
            }

            // Only logs the status code; the user sees no message on failure.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                try {
                    System.out.println("response :" + statusCode);
                } catch (Exception e) {
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                finish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });

    }

}
