/*
 * Builds the form parameters for the app's REST calls and also sends POST requests. Every builder
 * except getLogoutParams creates a SessionManager from the context and adds the session language,
 * and many also add the stored user id, so callers pass only values the session does not hold.
 * Each builder returns a new RequestParams, and nothing is kept between calls except what the
 * session stores. getPostDetails turns RestBase.post into a call that returns the reply text.
 * likePost checks connectivity and then hands a like request to AsyncHttpResponse.
 */
package com.mv.manyamvoice.restservices;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

public class RestMethods {

    static String TAG = RestMethods.class.getSimpleName();

    public static void saveUserData(Context context, String userData) {
        SessionManager sessionManager = new SessionManager(context);

    }

    /**
     * Sends a POST through RestBase and waits for its reply: returns the response body text, or ""
     * when the call fails. The calling thread is blocked until the reply comes or the client gives
     * up.
     */
    public static String getPostDetails(RequestParams params, String api) {
        // A one-element array lets the anonymous handler below write the result, because a
        // captured local must be effectively final; it stays "" unless onSuccess runs.
        final String[] data = {""};
        // The latch is counted down once, in onFinish, which the library calls after both success
        // and failure, so the await below returns in either case.
        final CountDownLatch done = new CountDownLatch(1);
        RestBase.post(api, params, new JsonHttpResponseHandler() {
            {
                // The callbacks run on the request's own thread, so the wait below cannot hold
                // them up, even on the main thread.
                setUsePoolThread(true);
            }

            // Only replies that parse as a JSON object arrive here. A reply that is a JSON array
            // or is not JSON goes to other handler overloads, which are not overridden here, so
            // the method then returns "".
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :" + response.toString());
                // The result is set before onFinish counts the latch down, so the waiting thread
                // sees it once await returns.
                data[0] = response.toString();
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // errorResponse is null when the error body is not a JSON object, and string
                // concatenation then prints "null".
                System.out.println("response :" + errorResponse);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                done.countDown();
            }
        });
        try {
            // An interrupt ends the wait early, and the method then returns whatever data[0] holds
            // at that moment, usually "".
            done.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return data[0];
    }

