package com.mv.manyamvoice.restservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;

import java.nio.charset.Charset;

import cz.msebera.android.httpclient.Header;

/**
 * Posts one request to the news server and hands the reply text back to the screen that made it.
 * The screen (an Activity or a support Fragment) is the listener when it implements
 * AsyncHttpResponseListener; the request name comes back with the reply so one listener can tell
 * its requests apart.
 */
public class AsyncHttpResponse {

    static String TAG = AsyncHttpResponse.class.getSimpleName();

    private Activity activity;
    private Object caller;
    private boolean showProgress;
    private ProgressDialog progressDialog;

    public AsyncHttpResponse(Activity activity, boolean showProgress) {
        this.activity = activity;
        this.caller = activity;
        this.showProgress = showProgress;
    }

    public AsyncHttpResponse(Fragment fragment, boolean showProgress) {
        this.activity = fragment.getActivity();
        this.caller = fragment;
        this.showProgress = showProgress;
    }

    /**
     * POSTs params to RestBase.BASE_URL + requestName. The reply body is delivered on the main
     * thread as onAsyncHttpResponseGet(body, requestName, false). On a failure the error body is
     * delivered the same way, or "" when there is none, so the screen still hears that the request
     * ended. The last two arguments are not used.
     */
    public void postAsyncHttp(final String requestName, RequestParams params, String extra, boolean flag) {
        if (showProgress && activity != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        RestBase.post(requestName, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dismissProgress();
                deliver(responseBody, requestName);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e(TAG, "onFailure: " + requestName + " " + statusCode + " " + error);
                dismissProgress();
                deliver(responseBody != null ? responseBody : new byte[0], requestName);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (caller instanceof AsyncHttpResponseListener) {
                    try {
                        ((AsyncHttpResponseListener) caller).onupdate((int) bytesWritten, (int) totalSize);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void deliver(byte[] responseBody, String requestName) {
        if (caller instanceof AsyncHttpResponseListener) {
            try {
                ((AsyncHttpResponseListener) caller).onAsyncHttpResponseGet(
                        new String(responseBody, Charset.forName("UTF-8")), requestName, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public interface AsyncHttpResponseListener {
        void onupdate(int bytesWritten, int totalSize) throws JSONException;

        void onAsyncHttpResponseGet(String response, String requestName, boolean flag) throws JSONException;
    }
}
