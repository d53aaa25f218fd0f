/*
 * Registers a new user. The screen fills a four-level location cascade (state, district, mandal,
 * village) from the server, checks the form and posts the sign-up, then stores the returned
 * profile and opens OTP verification. Every request goes through AsyncHttpResponse with this
 * activity as listener, and onAsyncHttpResponseGet routes each reply by its path name to the
 * matching parser. Each parser rebuilds its spinner with a prompt row at position 0 and installs a
 * selection listener that stores the chosen id and requests the next level down. The language
 * switch writes the chosen language to the session and recreates the screen.
 */
package com.mv.manyamvoice.registartion;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.model.StateModel;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for HTTP replies, clicks and the language switch, so all three kinds
 * of callback read and write the same fields below.
 */
public class SignUp extends AppCompatActivity implements
        AsyncHttpResponse.AsyncHttpResponseListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The field named for email holds the phone number: setIntentData fills it from the
     * phonenumber extra, validateData checks its length, and signUp sends it as the second form
     * value.
     */
    EditText signup_uname_et, signup_email_et, signup_pwd_et,
            signup_cpwd_et;
    FloatingActionButton activity_getsignup;
    CheckBox TandC_cv;
    TextView TandC_tv;
    TextView alreadyac;
    AppCompatSpinner signup_state_sp, signup_dis_sp, signup_mandal_sp,
            signup_city_sp;
    LinearLayout signup_dis_ll, signup_mandal_ll, signup_city_ll;
    /**
     * Server ids of the current location picks. An empty string means no pick at that level, and
     * each level's listener sets it back to empty when its prompt row is chosen. validateData
     * refuses to sign up while any of the four is empty.
     */
    String stateID = "";
    String cityID = "";
    String districtID = "";
    String mandalID = "";
    /**
     * Firebase instance token, copied into the session in initData and sent with the sign-up
     * request.
     */
    String deviceID = "";
    SessionManager session;
    SwitchCompat lan_switch;
    private static final String TAG = "SignUp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        initData();
    }

    /**
     * Binds views and listeners, then prefills the phone field and starts the state request.
     * setbuttonChecked runs before the switch listener is attached, so setting the switch's
     * starting position does not reach onCheckedChanged and does not restart the screen.
     */
    public void initData() {
        session = new SessionManager(this);
        deviceID = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "initData: " + deviceID);
        session.setDeviceID(deviceID);
        lan_switch = findViewById(R.id.content_toggle_lan_switch);
        setbuttonChecked();
        lan_switch.setOnCheckedChangeListener(this);
        signup_uname_et = findViewById(R.id.activity_signup_name_et);
        signup_email_et = findViewById(R.id.activity_signup_email_et);
        signup_pwd_et = findViewById(R.id.activity_signup_pwd_et);
        signup_cpwd_et = findViewById(R.id.activity_signup_cpwd_et);
        activity_getsignup = findViewById(R.id.activity_getsignup);
        TandC_cv = findViewById(R.id.activity_signup_termsandcond_cv);
        TandC_tv = findViewById(R.id.activity_signup_termsandcond_tv);
        signup_state_sp = findViewById(R.id.signup_state_sp);
        signup_dis_sp = findViewById(R.id.signup_dis_sp);
        signup_mandal_sp = findViewById(R.id.signup_mandal_sp);
        signup_city_sp = findViewById(R.id.signup_city_sp);
        signup_dis_ll = findViewById(R.id.signup_dis_ll);
        signup_mandal_ll = findViewById(R.id.signup_mandal_ll);
        signup_city_ll = findViewById(R.id.signup_city_ll);
        alreadyac = findViewById(R.id.activity_signup_alreadyac);
        TandC_tv.setOnClickListener(this);
        alreadyac.setOnClickListener(this);
        activity_getsignup.setOnClickListener(this);
        setIntentData();
        getStates();

    }

    /**
     * Maps the current locale to the switch. A locale string of exactly "te" turns the switch off,
     * and any other value (for example "en" or "te_IN") turns it on. This matches
     * onCheckedChanged, where off means Telugu.
     */
    private void setbuttonChecked() {
        if (getResources().getConfiguration().locale.toString().equals("te")) {
            lan_switch.setChecked(false);
        } else {
            lan_switch.setChecked(true);
        }

    }

    /**
     * Each fetch checks connectivity first; without it an alert is shown, nothing is sent, and the
     * spinner keeps its old items. The first argument to postAsyncHttp is also the key that
     * onAsyncHttpResponseGet switches on, so the two strings must stay equal.
     */
    public void getStates() {
        if (AppMethods.isConnectingToInternet(this)) {
            new AsyncHttpResponse(this, false).postAsyncHttp("getstates", RestMethods.getStateparams(this), "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    /**
     * Asks for the districts of one state id; the reply arrives in getDistrictsJson.
     */
    public void getDistricts(final String state) {
        if (AppMethods.isConnectingToInternet(this)) {
            new AsyncHttpResponse(this, false).postAsyncHttp("getdistricts",
                    RestMethods.getDistrictparams(this, state),
                    "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    public void getMandals(final String district) {
        if (AppMethods.isConnectingToInternet(this)) {
            new AsyncHttpResponse(this, false).postAsyncHttp("getmandals",
                    RestMethods.getMandalparams(this, district),
                    "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    /**
     * Sends the mandal id through getVillageparams on the path getcities; the reply lands in
     * getCityJson.
     */
    public void getCitys(final String mandal) {
        if (AppMethods.isConnectingToInternet(this)) {
            new AsyncHttpResponse(this, false).postAsyncHttp("getcities",
                    RestMethods.getVillageparams(this, mandal),
                    "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    /**
     * Parses a reply of the form {status, result}, where result is read as text with optString and
     * reparsed as a JSON array of states. Row 0 of the spinner is the localized prompt, so spinner
     * position p maps to arrayList index p - 1: with three states, position 3 gives the third
     * state's id. A status other than success, or any parse error, leaves the spinner untouched;
     * errors are only printed.
     */
    public void getStatesJson(String response) {
        try {
            final JSONObject json = new JSONObject(response);
            if (json.optString("status").equals("success")) {
                String responceString = json.optString("result");
                JSONArray array = new JSONArray(responceString);
                List<String> stringValues = new ArrayList<>();
                final ArrayList<StateModel> arrayList = new ArrayList<>();
                stringValues.add(getResources().getString(R.string.state));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    String state_id = object.optString("state_id");
                    String state_name = object.optString("state_name");
                    stringValues.add(state_name);
                    StateModel state = new StateModel();
                    state.setState_id(state_id);
                    state.setState_name(state_name);
                    arrayList.add(state);
                    // The adapter wraps the same stringValues list that keeps growing, so each
                    // pass sets an adapter holding every name read so far; after the loop the
                    // spinner shows the prompt and all states.
                    ArrayAdapter<String> ad
                            = new ArrayAdapter<String>(
                            this, R.layout.cust_type_spinner, stringValues) {
                        public View getView(int position, View convertView,
                                            ViewGroup parent) {
                            return super.getView(position, convertView, parent);
                        }

                    };

                    signup_state_sp.setAdapter(ad);
                }
                // Choosing the prompt clears stateID and hides the three lower rows. Choosing a
                // state shows the district row, moves the lower spinners back to their prompts and
                // requests that state's districts.
                signup_state_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            stateID = "";
                            signup_dis_ll.setVisibility(View.GONE);
                            signup_mandal_ll.setVisibility(View.GONE);
                            signup_city_ll.setVisibility(View.GONE);
                        } else {
                            stateID = arrayList.get(position - 1).getState_id();
                            signup_dis_ll.setVisibility(View.VISIBLE);
                            // The lower spinners return to their prompt rows. validateData rejects
                            // any spinner left at position 0, so a district, mandal or village
                            // from an earlier state cannot be submitted unless it is picked again.
                            signup_dis_sp.setSelection(0);
                            signup_mandal_sp.setSelection(0);
                            signup_city_sp.setSelection(0);
                            getDistricts(stateID);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same scheme as getStatesJson, with the district keys id and districtname, and
     * position p maps to index p - 1. Each successful reply replaces the spinner's listener with
     * one bound to that reply's list, so an id is looked up in the list currently on screen.
     */
    public void getDistrictsJson(String response) {
        try {
            final JSONObject json = new JSONObject(response);
            if (json.optString("status").equals("success")) {
                String responceString = json.optString("result");
                JSONArray array = new JSONArray(responceString);
                List<String> stringValues = new ArrayList<>();
                final ArrayList<StateModel> arrayList = new ArrayList<>();
                stringValues.add(getResources().getString(R.string.district));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    String state_id = object.optString("id");
                    String state_name = object.optString("districtname");
                    stringValues.add(state_name);
                    StateModel state = new StateModel();
                    state.setState_id(state_id);
                    state.setState_name(state_name);
                    arrayList.add(state);
                    ArrayAdapter<String> ad
                            = new ArrayAdapter<String>(
                            this, R.layout.cust_type_spinner, stringValues) {
                        public View getView(int position, View convertView,
                                            ViewGroup parent) {
                            return super.getView(position, convertView, parent);
                        }

                    };

                    signup_dis_sp.setAdapter(ad);
                }
                // An empty reply leaves only the prompt, so no stale row of the last choice
                // stays selectable.
                if (arrayList.isEmpty()) {
                    signup_dis_sp.setAdapter(new ArrayAdapter<String>(this, R.layout.cust_type_spinner, stringValues));
                }
                signup_dis_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The prompt clears districtID and hides the mandal and village rows; a
                        // district shows the mandal row, resets the lower spinners and requests
                        // its mandals.
                        if (position == 0) {
                            districtID = "";
                            signup_mandal_ll.setVisibility(View.GONE);
                            signup_city_ll.setVisibility(View.GONE);
                        } else {
                            districtID = arrayList.get(position - 1).getState_id();
                            signup_mandal_ll.setVisibility(View.VISIBLE);
                            signup_mandal_sp.setSelection(0);
                            signup_city_sp.setSelection(0);
                            getMandals(districtID);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the mandal reply with the keys mandalid and mandalname, using the same mapping from
     * position to list index as the other levels.
     */
    public void getMandalsJson(String response) {
        try {
            final JSONObject json = new JSONObject(response);
            if (json.optString("status").equals("success")) {
                String responceString = json.optString("result");
                JSONArray array = new JSONArray(responceString);
                List<String> stringValues = new ArrayList<>();
                final ArrayList<StateModel> arrayList = new ArrayList<>();
                stringValues.add(getResources().getString(R.string.mandal));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    String state_id = object.optString("mandalid");
                    String state_name = object.optString("mandalname");
                    stringValues.add(state_name);
                    StateModel state = new StateModel();
                    state.setState_id(state_id);
                    state.setState_name(state_name);
                    arrayList.add(state);
                    ArrayAdapter<String> ad
                            = new ArrayAdapter<String>(
                            this, R.layout.cust_type_spinner, stringValues) {
                        public View getView(int position, View convertView,
                                            ViewGroup parent) {
                            return super.getView(position, convertView, parent);
                        }

                    };

                    signup_mandal_sp.setAdapter(ad);
                }
                // An empty reply leaves only the prompt, so no stale row of the last choice
                // stays selectable.
                if (arrayList.isEmpty()) {
                    signup_mandal_sp.setAdapter(new ArrayAdapter<String>(this, R.layout.cust_type_spinner, stringValues));
                }
                signup_mandal_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The prompt clears mandalID and hides the village row; a mandal shows the
                        // village row and requests its villages.
                        if (position == 0) {
                            mandalID = "";
                            signup_city_ll.setVisibility(View.GONE);
                        } else {
                            mandalID = arrayList.get(position - 1).getState_id();
                            signup_city_ll.setVisibility(View.VISIBLE);
                            signup_city_sp.setSelection(0);
                            getCitys(mandalID);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

    }

    /**
     * Parses the village reply with the keys cityid and cityname. This is the last level, so a
     * pick only sets cityID and requests nothing further.
     */
    public void getCityJson(String response) {
        try {
            final JSONObject json = new JSONObject(response);
            if (json.optString("status").equals("success")) {
                String responceString = json.optString("result");
                JSONArray array = new JSONArray(responceString);
                List<String> stringValues = new ArrayList<>();
                final ArrayList<StateModel> arrayList = new ArrayList<>();
                stringValues.add(getResources().getString(R.string.village));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    String state_id = object.optString("cityid");
                    String state_name = object.optString("cityname");
                    stringValues.add(state_name);
                    StateModel state = new StateModel();
                    state.setState_id(state_id);
                    state.setState_name(state_name);
                    arrayList.add(state);
                    ArrayAdapter<String> ad
                            = new ArrayAdapter<String>(
                            this, R.layout.cust_type_spinner, stringValues) {
                        public View getView(int position, View convertView,
                                            ViewGroup parent) {
                            return super.getView(position, convertView, parent);
                        }

                    };

                    signup_city_sp.setAdapter(ad);
                }
                // An empty reply leaves only the prompt, so no stale row of the last choice
                // stays selectable.
                if (arrayList.isEmpty()) {
                    signup_city_sp.setAdapter(new ArrayAdapter<String>(this, R.layout.cust_type_spinner, stringValues));
                }
                signup_city_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            cityID = "";
                        } else {
                            cityID = arrayList.get(position - 1).getState_id();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes this screen directly and reports the key as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks run in order and stop at the first failure, which gets its own message: connectivity,
     * name, phone present, phone length, the four ids, the four spinner positions, then the terms
     * box. signUp is called only when every check passes. The length test rejects both a
     * 9-character and an 11-character trimmed entry.
     */
    public void validateData() {
        if (!AppMethods.isConnectingToInternet(this)) {
            AppMethods.alertForNoInternet(this);
        } else if (signup_uname_et.getText().toString().trim().isEmpty()) {
            AppMethods.showToast(this, getResources().getString(R.string.validate_name));
        } else if (signup_email_et.getText().toString().trim().isEmpty()) {
            AppMethods.showToast(this, getResources().getString(R.string.validate_email));
        } else if (signup_email_et.getText().toString().trim().length() > 10 || signup_email_et.getText().toString().trim().length() < 10) {
            // the phone number must have exactly 10 characters
            AppMethods.alertWithOk(SignUp.this, getResources().getString(R.string.validate_phone_number));
        }
        else if (stateID.isEmpty()) {
            // The same validate_details message covers all eight location checks, so the message
            // does not say which level is missing.
            AppMethods.showToast(this, getResources().getString(R.string.validate_details));
        } else if (districtID.isEmpty()) {
            AppMethods.showToast(this, getResources().getString(R.string.validate_details));
        } else if (mandalID.isEmpty()) {
            AppMethods.showToast(this, getResources().getString(R.string.validate_details));
        } else if (cityID.isEmpty()) {
            AppMethods.showToast(this, getResources().getString(R.string.validate_details));
        } else if (signup_state_sp.getSelectedItemPosition() == 0) {
            // The position checks back up the id checks: an id left over from an earlier pick does
            // not pass while its spinner shows the prompt row.
            AppMethods.showToast(this, getResources().getString(R.string.validate_details));
        } else if (signup_dis_sp.getSelectedItemPosition() == 0) {
            AppMethods.showToast(this, getResources().getString(R.string.validate_details));
        } else if (signup_mandal_sp.getSelectedItemPosition() == 0) {
            AppMethods.showToast(this, getResources().getString(R.string.validate_details));
        } else if (signup_city_sp.getSelectedItemPosition() == 0) {
            AppMethods.showToast(this, getResources().getString(R.string.validate_details));
        } else if (!TandC_cv.isChecked()) {
            AppMethods.showToast(this, getResources().getString(R.string.validate_checkbox));
        } else {
            signUp();
        }
        }


    /**
     * Sends the trimmed name, phone and password along with the four location ids and the deviceID
     * field, and the other arguments pass through unchanged. The log line reads the session's copy
     * of the token, which initData set from the same value.
     */
    public void signUp() {
        Log.e(TAG, "signUp: " + session.getDeviceID());
        new AsyncHttpResponse(this, true).postAsyncHttp("signup",
                RestMethods.getSignupParams(this,
                        signup_uname_et.getText().toString().trim(),
                        signup_email_et.getText().toString().trim(),
                        signup_pwd_et.getText().toString().trim(), "1", "1",
                        deviceID, "value", stateID, mandalID, districtID, cityID),
                "",
                false);
    }

    /**
     * On success, stores the returned user and opens VerifyOTP, leaving this screen on the stack.
     * Otherwise, the server's message is shown. A reply without a result object makes
     * getJSONObject throw; the exception is caught and printed, so nothing is saved and no screen
     * opens.
     */
    public void signupJson(String response) {
        try {
            final JSONObject json = new JSONObject(response);
            if (json.optString("status").equals("success")) {
                saveData(json.getJSONObject("result"));
                startActivity(new Intent(this, VerifyOTP.class));

            } else {
                AppMethods.showToast(this, json.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the profile into the session: block_status is reset to 0, the push flag is stored
     * under notify and passed again as the last userDetails value, and the user type is stored.
     * Keys missing from the reply become empty strings through optString. The locale is then
     * switched to the stored language so the following screens use it.
     */
    public void saveData(JSONObject json) {
        try {
            session.setStringData("block_status", "0");
            session.setStringData("notify", json.optString("city_push_status"));
            session.setStringData("user_type", json.optString("user_type"));
            session.userDetails(json.optString("uid"),
                    json.optString("name"),
                    json.optString("phonenumber"),
                    json.optString("password"),
                    json.optString("state"),
                    json.optString("district"),
                    json.optString("mandal"),
                    json.optString("city"),
                    json.optString("language"),
                    "",
                    json.optString("city_push_status"));
            AppMethods.setLocale(this, session.getLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Switch off selects Telugu ("te") and on selects English. The session value drives setLocale,
     * and then the screen is recreated so its texts load in the new language.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.content_toggle_lan_switch) {
            if (!isChecked) {
                session.setLanguage("te");
            } else {
                session.setLanguage("en");
            }

            AppMethods.setLocale(this, session.getLanguage());
            restartApp();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Restarts this activity with its own intent, so setIntentData fills in the phone extra again.
     * The zero transitions make the swap appear instant.
     */
    public void restartApp() {
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Without the phonenumber extra, the phone field is left empty.
     */
    public void setIntentData() {
        String phoneNum = getIntent().getStringExtra("phonenumber");
        signup_email_et.setText(phoneNum);
    }

    /**
     * The sign-up button validates and then posts; the already-have-an-account link opens Login
     * with allowPer set to 0; the terms text opens TermsAndConditions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_getsignup:
                validateData();
                break;
            case R.id.activity_signup_alreadyac:
                Intent intent = new Intent(this, Login.class);
                intent.putExtra("allowPer", "0");
                startActivity(intent);
                break;
            case R.id.activity_signup_termsandcond_tv:
                startActivity(new Intent(this, TermsAndConditions.class));
                break;
        }
    }

    @Override
    public void onupdate(int bytesWritten, int totalSize) throws JSONException {

    }

    /**
     * Routes each reply by the path string that was passed to postAsyncHttp; a path not listed
     * here is ignored.
     */
    @Override
    public void onAsyncHttpResponseGet(String result, String path, boolean flag) throws JSONException {
        switch (path) {
            case "getstates":
                getStatesJson(result);
                break;
            case "getcities":
                getCityJson(result);
                break;
            case "getmandals":
                getMandalsJson(result);
                break;
            case "getdistricts":
                getDistrictsJson(result);
                break;
            case "signup":
                signupJson(result);
                break;
        }

    }


    /**
     * Opens Login with the main action and home category instead of closing this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, Login.class);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }
}
