/*
 * A form that sends the user's typed message, together with the session user id and language, to
 * the "contactsend" endpoint. The fragment is its own response listener and shows the server
 * message in a toast after the reply.
 */
package com.mv.manyamvoice.home;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAdminFragment extends Fragment implements AsyncHttpResponse.AsyncHttpResponseListener {

    EditText contact_et;
    FloatingActionButton contact_fab;

    SessionManager sm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contact_admin, container, false);

        sm = new SessionManager(getActivity());
        contact_et = view.findViewById(R.id.contact_et);
        contact_fab = view.findViewById(R.id.contact_fab);

        contact_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected; text of only spaces passes and is sent as
                // typed.
                if (contact_et.getText().toString().isEmpty()) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.contact_msg), Toast.LENGTH_SHORT).show();
                } else {
                    contactApi();
                }
            }
        });

        return view;
    }

    public void contactApi() {
        if (AppMethods.isConnectingToInternet(getActivity())) {
            // The fragment passes itself as the listener, so the reply arrives in
            // onAsyncHttpResponseGet below.
            AsyncHttpResponse response = new AsyncHttpResponse(this, true);
            RequestParams params = new RequestParams();
            params.put("uid", sm.getuserID());
            params.put("message", contact_et.getText().toString());
            params.put("language", sm.getLanguage());
            response.postAsyncHttp("contactsend", params, "", false);
        } else {
            AppMethods.alertForNoInternet(getActivity());
        }
    }

    @Override
    public void onupdate(int bytesWritten, int totalSize) throws JSONException {

    }

    @Override
    public void onAsyncHttpResponseGet(String response, String requestType, boolean flag) throws JSONException {
        // Only "contactsend" is sent from here, so any other type is ignored.
        switch (requestType) {
            case "contactsend":
                contactJson(response);
                break;
        }
    }

    public void contactJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");
            if (status.equals("success")) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                // The field is cleared only on success, so after a failure the text is still there
                // to send again.
                contact_et.setText("");
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