    /**
     * Combines the caller's paging and item arguments with filter choices held in the session:
     * filter type, most commented, most liked, date and categories. min and max go out exactly as
     * passed; for example min 0 and max 10 are sent as min=0 and max=10 beside those session
     * values.
     */
    public static RequestParams getParams(Context context, String uid, int min, int max, int type, String id) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("min", min);
        params.put("max", max);
        params.put("uid", uid);
        params.put("type", type);
        params.put("id", id);
        params.put("filtertype", session.getFilterType());
        params.put("mostcommented", session.getComment());
        params.put("mostlike", session.getLike());
        params.put("expdate",session.getDate());
        params.put("categories", session.getCategories());
        params.put("language", session.getLanguage());
        return params;
    }

    /**
     * A lighter feed request that sends only paging, user id and language, without any of the
     * session filters that getParams adds.
     */
    public static RequestParams getPosts(Context context, String uid, int min, int max) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("min", min);
        params.put("max", max);
        params.put("uid", uid);
        params.put("language", session.getLanguage());
        return params;
    }


    /**
     * The place ids go out under the keys state, mandal, district and city, which getlocationParms
     * also uses. activestatus is sent as 1, as in getLoginParms, while getLogoutParams sends 0.
     */
    public static RequestParams getSignupParams(Context context, String name, String mobileNo, String email, String countryCode, String deviceType, String deviceID, String authorization, String stateID, String mandalID, String districtID, String village) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("phonenumber", mobileNo);
        params.put("terms", countryCode);
        params.put("devicetype", deviceType);
        params.put("deviceid", deviceID);
        params.put("authorization", authorization);
        params.put("state", stateID);
        params.put("mandal", mandalID);
        params.put("district", districtID);
        params.put("city", village);
        params.put("language", session.getLanguage());
        params.put("activestatus", 1L);
        return params;
    }

    /**
     * Builds the same single-field set as getStateparams and getTermsandConditions.
     */
    public static RequestParams getCategiesparams(Context context) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("language", session.getLanguage());
        return params;
    }

    public static RequestParams getStateparams(Context context) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("language", session.getLanguage());
        return params;
    }

    /**
     * The district, mandal and village builders form a chain: each takes the id chosen at the
     * level above and sends it under its own key (state_id, district_id or mandal_id).
     */
    public static RequestParams getDistrictparams(Context context, String stateid) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("state_id", stateid);
        params.put("language", session.getLanguage());
        return params;
    }

    public static RequestParams getMandalparams(Context context, String DistrictID) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("district_id", DistrictID);
        params.put("language", session.getLanguage());
        return params;
    }

    public static RequestParams getVillageparams(Context context, String mandalId) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("mandal_id", mandalId);
        params.put("language", session.getLanguage());
        return params;
    }

    /**
     * Reads the user id from the session, so it sends whatever id is stored there at the time of
     * the call.
     */
    public static RequestParams getProfileparams(Context context) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("uid", session.getuserID());
        params.put("language", session.getLanguage());
        return params;
    }

    public static RequestParams getUnameparams(Context context, String Name) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("uid", session.getuserID());
        params.put("name", Name);
        params.put("language", session.getLanguage());
        return params;
    }

    /**
     * The new password goes under password and the old one under oldpassword; the arguments come
     * new first, then old.
     */
    public static RequestParams getChngePwdparams(Context context, String newPwd, String Oldpwd) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("uid", session.getuserID());
        params.put("password", newPwd);
        params.put("oldpassword", Oldpwd);
        params.put("language", session.getLanguage());
        return params;
    }

    public static RequestParams getUserLanguageparams(Context context) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("uid", session.getuserID());
        params.put("language", session.getLanguage());
        return params;
    }


    /**
     * "uid" is the uid argument, not read from the session as in the other builders.
     */
    public static RequestParams getCommentsparams(Context context, int min, int max, String postID, String uid) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("min", min);
        params.put("max", max);
        params.put("newsid", postID);
        params.put("uid", uid);
        params.put("language", session.getLanguage());
        return params;
    }

    public static RequestParams postCommentsparams(Context context, String comment, String postId) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("description", comment);
        params.put("uid", session.getuserID());
        params.put("newsid", postId);
        params.put("language", session.getLanguage());
        return params;
    }

    public static RequestParams postLikesparams(Context context, String feedNewsID) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("newsid", feedNewsID);
        params.put("uid", session.getuserID());
        params.put("language", session.getLanguage());
        return params;
    }

    public static RequestParams postReprotparams(Context context, String newsId, String reportReason) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("newsid", newsId);
        params.put("uid", session.getuserID());
        params.put("content", reportReason);
        params.put("language", session.getLanguage());
        return params;
    }

    /**
     * Uses the key news_id, with an underscore, where the like, comment and report builders use
     * newsid.
     */
    public static RequestParams getnewsdetparams(Context context, String newsid) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("news_id", newsid);
        params.put("uid", session.getuserID());
        params.put("language", session.getLanguage());
        return params;
    }

    public static RequestParams getTermsandConditions(Context context) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("language", session.getLanguage());
        return params;
    }

    public static RequestParams getLikeparams(Context context, String newsid) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("newsid", newsid);
        params.put("uid", session.getuserID());
        params.put("language", session.getLanguage());
        return params;
    }

    /**
     * Unlike getUserSearchparms, this also sends the session user id with the keyword.
     */
    public static RequestParams getSearchparms(Context context, int min, int max, String keyword) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("min", min);
        params.put("max", max);
        params.put("uid", session.getuserID());
        params.put("keyword", keyword);
        params.put("language", session.getLanguage());
        Log.e(TAG, "getSearchparms: params : " + params);
        return params;
    }

    /**
     * Sends the same four keys as postReprotparams and takes the post id and text in the same
     * order.
     */
    public static RequestParams getReportParms(Context context, String postId, String comment) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("newsid", postId);
        params.put("uid", session.getuserID());
        params.put("content", comment);
        params.put("language", session.getLanguage());
        return params;
    }


    /**
     * The device type and authorization are fixed strings here, not arguments, and activestatus is
     * sent as 1.
     */
    public static RequestParams getLoginParms(Context context, String deviceModel, String mobileNo, String strStateID) {
        SessionManager session = new SessionManager(context);
        Log.e(TAG, "getLoginParms:  2" + mobileNo);
        RequestParams params = new RequestParams();
        params.put("phonenumber", mobileNo);
        params.put("devicetype", "1");
        params.put("deviceid", deviceModel);
        params.put("authorization", "value");
        params.put("activestatus", 1L);
        params.put("language", session.getLanguage());
        Log.e(TAG, "getLoginParms: " + params);
        return params;
    }

    public static RequestParams getForgetPwdparams(Context context, String mobileNo) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("phonenumber", mobileNo);
        params.put("language", session.getLanguage());
        return params;
    }


    /**
     * The only builder that sends no language. It pairs the session user id with activestatus 0,
     * the counterpart of the 1 sent at login and signup.
     */
    public static RequestParams getLogoutParams(Context context) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("activestatus", 0L);
        params.put("uid", session.getuserID());
        return params;
    }

    /**
     * Sends a user's location using the same four place keys as signup, plus the user id from the
     * session.
     */
    public static RequestParams getlocationParms(Context context, String stateID, String mandalID, String districtID, String villageID) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("uid", session.getuserID());
        params.put("state", stateID);
        params.put("mandal", mandalID);
        params.put("district", districtID);
        params.put("city", villageID);
        params.put("language", session.getLanguage());
        return params;
    }


    /**
     * The OTP builders send the user id under the key userid, not uid as the other builders do.
     */
    public static RequestParams getVerifyOTPParms(Context context, String otp) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("userid", session.getuserID());
        params.put("vcode", otp);
        params.put("language", session.getLanguage());
        return params;
    }

    public static RequestParams getResdOTPParms(Context context) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("userid", session.getuserID());
        params.put("language", session.getLanguage());
        return params;
    }


    /**
     * No request is made when offline; an alert is shown instead. Otherwise the like goes to the
     * postlike endpoint with params from getLikeparams.
     */
    public static void likePost(Activity activity, String id) {
        if (AppMethods.isConnectingToInternet(activity))
            new AsyncHttpResponse(activity, true).postAsyncHttp("postlike", getLikeparams(activity, id), "", false);
        else
            AppMethods.alertForNoInternet(activity);
    }

    /**
     * Works like the Activity overload, but the fragment's activity supplies the context and the
     * connectivity check, and false is passed where that overload passes true.
     */
    public static void likePost(Fragment fragment, String id) {
        if (AppMethods.isConnectingToInternet(fragment.getActivity()))
            new AsyncHttpResponse(fragment, false).postAsyncHttp("postlike", getLikeparams(fragment.getActivity(), id), "", false);
        else
            AppMethods.alertForNoInternet(fragment.getActivity());
    }

    /**
     * Searches without a user id, sending only paging, keyword and language.
     */
    public static RequestParams getUserSearchparms(Context context, int min, int max, String keyword) {
        SessionManager session = new SessionManager(context);
        RequestParams params = new RequestParams();
        params.put("min", min);
        params.put("max", max);
        params.put("keyword", keyword);
        params.put("language", session.getLanguage());
        Log.e(TAG, "getSearchparms: params : " + params);
        return params;
    }


}
