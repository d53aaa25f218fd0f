/*
 * Lets the user turn notifications on or off with one switch and sends the choice to the server.
 * initUI reads the stored "notify" value from SessionManager to set the switch. A user tap writes
 * "1" or "0" into notificationStatus and calls notificationSettingsUpdate, which posts it as
 * "notification_settings_update". The reply comes back through onAsyncHttpResponseGet, and
 * notificationSettingsUpdateJson stores the server's "type" field as the new "notify" value and
 * shows the server's message.
 */
package com.mv.manyamvoice.sidemenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment implements AsyncHttpResponse.AsyncHttpResponseListener{
    private static final String TAG = "NotificationsFragment";
    SwitchCompat notifications_sc;
    /**
     * Holds "1" or "0" from the last user tap; notificationSettingsUpdate reads it when it builds
     * the request.
     */
    String  notificationStatus = "";

    SessionManager sm;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);

        initUI(rootView);

        return rootView;
    }

    private void initUI(View rootView) {
        sm = new SessionManager(getActivity());
        notifications_sc = rootView.findViewById(R.id.notifications_sc);
        notifications_sc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked below also fires this listener, but isPressed is false then, so
                // loading the saved state sends no request.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        notificationStatus = "1";
                    } else {
                        notificationStatus = "0";
                    }
                    notificationSettingsUpdate();
                }
            }
        });
        // An empty stored value, as when nothing was ever saved, counts as on, so the switch
        // starts checked.
        if(sm.getStringData("notify").equals("1") || sm.getStringData("notify").equals("") ){
            notifications_sc.setChecked(true);
        }else{
            notifications_sc.setChecked(false);
        }

    }

    public void notificationSettingsUpdate(){
        // Without a connection only an alert is shown and no request is made.
        if (AppMethods.isConnectingToInternet(getActivity())){
            AsyncHttpResponse Asynctask = new AsyncHttpResponse(this,true);
            RequestParams params = new RequestParams();
            params.put("uid",sm.getuserID());
            params.put("status",notificationStatus);
            params.put("language",sm.getLanguage());
            Asynctask.postAsyncHttp("notification_settings_update", params, "", false);
        }else{
            AppMethods.alertForNoInternet(getActivity());
        }
    }

    public void notificationSettingsUpdateJson(String response) {
        try{
            JSONObject j = new JSONObject(response);
            String status = j.optString("status");
            if(status.equals("success")){
                // Saves the server's type field rather than notificationStatus, so the stored
                // value follows what the server reports.
                sm.setStringData("notify",j.optString("type"));
                AppMethods.showToast(getActivity(),j.optString("message"));
            }else{
                String message = j.optString("message");
                AppMethods.showToast(getActivity(),message);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }




    @Override
    public void onAsyncHttpResponseGet(String response, String apitype, boolean checkTokenRegeration) throws JSONException {
        switch (apitype) {
            // Matches the name passed to postAsyncHttp in notificationSettingsUpdate.
            case "notification_settings_update":
                notificationSettingsUpdateJson(response);
                break;


        }

    }

    @Override
    public void onupdate(int granted, int total) throws JSONException {

    }
}
