package com.mv.manyamvoice.restservices;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Holds the news server address and the one shared HTTP client. Every request is a POST to
 * BASE_URL followed by the request name, e.g. BASE_URL + "getnews".
 */
public class RestBase {

    /**
     * Server address, ending with a slash. The "newsserver.url" system property overrides it.
     */
    public static String BASE_URL = System.getProperty("newsserver.url", "http://127.0.0.1:8080/");

    /**
     * Each request gets its own context over the client's shared one: with one shared context, a
     * request running beside another can read the other's connection from it, after that one has
     * been released, and fails with "Connection has been shut down".
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    /**
     * Posts params to BASE_URL + name. The handler gets its callbacks on the thread that built it.
     */
    public static void post(String name, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(BASE_URL + name, params, handler);
    }
}
