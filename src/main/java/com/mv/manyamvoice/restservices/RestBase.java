package com.mv.manyamvoice.restservices;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Holds the news server address and the one shared HTTP client. Every request is a POST to
 * BASE_URL followed by the request name, e.g. BASE_URL + "getnews".
 */
public class RestBase {

    /**
     * Server address, ending with a slash. The "newsserver.url" system property overrides it.
     */
    public static String BASE_URL = System.getProperty("newsserver.url", "http://127.0.0.1:8080/");

    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Posts params to BASE_URL + name. The handler gets its callbacks on the thread that built it.
     */
    public static void post(String name, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(BASE_URL + name, params, handler);
    }
}
