/*
 * Shows the terms and conditions screen. It sets up a toolbar with a back arrow and posts a
 * request to the "tcdata" endpoint while a progress dialog is up. On a "success" status it hands
 * the returned "result" string to a WebView; any other status shows the server's message as a
 * toast. Links followed inside the page load in the same WebView through the nested client.
 */
package com.mv.manyamvoice.registartion;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.utils.AppMethods;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class TermsAndConditions extends AppCompatActivity {
    private static final String TAG = "TermsAndConditions";

    WebView webView;
    TextView content_tv;
//    ------------------------------------------onCreate--------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trems_and_conditions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar only returns the toolbar once setSupportActionBar has run above, so
        // these calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        initData();
    }
//    ------------------------------------------initData---------------------------------
    public void initData(){
        getSupportActionBar().setTitle(getResources().getString(R.string.terms_conditions));
        webView=findViewById(R.id.content_trems_and_conditions_wv);
        content_tv=findViewById(R.id.content_trems_and_conditions_tv);
        // JavaScript is turned on so scripts in the loaded page can run.
        webView.getSettings().setJavaScriptEnabled(true);
        // Without this client, a link tapped in the page would be handed off by the WebView
        // instead of loading here.
        webView.setWebViewClient(new WebViewController());
        getData();
    }
//   ------------------------------------------onOptionsItemSelected---------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and acts like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
//   ------------------------------------------getData-----------------------------------
    public void getData() {
        // This dialog stays up until the request finishes.
        final ProgressDialog pd = ProgressDialog.show(TermsAndConditions.this, "Loading...", null);
        // The parameters come from RestMethods, and the reply is parsed as JSON by the handler.
        RestBase.post("tcdata", RestMethods.getTermsandConditions(TermsAndConditions.this), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess: " +response);
                pd.dismiss();
                try {
                    // getString throws when a key is missing; the catch below only prints it, and
                    // the dialog is already dismissed.
                    if (response.getString("status").equals("success")) {
                        showData(response.getString("result"));
                    } else {
                        AppMethods.showToast(TermsAndConditions.this, response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                try {
                    System.out.println("response :" + statusCode);
                } catch (Exception e) {
                }
                pd.dismiss();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                // Every request ends here, also one whose reply is not a JSON object and so
                // reaches neither callback above.
                pd.dismiss();
                super.onFinish();
            }
        });
    }
//------------------------------------------showData---------------------------------
    private void showData(String data){
        String html = "<html><body>"+data+"</body></html>";
        // The result string itself is passed to loadUrl, so it is treated as an address.
        webView.loadUrl(data);
    }
    @SuppressWarnings("deprecation")
    public class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


}
