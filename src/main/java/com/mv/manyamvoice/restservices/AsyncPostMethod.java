package com.mv.manyamvoice.restservices;

import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.nio.charset.Charset;

import cz.msebera.android.httpclient.Header;

/**
 * A request without a screen or dialog. The listener is read when the reply arrives, so it may be
 * set after PostAsyncHttpsCall.
 */
public class AsyncPostMethod {

    static String TAG = AsyncPostMethod.class.getSimpleName();

    private PostResponseListener listener;

    public AsyncPostMethod() {
    }

    /**
     * POSTs params to RestBase.BASE_URL + name and passes the reply body (or the error body of a
     * failure, if any) to the listener on the main thread. The last argument is not used.
     */
    public void PostAsyncHttpsCall(final String name, RequestParams params, String extra) {
        RestBase.post(name, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                deliver(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e(TAG, "onFailure: " + name + " " + statusCode + " " + error);
                if (responseBody != null && responseBody.length > 0) {
                    deliver(responseBody);
                }
            }
        });
    }

    private void deliver(byte[] responseBody) {
        if (listener != null) {
            listener.onEventAccured(new String(responseBody, Charset.forName("UTF-8")));
        }
    }

    public void setApiResponseListener(PostResponseListener listener) {
        this.listener = listener;
    }

    public interface PostResponseListener {
        void onEventAccured(String response);
    }
}
