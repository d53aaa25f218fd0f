/*
 * Turns server replies for a location chain into spinner rows: states, then districts, then
 * mandals, then villages. Each method parses a reply whose "status" must be "success" and whose
 * "result" holds a JSON array. It fills the spinner with a prompt row followed by one name per
 * element, keeping the ids in a parallel list of StateModel objects. Choosing a non-prompt row on
 * the first three levels shows the next level's layout and asks the GuestLoginActivity to fetch
 * that level with the chosen id. Any exception during parsing is printed and ends that method.
 */
package com.mv.manyamvoice.utils;

import android.app.Activity;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.mv.manyamvoice.R;
import com.mv.manyamvoice.model.StateModel;
import com.mv.manyamvoice.registartion.GuestLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppJsonData
{
    /**
     * activity must be a GuestLoginActivity, since the selection listener casts it to call
     * getDistricts. The cast happens only when a state is picked, so another activity type fails
     * then rather than here.
     */
    public static void getStatesJson(Activity activity, String response, AppCompatSpinner spinner, final LinearLayout nextLevelLayout){
        String status="";
        try {
            JSONObject jObj = new JSONObject(response);
            status =jObj.optString("status");
            // optString gives an empty string for a missing status, so a reply without one, or
            // with any other value, leaves the spinner unchanged.
            if(status.equals("success")){
                String status_message= jObj.optString("result");
                // result is read as a string and parsed again, so it may be an array or its JSON
                // text. A missing result yields an empty string, which JSONArray rejects, sending
                // control to the catch.
                JSONArray jsonArray = new JSONArray(status_message);
                List<String> categories = new ArrayList<String>();
                final ArrayList<StateModel> stateModels = new ArrayList<>();
                categories.add(activity.getResources().getString(R.string.state));
                // The rows are replaced even for an empty result, so no row of an earlier reply
                // outlives the model list that the listener below indexes.
                spinner.setAdapter(new ArrayAdapter<String>(activity,R.layout.cust_type_spinner,categories));
                for(int i=0;i<jsonArray.length();i++){
                    // An element that is not an object comes back null, and the next call throws.
                    // That ends the loop in the catch with only the earlier rows added.
                    JSONObject statesObj = jsonArray.optJSONObject(i);
                    // Missing keys read as empty strings, so such a state still gets a row, with
                    // an empty name.
                    String state_id = statesObj.optString("state_id");
                    String state_name = statesObj.optString("state_name");
                    // categories and stateModels grow together, keeping spinner row n paired with
                    // stateModels entry n - 1 behind the prompt row.
                    categories.add(state_name);
                    StateModel stateModel = new StateModel();
                    stateModel.setState_id(state_id);
                    stateModel.setState_name(state_name);
                    stateModels.add(stateModel);
                    ArrayAdapter<String> dataAdapter;
                    // Each pass sets a new adapter over the same growing list, so the last one
                    // shows every row. An empty result keeps the prompt-only adapter set above.
                    dataAdapter = new ArrayAdapter<String>(activity,R.layout.cust_type_spinner,categories){
                        public View getView(int position, View convertView, ViewGroup parent) {
                            return super.getView(position, convertView, parent);
                        }
                    };

                    spinner.setAdapter(dataAdapter);

                }
                // The listener is attached after the loop, so it indexes the finished stateModels
                // list. It also replaces any listener left on this spinner by an earlier reply.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Row 0 is the prompt. Example: with states A (id "7") and B (id "9"), the
                        // rows are prompt, A, B; choosing row 2 reads stateModels.get(1), shows
                        // nextLevelLayout and passes "9" to getDistricts.
                        if(i==0){
                            nextLevelLayout.setVisibility(View.GONE);
                        }else {
                            String state_id = stateModels.get(i - 1).getState_id();
                            nextLevelLayout.setVisibility(View.VISIBLE);
                            ((GuestLoginActivity)activity).getDistricts(state_id);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


            }
        } catch (Exception e) {
            // Any parse or lookup failure above lands here, and it is only printed, so the caller
            // gets no sign of it.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getStatesJson one level down: rows come from each element's "id" and
     * "districtname", and a chosen district's id is passed to getMandals.
     */
    public static void getDistrictsJson(Activity activity, String response, AppCompatSpinner spinner, final LinearLayout nextLevelLayout){
        String status="";
        try {
            JSONObject jObj = new JSONObject(response);
            status =jObj.optString("status");
            if(status.equals("success")){
                String status_message= jObj.optString("result");
                JSONArray jsonArray = new JSONArray(status_message);
                // Districts reuse StateModel, holding the district id and name in its state
                // fields.
                List<String> categories = new ArrayList<String>();
                final ArrayList<StateModel> stateModels = new ArrayList<>();
                categories.add(activity.getResources().getString(R.string.district));
                spinner.setAdapter(new ArrayAdapter<String>(activity,R.layout.cust_type_spinner,categories));
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject statesObj = jsonArray.optJSONObject(i);
                    String state_id = statesObj.optString("id");
                    String state_name = statesObj.optString("districtname");
                    categories.add(state_name);
                    StateModel stateModel = new StateModel();
                    stateModel.setState_id(state_id);
                    stateModel.setState_name(state_name);
                    stateModels.add(stateModel);
                    ArrayAdapter<String> dataAdapter;
                    dataAdapter = new ArrayAdapter<String>(activity,R.layout.cust_type_spinner,categories){
                        public View getView(int position, View convertView, ViewGroup parent) {
                            return super.getView(position, convertView, parent);
                        }
                    };

                    spinner.setAdapter(dataAdapter);

                }
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(i==0){
                            // Going back to the prompt hides the next level's layout but makes no
                            // request.
                            nextLevelLayout.setVisibility(View.GONE);
                        }else {
                            String state_id = stateModels.get(i - 1).getState_id();
                            nextLevelLayout.setVisibility(View.VISIBLE);
                            ((GuestLoginActivity)activity).getMandals(state_id);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mandal level: rows come from "mandalid" and "mandalname", and a chosen mandal's id goes to
     * getCitys.
     */
    public static void getMandalsJson(Activity activity, String response, AppCompatSpinner spinner, final LinearLayout nextLevelLayout){
        String status="";
        try {
            JSONObject jObj = new JSONObject(response);
            status =jObj.optString("status");
            if(status.equals("success")){
                String status_message= jObj.optString("result");
                JSONArray jsonArray = new JSONArray(status_message);
                List<String> categories = new ArrayList<String>();
                final ArrayList<StateModel> stateModels = new ArrayList<>();
                categories.add(activity.getResources().getString(R.string.mandal));
                spinner.setAdapter(new ArrayAdapter<String>(activity,R.layout.cust_type_spinner,categories));
                // An empty result array leaves only the prompt row, so no selection on this
                // spinner can reach the id lookup.
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject statesObj = jsonArray.optJSONObject(i);
                    String state_id = statesObj.optString("mandalid");
                    String state_name = statesObj.optString("mandalname");
                    categories.add(state_name);
                    StateModel stateModel = new StateModel();
                    stateModel.setState_id(state_id);
                    stateModel.setState_name(state_name);
                    stateModels.add(stateModel);
                    ArrayAdapter<String> dataAdapter;
                    dataAdapter = new ArrayAdapter<String>(activity,R.layout.cust_type_spinner,categories){
                        public View getView(int position, View convertView, ViewGroup parent) {
                            return super.getView(position, convertView, parent);
                        }
                    };

                    spinner.setAdapter(dataAdapter);

                }
                // Replaces the listener from any earlier mandal reply, so selections index only
                // this reply's list.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(i==0){
                            nextLevelLayout.setVisibility(View.GONE);
                        }else {
                            String state_id = stateModels.get(i - 1).getState_id();
                            nextLevelLayout.setVisibility(View.VISIBLE);
                            ((GuestLoginActivity)activity).getCitys(state_id);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Last level: village rows come from "cityid" and "cityname", and the method takes no
     * next-level layout.
     */
    public static void getCityJson(Activity activity, String response, AppCompatSpinner spinner){
        String status="";
        try {
            JSONObject jObj = new JSONObject(response);
            status =jObj.optString("status");
            if(status.equals("success")){
                String status_message= jObj.optString("result");
                JSONArray jsonArray = new JSONArray(status_message);
                List<String> categories = new ArrayList<String>();
                final ArrayList<StateModel> stateModels = new ArrayList<>();
                categories.add(activity.getResources().getString(R.string.village));
                spinner.setAdapter(new ArrayAdapter<String>(activity,R.layout.cust_type_spinner,categories));
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject statesObj = jsonArray.optJSONObject(i);
                    String state_id = statesObj.optString("cityid");
                    String state_name = statesObj.optString("cityname");
                    categories.add(state_name);
                    StateModel stateModel = new StateModel();
                    stateModel.setState_id(state_id);
                    stateModel.setState_name(state_name);
                    stateModels.add(stateModel);
                    ArrayAdapter<String> dataAdapter;
                    dataAdapter = new ArrayAdapter<String>(activity,R.layout.cust_type_spinner,categories){
                        public View getView(int position, View convertView, ViewGroup parent) {
                            return super.getView(position, convertView, parent);
                        }
                    };

                    spinner.setAdapter(dataAdapter);

                }
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Selecting a village reveals nothing and requests nothing from the
                        // activity.
                        if(i==0){
                        }else {
                            String state_id = stateModels.get(i - 1).getState_id();

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
