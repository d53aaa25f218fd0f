/*
 * Lets a visitor sign in as a guest by choosing a state, district, mandal and city from four
 * chained spinners, then posting that choice with the device token. onCreate asks for the state
 * list. Each lookup reply fills one spinner through onAsyncHttpResponseGet, and picking a real row
 * there stores its ID, shows the next level and requests that level's list. The four ID fields are
 * the shared state: a prompt row sets its ID back to empty, and validation sends the guest login
 * only when all four are filled. A successful reply is copied into SessionManager before Welcome
 * opens, and the language switch restarts the screen in the chosen locale.
 */
package com.mv.manyamvoice.registartion;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.model.StateModel;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, switch and HTTP-reply listener, so every request made here reports back
 * to onAsyncHttpResponseGet on this instance.
 */
public class GuestLoginActivity extends AppCompatActivity implements View.OnClickListener, AsyncHttpResponse.AsyncHttpResponseListener, CompoundButton.OnCheckedChangeListener {
    FloatingActionButton guest_done_fab;
    SwitchCompat guest_language_sc;
    /**
     * Wrappers of the lower three spinners; each stays hidden until a real row is picked one level
     * up.
     */
    LinearLayout guest_dis_ll,guest_mandal_ll,guest_city_ll;
    AppCompatSpinner guest_state_sp,guest_dis_sp,guest_mandal_sp,guest_city_sp;
    /**
     * An empty string means nothing is chosen at that level: validation treats it as missing, and
     * each spinner's prompt row resets its ID to it. deviceID is replaced in initUI by the
     * Firebase token, which can be null when none has been issued yet.
     */
    String stateID = "",cityID = "",districtID = "",mandalID = "",deviceID = "";
    /**
     * Holds the language and, after a successful reply, the guest's profile.
     */
    SessionManager sm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_login);
        initUI();
        // The state list is requested as soon as the views exist; its reply builds the first
        // spinner, and the rest of the chain follows from selections.
        getStates();
    }

    private void initUI() {
        sm = new SessionManager(this);
        deviceID = FirebaseInstanceId.getInstance().getToken();
        guest_language_sc = findViewById(R.id.guest_language_sc);
        guest_state_sp = findViewById(R.id.guest_state_sp);
        guest_dis_sp = findViewById(R.id.guest_dis_sp);
        guest_mandal_sp = findViewById(R.id.guest_mandal_sp);
        guest_city_sp = findViewById(R.id.guest_city_sp);
        guest_done_fab = findViewById(R.id.guest_done_fab);
        guest_dis_ll = findViewById(R.id.guest_dis_ll);
        guest_mandal_ll = findViewById(R.id.guest_mandal_ll);
        guest_city_ll = findViewById(R.id.guest_city_ll);
        // The switch is set to match the current locale before its listener is attached; in the
        // other order this setChecked could fire onCheckedChanged and restart the screen while it
        // is still being built.
        setbuttonChecked();
        guest_language_sc.setOnCheckedChangeListener(this);
        guest_done_fab.setOnClickListener(this);
    }

    // Switch off means Telugu, on means English
    private void setbuttonChecked() {
        Configuration config = getResources().getConfiguration();
        // Only a locale string of exactly "te" counts as Telugu; one with a region, such as te_IN,
        // leaves the switch on.
        if (config.locale.toString().equals("te")) {
            guest_language_sc.setChecked(false);
        } else {
            guest_language_sc.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean is_checked) {
        if (compoundButton.getId() == R.id.guest_language_sc) {
            if (!is_checked) {
                sm.setLanguage("te");
            } else {
                sm.setLanguage("en");
            }
            // The new language is applied first and the screen then restarted, so the layout is
            // inflated again with strings for that locale.
            AppMethods.setLocale(this, sm.getLanguage());
            restartApp();
        }
    }

    public void validation(){
        // The checks run top-down and show the same message whichever ID is missing, so a guest
        // with a state but no district sees the same toast as one with nothing chosen; the request
        // goes out only when all four are non-empty.
        if (stateID.isEmpty()){
            AppMethods.showToast(this,getResources().getString(R.string.validate_details));
        }else if (districtID.isEmpty()){
            AppMethods.showToast(this,getResources().getString(R.string.validate_details));
        }else if (mandalID.isEmpty()){
            AppMethods.showToast(this,getResources().getString(R.string.validate_details));
        }else if (cityID.isEmpty()){
            AppMethods.showToast(this,getResources().getString(R.string.validate_details));
        }else
            guestLogin();
    }

    public void guestLogin() {
        if (AppMethods.isConnectingToInternet(this)) {
            AsyncHttpResponse ahttp = new AsyncHttpResponse(this, true);
            RequestParams param = new RequestParams();

            // Sent with a fixed device type, an empty authorization and an active status of 1; the
            // reply comes back under the name "guestLogin" and is routed to guestLoginResponse.
            param.put("devicetype", "1");
            param.put("deviceid", deviceID);
            param.put("authorization", "");
            param.put("state", stateID);
            param.put("mandal", mandalID);
            param.put("district", districtID);
            param.put("city", cityID);
            param.put("language", sm.getLanguage());
            param.put("activestatus", 1L);

            ahttp.postAsyncHttp("guestLogin", param, "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    public void guestLoginResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            // A reply whose status isn't "success" does nothing and shows no message, so the guest
            // stays on this screen.
            if (jsonObj.optString("status").equals("success")) {
                // "result" is read as text and parsed again, which works whether the server sends
                // it as a nested object or as a JSON string.
                JSONObject result = new JSONObject(jsonObj.optString("result"));
                // The server's values replace what was chosen locally, including the language set
                // by the switch.
                sm.LoggedIn();
                sm.setStringData("user_type",result.optString("user_type"));
                sm.setuserID(result.optString("uid"));
                sm.setLanguage(result.optString("language"));
                sm.setDeviceID(result.optString("deviceid"));
                sm.setStringData("notify",result.optString("city_push_status"));
                sm.setState(result.optString("state"));
                sm.setMandal(result.optString("mandal"));
                sm.setDistrict(result.optString("district"));
                sm.setCity(result.optString("city"));
                // The returned language is applied before Welcome opens, and finish removes this
                // screen so back doesn't return to it.
                AppMethods.setLocale(getBaseContext(), sm.getLanguage());
                startActivity(new Intent(this,Welcome.class));
                finish();
            }
        } catch (Exception e) {
            // Malformed JSON is only logged; nothing is shown to the guest.
            e.printStackTrace();
        }
    }

    /**
     * Each lookup builds its parameters through RestMethods and tags the request with a name. The
     * reply arrives asynchronously, so the spinner fills later, not when this returns. Without a
     * connection, only the no-internet alert appears and the spinner stays as it was.
     */
    public void getStates() {
        if (AppMethods.isConnectingToInternet(this)) {
            AsyncHttpResponse ahttp = new AsyncHttpResponse(this, false);
            RequestParams params = RestMethods.getStateparams(this);
            ahttp.postAsyncHttp("getstates", params, "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    /**
     * Called from the state listener with the chosen stateID; its reply is parsed by
     * getDistrictsJson.
     */
    public void getDistricts(String stateId) {
        if (AppMethods.isConnectingToInternet(this)) {
            AsyncHttpResponse ahttp = new AsyncHttpResponse(this, false);
            RequestParams params = RestMethods.getDistrictparams(this, stateId);
            ahttp.postAsyncHttp("getdistricts", params, "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    /**
     * Called from the district listener; its reply goes to getMandalsJson.
     */
    public void getMandals(String districtId) {
        if (AppMethods.isConnectingToInternet(this)) {
            AsyncHttpResponse ahttp = new AsyncHttpResponse(this, false);
            RequestParams params = RestMethods.getMandalparams(this, districtId);
            ahttp.postAsyncHttp("getmandals", params, "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    public void getCitys(String mandalId) {
        if (AppMethods.isConnectingToInternet(this)) {
            AsyncHttpResponse ahttp = new AsyncHttpResponse(this, false);
            // Cities use the village parameters and the "getcities" name, which routes to
            // getCityJson.
            RequestParams params = RestMethods.getVillageparams(this, mandalId);
            ahttp.postAsyncHttp("getcities", params, "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the floating button is handled, and it runs validation rather than the login
            // directly.
            case R.id.guest_done_fab:
                validation();
                break;
        }
    }

    /**
     * Upload progress from the HTTP helper isn't used here.
     */
    @Override
    public void onupdate(int bytesWritten, int totalSize) throws JSONException {

    }

    public void getStatesJson(String responses) {
        try {
            JSONObject jsonObject = new JSONObject(responses);
            String status = jsonObject.optString("status");
            if (status.equals("success")) {
                String result = jsonObject.optString("result");
                JSONArray jsonArray = new JSONArray(result);

                // Spinner entries start with a prompt, so item positions are offset by one from the models
                final List<String> clist = new ArrayList<>();
                final ArrayList<StateModel> list = new ArrayList<>();
                clist.add(getResources().getString(R.string.state));
                // Example: a reply of two states A and B gives clist [prompt, A, B] and list [A,
                // B], so spinner position 2 maps to list.get(1), state B.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                    String state_id = jsonObj.optString("state_id");
                    String state_name = jsonObj.optString("state_name");

                    clist.add(state_name);
                    StateModel model = new StateModel();
                    model.setState_id(state_id);
                    model.setState_name(state_name);
                    list.add(model);

                    // A new adapter over the growing clist is set on each pass, so after the loop
                    // the spinner holds the prompt and every name; with an empty array, no adapter
                    // is set here at all.
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.cust_type_spinner, clist) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            return super.getView(position, convertView, parent);
                        }
                    };
                    guest_state_sp.setAdapter(arrayAdapter);
                }
                // The listener is attached after the loop and captures this reply's list, so
                // positions index the models that built the current adapter.
                guest_state_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                        // The prompt row clears stateID and hides all three lower levels.
                        if (pos == 0) {
                            stateID = "";
                            guest_dis_ll.setVisibility(View.GONE);
                            guest_mandal_ll.setVisibility(View.GONE);
                            guest_city_ll.setVisibility(View.GONE);
                        } else {
                            stateID = list.get(pos - 1).getState_id();
                            guest_dis_ll.setVisibility(View.VISIBLE);
                            // The lower spinners go back to their prompt rows before the new
                            // district request, so a choice left over from the previous state
                            // isn't shown.
                            guest_dis_sp.setSelection(0);
                            guest_mandal_sp.setSelection(0);
                            guest_city_sp.setSelection(0);
                            getDistricts(stateID);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        } catch (Exception ex) {
            // Any parse error is only logged, leaving the spinner as it was.
            ex.printStackTrace();
        }
    }

    /**
     * StateModel is reused for districts: its state fields hold the district id and name from this
     * reply. Each new reply replaces the district adapter and listener, so earlier district lists
     * stop being used.
     */
    public void getDistrictsJson(String responses) {
        try {
            JSONObject jsonObject = new JSONObject(responses);
            String status = jsonObject.optString("status");
            if (status.equals("success")) {
                String result = jsonObject.optString("result");
                JSONArray jsonArray = new JSONArray(result);

                final List<String> clist = new ArrayList<>();
                final ArrayList<StateModel> list = new ArrayList<>();
                clist.add(getResources().getString(R.string.district));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                    String state_id = jsonObj.optString("id");
                    String state_name = jsonObj.optString("districtname");

                    clist.add(state_name);
                    StateModel model = new StateModel();
                    model.setState_id(state_id);
                    model.setState_name(state_name);
                    list.add(model);

                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.cust_type_spinner, clist) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            return super.getView(position, convertView, parent);
                        }
                    };
                    guest_dis_sp.setAdapter(arrayAdapter);
                }
                // An empty reply leaves only the prompt, so no stale row of the last choice
                // stays selectable.
                if (list.isEmpty()) {
                    guest_dis_sp.setAdapter(new ArrayAdapter<String>(this, R.layout.cust_type_spinner, clist));
                }
                guest_dis_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                        // Choosing the prompt clears districtID and hides mandal and city.
                        // mandalID and cityID keep their values until those spinners change, but
                        // validation still stops at the empty district.
                        if (pos == 0) {
                            districtID = "";
                            guest_mandal_ll.setVisibility(View.GONE);
                            guest_city_ll.setVisibility(View.GONE);
                        } else {
                            // Example: with districts X and Y, picking row 1 sets districtID to
                            // X's id and requests X's mandals.
                            districtID = list.get(pos - 1).getState_id();
                            guest_mandal_ll.setVisibility(View.VISIBLE);
                            guest_mandal_sp.setSelection(0);
                            guest_city_sp.setSelection(0);
                            getMandals(districtID);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same shape as getDistrictsJson one level lower, reading mandalid and mandalname into the
     * reused model.
     */
    public void getMandalsJson(String responses) {
        try {
            JSONObject jsonObject = new JSONObject(responses);
            String status = jsonObject.optString("status");
            if (status.equals("success")) {
                String result = jsonObject.optString("result");
                JSONArray jsonArray = new JSONArray(result);

                final List<String> clist = new ArrayList<>();
                final ArrayList<StateModel> list = new ArrayList<>();
                clist.add(getResources().getString(R.string.mandal));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                    String state_id = jsonObj.optString("mandalid");
                    String state_name = jsonObj.optString("mandalname");

                    clist.add(state_name);
                    StateModel model = new StateModel();
                    model.setState_id(state_id);
                    model.setState_name(state_name);
                    list.add(model);

                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.cust_type_spinner, clist) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            return super.getView(position, convertView, parent);
                        }
                    };
                    guest_mandal_sp.setAdapter(arrayAdapter);
                }
                // An empty reply leaves only the prompt, so no stale row of the last choice
                // stays selectable.
                if (list.isEmpty()) {
                    guest_mandal_sp.setAdapter(new ArrayAdapter<String>(this, R.layout.cust_type_spinner, clist));
                }
                guest_mandal_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                        // The prompt clears mandalID and hides the city row.
                        if (pos == 0) {
                            mandalID = "";
                            guest_city_ll.setVisibility(View.GONE);
                        } else {
                            mandalID = list.get(pos - 1).getState_id();
                            guest_city_ll.setVisibility(View.VISIBLE);
                            guest_city_sp.setSelection(0);
                            getCitys(mandalID);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Last level of the chain: choosing a city only sets cityID and requests nothing further.
     */
    public void getCityJson(String responses) {
        try {
            JSONObject jsonObject = new JSONObject(responses);
            String status = jsonObject.optString("status");
            if (status.equals("success")) {
                String result = jsonObject.optString("result");
                JSONArray jsonArray = new JSONArray(result);

                final List<String> clist = new ArrayList<>();
                final ArrayList<StateModel> list = new ArrayList<>();
                clist.add(getResources().getString(R.string.village));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                    String state_id = jsonObj.optString("cityid");
                    String state_name = jsonObj.optString("cityname");

                    clist.add(state_name);
                    StateModel model = new StateModel();
                    model.setState_id(state_id);
                    model.setState_name(state_name);
                    list.add(model);

                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.cust_type_spinner, clist) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            return super.getView(position, convertView, parent);
                        }
                    };
                    guest_city_sp.setAdapter(arrayAdapter);
                }
                // An empty reply leaves only the prompt, so no stale row of the last choice
                // stays selectable.
                if (list.isEmpty()) {
                    guest_city_sp.setAdapter(new ArrayAdapter<String>(this, R.layout.cust_type_spinner, clist));
                }
                guest_city_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                        // The prompt row clears cityID, so validation stops at the city check.
                        if (pos == 0) {
                            cityID = "";
                        } else {
                            cityID = list.get(pos - 1).getState_id();
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onAsyncHttpResponseGet(String response, String request_name, boolean flag) throws JSONException {
        // Routes each reply by the name given to postAsyncHttp, and any name without a case here
        // is ignored. A new request therefore needs both a matching string and a case.
        switch (request_name) {
            case "getstates":
                getStatesJson(response);
                break;
            case "getdistricts":
                getDistrictsJson(response);
                break;
            case "getmandals":
                getMandalsJson(response);
                break;
            case "getcities":
                getCityJson(response);
                break;
            case "guestLogin":
                guestLoginResponse(response);
                break;
        }
    }

    /**
     * Starts a new copy of this screen with no transition animation and finishes this one.
     */
    public void restartApp() {
        // Zero animations are set both before starting and after finishing, so neither the new
        // copy's entrance nor this one's exit is animated.
        overridePendingTransition(0, 0);
        // getIntent is reused, so the new copy gets the same extras as this one.
        startActivity(getIntent());
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Login is started with the MAIN action and HOME category added; super isn't called, so
        // back doesn't finish this screen itself.
        Intent intent = new Intent(this, Login.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
}
