/*
 * Runs a screen of four linked spinners (state, district, mandal, city) from which the user picks
 * a location and saves it to the server and the session. Each level's list is loaded by a POST
 * whose success handler rebuilds that list with a placeholder row at index 0. The rebuild then
 * preselects the row whose id matches the one in SessionManager and, for the upper three levels,
 * requests the next level for that id. Picking a row stores its id in a field, empties every lower
 * list and requests the next level. The floating button checks that no spinner is on its
 * placeholder, posts the four ids, and on a success reply copies them into the session and opens
 * Welcome.
 */
package com.mv.manyamvoice.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.handlers.CityAdapter;
import com.mv.manyamvoice.handlers.DistrictAdapter;
import com.mv.manyamvoice.handlers.MandelAdapter;
import com.mv.manyamvoice.handlers.StateAdapter;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity showing the list of locations. like select state, district, mandal, city.
 */
public class Location extends AppCompatActivity implements
        AsyncHttpResponse.AsyncHttpResponseListener{

    /**
     * Tag for the Log calls in this activity.
     */
    private static final String TAG = "Location";

    ImageView save_json;
    /**
     * One spinner per level; each listener indexes the matching list below by spinner position, so
     * list and adapter must stay in step.
     */
    Spinner state_sp,dist_sp,mandal_sp,city_sp;

    /**
     * Id of the row picked in each spinner; empty until the first selection, then "0" while the
     * placeholder row is chosen; updatelocation sends these four values.
     */
    String state="";
    String city="";
    String dist="";
    String mandal="";

    /**
     * Holds the saved state, district, mandal and city ids used to preselect rows and written back
     * by Savelocation.
     */
    SessionManager session;
    StateAdapter  stateadapter;
    /**
     * Rows of states keyed by "state_id", "name" and "statuscode"; index 0 is the placeholder with
     * id "0".
     */
    ArrayList<HashMap<String, Object>> state_list;

    DistrictAdapter distadapter;
    /**
     * District rows use the id key "id" and also carry "stateid".
     */
    ArrayList<HashMap<String, Object>> dist_list;

    MandelAdapter  manderadapter;
    /**
     * Mandal rows use the id key "mandalid" and also carry "district_id".
     */
    ArrayList<HashMap<String, Object>> madal_list;

    CityAdapter  cityadapter;
    /**
     * City rows use the id key "cityid" and also carry "mandal_id".
     */
    ArrayList<HashMap<String, Object>> city_list;

    /**
     * Scratch row reused by every save method while it builds a list; it is reassigned for each
     * row, so lists never share one map.
     */
    HashMap<String, Object> map;

    /**
     * Sets up the toolbar and button, then builds the spinners and starts the loads in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        session = new SessionManager(Location.this);

        // getSupportActionBar only returns the toolbar after setSupportActionBar above, so these
        // two calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving only starts from this button, through the placeholder checks in
                // ValidationLocation.
                ValidationLocation();
            }
        });
        initData();
    }

    /**
     * The toolbar's up arrow acts like the back key; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the four lists before any request can fill them, wires the cascading listeners, then
     * starts the loads.
     */
    private void initData() {
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_location));

        state_list = new ArrayList<>();
        dist_list = new ArrayList<>();
        madal_list = new ArrayList<>();
        city_list = new ArrayList<>();

        state_sp = findViewById(R.id.activity_signup_state_sp);
        dist_sp = findViewById(R.id.activity_signup_dist_sp);
        mandal_sp = findViewById(R.id.activity_signup_mandel_sp);
        city_sp = findViewById(R.id.activity_signup_city_sp);

        // Choosing a state resets everything below it and loads that state's districts.
        state_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a real row is flagged; choosing the placeholder leaves the flags as they
                // were.
                if(position!=0) {
                    update_list(position, state_list, 0);
                }
                // With the placeholder chosen this stores "0", which ValidationLocation later
                // rejects by position.
                state = state_list.get(position).get("state_id").toString();

                // Lower lists are emptied and their adapters told, so stale districts, mandals or
                // cities are not shown while the new districts load.
                dist_list.clear();
                madal_list.clear();
                city_list.clear();

                if(distadapter!=null){
                    distadapter.notifyDataSetChanged();
                }
                if(manderadapter!=null){
                    manderadapter.notifyDataSetChanged();
                }
                if(cityadapter!=null){
                    cityadapter.notifyDataSetChanged();
                }

                // Also runs for the placeholder, asking for districts of id "0".
                getDistrictList(state_list.get(position).get("state_id").toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // District works like state, one level down: it resets mandals and cities and loads
        // mandals.
        dist_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "onItemSelected d: "+dist_list.get(position).get("id").toString());

                if(position!=0){
                    update_list(position,dist_list,1);
                }
                dist = dist_list.get(position).get("id").toString();
                madal_list.clear();
                city_list.clear();
                if(manderadapter!=null){
                    manderadapter.notifyDataSetChanged();
                }
                if(cityadapter!=null){
                    cityadapter.notifyDataSetChanged();
                }
                getMandalList(dist_list.get(position).get("id").toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Mandal resets only the city list and loads cities for the chosen mandal id.
        mandal_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "onItemSelected m: "+madal_list.get(position).get("mandalid").toString());

                if(position!=0){
                    update_list(position,madal_list,2);
                }
                mandal = madal_list.get(position).get("mandalid").toString();
                city_list.clear();
                if(cityadapter!=null){
                    cityadapter.notifyDataSetChanged();
                }
                getCityList(madal_list.get(position).get("mandalid").toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // City is the last level, so it only flags the row and stores its id.
        city_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position!=0) {
                    update_list(position, city_list, 3);
                }
                city = city_list.get(position).get("cityid").toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // All four requests start at once, each lower level for the id saved in the session, so
        // the spinners fill from the saved location without waiting for the user; replies can
        // arrive in any order, and the save methods below request some levels again once their
        // preselection matches.
        getStatelist();
        getDistrictList(session.getState());
        getMandalList(session.getDistrict());
        getCityList(session.getMandal());
    }

    /**
     * Index 0 of every spinner is the placeholder row, so any level left on it shows the same
     * toast and nothing is sent; exceptions are only printed.
     */
    public void ValidationLocation() {
        try {
            if (state_sp.getSelectedItemPosition() == 0) {
                AppMethods.showToast(Location.this, getResources().getString(R.string.validate_sel_details));

            } else if (dist_sp.getSelectedItemPosition() == 0) {
                AppMethods.showToast(Location.this, getResources().getString(R.string.validate_sel_details));
            } else if (mandal_sp.getSelectedItemPosition() == 0) {
                AppMethods.showToast(Location.this, getResources().getString(R.string.validate_sel_details));

            } else if (city_sp.getSelectedItemPosition() == 0) {
                AppMethods.showToast(Location.this, getResources().getString(R.string.validate_sel_details));
            } else {
                // Reached only when all four spinners are on a real row.
                updatelocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the ids held in the four fields; the reply comes back through onAsyncHttpResponseGet,
     * which passes it to Savelocation by this request name.
     */
    public void updatelocation() {
        AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(Location.this, true);
        // getlocationParms takes its arguments in the order state, mandal, district, city, not the
        // order of the spinners.
        asyncHttpResponse.postAsyncHttp("updatelocation", RestMethods.getlocationParms(Location.this, state, mandal, dist, city), "", false);

    }

    /**
     * Parses the update reply; only a "status" of "success" changes the session.
     */
    public void Savelocation(String result) {
        try {
            JSONObject resObj = new JSONObject(result);
            if (resObj.optString("status").equals("success")) {
                // Ids are read again from the rows now selected in each spinner rather than from
                // the fields, e.g. state spinner on index 2 with state_list[2].state_id "5" stores
                // "5".
                session.setState(state_list.get(state_sp.getSelectedItemPosition()).get("state_id").toString());
                session.setDistrict(dist_list.get(dist_sp.getSelectedItemPosition()).get("id").toString());
                session.setMandal(madal_list.get(mandal_sp.getSelectedItemPosition()).get("mandalid").toString());
                session.setCity(city_list.get(city_sp.getSelectedItemPosition()).get("cityid").toString());
                AppMethods.showToast(Location.this, getResources().getString(R.string.location_update));
                // Opens Welcome with no flags, so this activity stays on the back stack.
                startActivity(new Intent(Location.this, Welcome.class));
            } else {
                // Shows the server's "message"; if that key is absent getString throws and the
                // catch only prints it.
                AppMethods.showToast(Location.this, resObj.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-------------------------- GET STATES -------------------------
    public void getStatelist() {
        // On a "success" status the "result" array becomes the state list; any other status or a
        // missing key leaves the current list untouched.
        RestBase.post("getstates", RestMethods.getStateparams(Location.this), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :" + response.toString());
                try {
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        JSONArray array = response.getJSONArray("result");
                        savestatelist(array);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The base handler still runs after the list is saved.
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                try {
                    // errorResponse can be null, which makes toString throw; the catch keeps the
                    // failure handler from crashing.
                    System.out.println("response :" + errorResponse.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    //-------------------------- GET DISTRICTS -------------------------
    public void getDistrictList(String state_id) {
        // Built for any id, including "0" or an empty session value; the server decides what a bad
        // id returns.
        RequestParams params = RestMethods.getDistrictparams(Location.this,state_id);
        Log.e(TAG, "getDistrictList: params : "+params );
        RestBase.post("getdistricts", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :" + response.toString());
                try {
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        JSONArray array = response.getJSONArray("result");
                        saveDistrictList(array);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                try {
                    System.out.println("response :" + errorResponse.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    //-------------------------- GET MANDALS -------------------------
    public void getMandalList(String district_id) {
        // Same flow as getDistrictList: on success the "result" array rebuilds the mandal list
        // through saveMandelList.
        RestBase.post("getmandals", RestMethods.getMandalparams(Location.this,district_id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :" + response.toString());
                try {
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        JSONArray array = response.getJSONArray("result");
                        saveMandelList(array);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                try {
                    System.out.println("response :" + errorResponse.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    //-------------------------- GET Citys -------------------------
    public void getCityList(String mandal_id) {
        // The request helper is getVillageparams, and a success reply rebuilds the city list
        // through saveCitylist.
        RestBase.post("getcities", RestMethods.getVillageparams(Location.this,mandal_id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :" + response.toString());
                try {
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        JSONArray array = response.getJSONArray("result");
                        saveCitylist(array);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                try {
                    System.out.println("response :" + errorResponse.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Rebuilds state_list in place, keeping the object the adapter and listeners use, and always
     * starts it with the placeholder row.
     */
    private void savestatelist(JSONArray array) {
        state_list.clear();
        map = new HashMap<>();
        map.put("state_id","0");
        map.put("name",  getResources().getString(R.string.state));
        map.put("statuscode",  "0");
        state_list.add(map);
        // A JSON object missing "state_id" or "state_name" throws before add, so that row is
        // skipped and the rest still load.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject c = array.getJSONObject(i);

                map = new HashMap<>();
                map.put("state_id", c.getString("state_id"));
                map.put("name", c.getString("state_name"));
                map.put("statuscode",  "0");
                state_list.add(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new adapter is made on each reply and set on the spinner, which can fire the state
        // listener again.
        stateadapter = new StateAdapter(Location.this, R.layout.list_item_addcat,state_list);
        state_sp.setAdapter(stateadapter);
        // Matches rows to the saved state id, e.g. saved "5" with ids ["0","3","5"] selects index
        // 2 and asks again for districts of "5"; no match leaves the placeholder shown; a repeated
        // id selects the last match and requests once per match.
        for (int i=0;i<state_list.size();i++){
            if(state_list.get(i).get("state_id").toString().equals(session.getState())){
                state_sp.setSelection(i);
                getDistrictList(session.getState());
            }
        }
    }

    /**
     * Same build as savestatelist for cities; preselection here only sets the spinner, as there is
     * no lower level to load.
     */
    private void saveCitylist(JSONArray array) {
        city_list.clear();
        map = new HashMap<>();
        map.put("cityid","0");
        map.put("name",  getResources().getString(R.string.village));
        map.put("mandal_id", "0");
        map.put("statuscode",  "0");
        city_list.add(map);
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject c = array.getJSONObject(i);

                map = new HashMap<>();
                map.put("cityid", c.getString("cityid"));
                map.put("name", c.getString("cityname"));
                map.put("mandal_id", c.getString("mandal_id"));
                map.put("statuscode",  "0");
                city_list.add(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cityadapter = new CityAdapter(Location.this, R.layout.list_item_addcat,city_list);
        city_sp.setAdapter(cityadapter);
        for (int i=0;i<city_list.size();i++){
            if(city_list.get(i).get("cityid").toString().equals(session.getCity())){
                city_sp.setSelection(i);
            }
        }
    }

    /**
     * Same build for mandals; a match with the saved mandal also requests its cities again.
     */
    private void saveMandelList(JSONArray array) {
        madal_list.clear();
        map = new HashMap<>();
        map.put("mandalid","0");
        map.put("name",  getResources().getString(R.string.mandal));
        map.put("district_id", "0");
        map.put("statuscode",  "0");
        madal_list.add(map);
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject c = array.getJSONObject(i);

                map = new HashMap<>();
                map.put("mandalid", c.getString("mandalid"));
                map.put("name", c.getString("mandalname"));
                map.put("district_id", c.getString("district_id"));
                map.put("statuscode",  "0");
                madal_list.add(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        manderadapter = new MandelAdapter(Location.this, R.layout.list_item_addcat,madal_list);
        mandal_sp.setAdapter(manderadapter);
        for (int i=0;i<madal_list.size();i++){
            if(madal_list.get(i).get("mandalid").toString().equals(session.getMandal())){
                mandal_sp.setSelection(i);
                getCityList(session.getMandal());
            }
        }
    }

    /**
     * Same build for districts; a match with the saved district also requests its mandals again.
     */
    private void saveDistrictList(JSONArray array) {
        dist_list.clear();
        map = new HashMap<>();
        map.put("id","0");
        map.put("name",  getResources().getString(R.string.district));
        map.put("stateid", "0");
        map.put("statuscode",  "0");
        dist_list.add(map);
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject c = array.getJSONObject(i);

                map = new HashMap<>();
                map.put("id", c.getString("id"));
                map.put("name", c.getString("districtname"));
                map.put("stateid", c.getString("stateid"));
                map.put("statuscode",  "0");
                dist_list.add(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        distadapter = new DistrictAdapter(Location.this, R.layout.list_item_addcat,dist_list);
        dist_sp.setAdapter(distadapter);
        for (int i=0;i<dist_list.size();i++){
            if(dist_list.get(i).get("id").toString().equals(session.getDistrict())){
                dist_sp.setSelection(i);
                getMandalList(session.getDistrict());
            }
        }
    }

    /**
     * Marks row pos with statuscode "1" and every other row "0", then refreshes the adapter chosen
     * by type: 0 state, 1 district, 2 mandal, 3 city.
     */
    public void update_list(int pos, ArrayList<HashMap<String, Object>> list,int type) {
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> hm = list.get(i);
            if (pos == i) {
                hm.put("statuscode", "1");
            } else {
                hm.put("statuscode", "0");
            }
            // Removing and inserting the same map at index i keeps the list's size and order
            // unchanged.
            list.remove(i);
            list.add(i, hm);
        }
        // A type outside 0 to 3 changes the flags but refreshes no adapter; the chosen adapter
        // must already exist, which holds because listeners only run once their spinner has one.
        if(type == 0){
            stateadapter.notifyDataSetChanged();
        }else if(type == 1){
            distadapter.notifyDataSetChanged();
        }else if(type ==2){
            manderadapter.notifyDataSetChanged();
        }else if(type== 3){
            cityadapter.notifyDataSetChanged();
        }
    }

    // Handle Async response.
    @Override
    public void onAsyncHttpResponseGet(String result, String requestName, boolean flag) throws JSONException {
        // Only the "updatelocation" request is handled; replies under any other name are ignored.
        switch (requestName) {
            case "updatelocation":
                Savelocation(result);
                break;
        }
    }

    /**
     * Progress with byte counts is reported here but ignored on this screen.
     */
    @Override
    public void onupdate(int bytesWritten, int totalSize) throws JSONException {

    }
}
