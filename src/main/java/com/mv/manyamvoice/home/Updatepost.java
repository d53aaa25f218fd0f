/*
 * Edits an existing news post. When the launching Intent carries intentType "1", the form is
 * filled from its extras, and a chain of server requests (getStatelist, getDistrictList,
 * getMandalList, getCityList) loads each location level and preselects the saved ID. Categories
 * load separately. The user can add cropped images, which are inserted ahead of a trailing empty
 * slot shared by arrayList and images_array. A picked video is compressed by VideoCompressor into
 * uploadfile and uploadimage, and a voice recording goes to audiofile. validate checks the form,
 * then postData sends everything as one multipart request to "updatenews_new", and
 * onAsyncHttpResponseGet passes the reply to postDataJson.
 */
package com.mv.manyamvoice.home;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.handlers.AddNewsAdapter;
import com.mv.manyamvoice.handlers.CatAdapter;
import com.mv.manyamvoice.handlers.CityAdapter;
import com.mv.manyamvoice.handlers.DistrictAdapter;
import com.mv.manyamvoice.handlers.MandelAdapter;
import com.mv.manyamvoice.handlers.StateAdapter;
import com.mv.manyamvoice.model.AddNewsModel;
import com.mv.manyamvoice.model.ImagesModel;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.services.PlayLocation;
import com.mv.manyamvoice.sidemenu.ImageCropActivity;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.PermessionUtil;
import com.mv.manyamvoice.utils.SessionManager;
import com.videoencode.MediaController;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the form's buttons and as the AsyncHttpResponse listener that
 * receives replies from postData and deleteImage.
 */
public class Updatepost extends AppCompatActivity implements View.OnClickListener, AsyncHttpResponse.AsyncHttpResponseListener {
    private static final String TAG = "Updatepost";
    TextView date_tv;
    /**
     * The four location spinners form a cascade. Choosing an item at one level clears the lists of
     * every level below it.
     */
    Spinner state_sp, dist_sp, mandal_sp, city_sp, cat_sp;
    EditText tittle_et, des_et;
    ImageView upload_iv, record_iv;

    RelativeLayout upload_ll, record_ll, date_rv;
    LinearLayout par_ll;
    Toolbar toolbar;
    StateAdapter stateadapter;
    DistrictAdapter distadapter;
    MandelAdapter manderadapter;
    CityAdapter cityadapter;
    CatAdapter adapter;
    SessionManager session;
    Button send_btn, cancel_btn;
    /**
     * Each list holds one HashMap per row, with an ID key ("state_id", "id", "mandalid" or
     * "cityid" for location rows), a "name" and a "statuscode". Index 0 of each location list is a
     * placeholder whose ID is "0".
     */
    ArrayList<HashMap<String, Object>> state_list, dist_list, madal_list, city_list, cat_list;
    /**
     * Scratch map that the save*list builders reuse while filling the location lists.
     */
    HashMap<String, Object> map;
    ProgressDialog progressDialog;
    /**
     * Video sent as "media". It is replaced by the compressed file in VideoCompressor, and
     * validate reads its length to tell whether a video is attached.
     */
    File uploadfile = new File("add");
    /**
     * Thumbnail sent as "image": the picker's thumbnail, or one generated from the compressed
     * video.
     */
    File uploadimage;
    MediaRecorder mediaRecorder;
    ProgressDialog pd;
    /**
     * Chronometer text captured when a recording stops, sent as "audioduration".
     */
    String audio_timer = "";
    MediaRecorder mRecorder;
    /**
     * Latest recording file, sent as "audiofile". It is set when recording starts and is not
     * cleared on discard.
     */
    File audiofile;
    /**
     * mOutputpath is the path of the latest kept recording, which record_iv plays; it is reset to
     * "" when a recording is discarded. mediaType is "1" for images and "2" for video.
     */
    String mOutputpath = "", mediaType = "0";
    /**
     * ID of the post being edited, sent as "newsid".
     */
    String newsid="";
    /**
     * state, dist, mandal and city hold the IDs of the current spinner selections; a placeholder
     * row gives "0", not "". audio is the existing recording passed in the Intent.
     */
    String state = "", city = "", dist = "", mandal = "", audio="", selected_image_path = "", selected_video_path = "", comp_video_path = "";
    /**
     * Values read from the Intent in edit mode. The four *ID fields are the saved location that
     * each list response preselects.
     */
    String title = "", des = "", catType="", image="", intentType="",type="",expdate="", cityID="", stateID="", mandalID="", districtID="";

    RecyclerView content_image_rv;
    /**
     * arrayList backs the RecyclerView and holds existing server media plus new crops.
     * images_array holds only new crops. Both end with the same empty slot, and only images_array
     * is uploaded.
     */
    ArrayList<AddNewsModel> arrayList, images_array;
    AddNewsAdapter imagesAdapter;
    LinearLayoutManager manager;
    ArrayList<ImagesModel>imagesModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The add-post layout is reused, so every view ID below carries the content_addpost
        // prefix.
        setContentView(R.layout.activity_addpost);

        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG) .setAction("Action", null).show();
            }
        });
        // All view lookup, listeners and loading happen in initData.
        initData();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initData(){
        session = new SessionManager(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.news));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setTitle(getResources().getString(R.string.news_post));

        state_list = new ArrayList<>();
        dist_list = new ArrayList<>();
        madal_list = new ArrayList<>();
        city_list = new ArrayList<>();
        state_sp = findViewById(R.id.content_addpost_state_sp);
        dist_sp = findViewById(R.id.content_addpost_dist_sp);
        mandal_sp = findViewById(R.id.content_addpost_mandel_sp);
        city_sp = findViewById(R.id.content_addpost_city_sp);
        upload_iv = findViewById(R.id.content_addpost_upload_iv);
        record_iv = findViewById(R.id.content_addpost_record_iv);
        upload_ll = findViewById(R.id.content_addpost_upload_ll);
        record_ll = findViewById(R.id.content_addpost_record_ll);
        par_ll = findViewById(R.id.content_addpost_ll);
        date_rv = findViewById(R.id.content_addpost_cal_rv);
        cat_sp = findViewById(R.id.content_addpost_cat_sp);
        tittle_et = findViewById(R.id.content_addpost_tittle_et);
        des_et  = findViewById(R.id.content_addpost_des_et);
        date_tv = findViewById(R.id.content_addpost_cal_tv);
        send_btn = findViewById(R.id.content_addpost_send);
        cancel_btn = findViewById(R.id.content_addpost_cancel);

        content_image_rv = findViewById(R.id.content_image_rv);

        arrayList = new ArrayList<>();
        imagesAdapter = new AddNewsAdapter(Updatepost.this, arrayList, "0");
        manager = new LinearLayoutManager(Updatepost.this, LinearLayoutManager.HORIZONTAL, false);
        content_image_rv.setAdapter(imagesAdapter);
        content_image_rv.setLayoutManager(manager);

        imagesModels = new ArrayList<>();
        images_array = new ArrayList<>();

        // Trailing empty item that the adapter shows as the "add" slot
        AddNewsModel model = new AddNewsModel();
        model.setImagePath("");
        model.setId("");
        model.setStatus("");
        // The same instance is added to both lists, so both end with it, and every later insert
        // uses index size()-1 to stay ahead of it.
        arrayList.add(model);
        images_array.add(model);

        send_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        upload_ll.setOnClickListener(this);
        date_rv.setOnClickListener(this);
        record_ll.setOnClickListener(this);
        record_iv.setOnClickListener(this);

        // Any selection, including the placeholder at 0, reaches setStateData and clears the
        // district, mandal and city lists.
        state_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setStateData(position);
                AppMethods.hideKeyboard(Updatepost.this);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        dist_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setDistData(position);
                AppMethods.hideKeyboard(Updatepost.this);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        mandal_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setMandalData(position);
                AppMethods.hideKeyboard(Updatepost.this);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        city_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder at position 0 sets city to "0". That is not empty, so validate
                // relies on its spinner-position check to reject it.
                city = city_list.get(position).get("cityid").toString();

                if(position!=0){
                        update_list(position, city_list, 3);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        setDateData();
        getCategories();

        // Let the description field scroll inside the scrolling parent
        des_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() ==R.id.content_addpost_des_et ) {
                    // While the finger is down, the scrolling parent is told not to take the
                    // gesture, so the text can scroll. ACTION_UP releases it, and returning false
                    // lets the EditText handle the touch as usual.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        try {
            Intent intent = getIntent();
            // Only intentType "1" (edit) fills the form. Otherwise intentType becomes "0", and
            // validate then never posts.
            if(intent.hasExtra("intentType")){
                intentType = intent.getStringExtra("intentType");
                if(intentType.equals("1"))
                {
                    title = intent.getStringExtra("title");
                    des = intent.getStringExtra("description");
                    catType = intent.getStringExtra("catType");
                    type = intent.getStringExtra("type");
                    image = intent.getStringExtra("image");
                    expdate = intent.getStringExtra("expdate");
                    newsid = intent.getStringExtra("newsID");
                    audio=intent.getStringExtra("audio");

                    cityID = intent.getStringExtra("cityID");
                    stateID = intent.getStringExtra("stateID");
                    mandalID = intent.getStringExtra("mandalID");
                    districtID = intent.getStringExtra("districtID");
                    Log.e(TAG, "initData:mandalID ----------> " + mandalID );
                    Log.e(TAG, "initData:districtID ----------> " + districtID );
                    // The location chain uses stateID, districtID and mandalID, so those must be
                    // read from the Intent before this call.
                    getStatelist();

                    // Each existing media item becomes an AddNewsModel inserted before the
                    // trailing slot. With two items, arrayList goes from [slot] to [m0, slot] to
                    // [m0, m1, slot]. images_array is untouched, so existing media are not
                    // uploaded again.
                    ArrayList<ImagesModel> mediaArray=(ArrayList<ImagesModel>) getIntent().getSerializableExtra("mediaArray");


                    for (int i = 0; i <mediaArray.size() ; i++) {
                        AddNewsModel addNewsModel = new AddNewsModel();
                        addNewsModel.setId(mediaArray.get(i).getImage_id());
                        addNewsModel.setImagePath(mediaArray.get(i).getImage());
                        addNewsModel.setStatus(mediaArray.get(i).getStatus());

                        arrayList.add(arrayList.size()-1,addNewsModel);
                    }

                    Log.e(TAG, "initData: "+type );
                    Log.e(TAG, "initData: " + arrayList.size() );
                    imagesAdapter.notifyDataSetChanged();

                    // Type "2" shows the video thumbnail in upload_iv. Type "1" shows the image
                    // list only when it holds more than the slot. Any other type hides both.
                    if(type.equals("2")){
                        upload_iv.setVisibility(View.VISIBLE);
                        content_image_rv.setVisibility(View.GONE);
                    }else if(type.equals("1")){

                        upload_iv.setVisibility(View.GONE);

                        if(arrayList.size()==1){
                            content_image_rv.setVisibility(View.GONE);
                        }else{
                            content_image_rv.setVisibility(View.VISIBLE);
                        }

                    }else{
                        upload_iv.setVisibility(View.GONE);
                        content_image_rv.setVisibility(View.GONE);
                    }
                    if(audio.equals("")){
                        record_iv.setVisibility(View.GONE);
                    }
                    else{
                        record_iv.setVisibility(View.VISIBLE);
                        // This replaces the record_iv listener set above. With existing audio,
                        // tapping plays that audio instead of mOutputpath.
                        record_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppMethods.playAudio(Updatepost.this, audio);
                            }
                        });
                    }
                    // mediaType goes out as the "type" parameter. It keeps the post's current type
                    // unless new media is picked in onActivityResult.
                    mediaType = type;
                    tittle_et.setText(title);
                    des_et.setText(des);
                    date_tv.setText(AppMethods.dateConversion(expdate));
                    // The post's main image is loaded into upload_iv whatever the type, though
                    // upload_iv stays visible only for type "2".
                    Glide.with(this).load(image).into(upload_iv);
                }

            }else{
                intentType = "0";
            }



        }catch (Exception e){
            // Any failure while reading extras, such as a missing mediaArray, is only printed. The
            // fields read so far keep their values, and the rest keep their defaults.
            e.printStackTrace();
        }

        cat_sp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the spinner still open after the keyboard is hidden.
                AppMethods.hideKeyboard(Updatepost.this);
                return false;
            }
        });
    }

    /**
     * Linear search on "cityid". It returns the first match, or 0 (the placeholder) when the ID is
     * absent. For example, an ID that is not in the loaded villages leaves the spinner on "0".
     */
    public int getCityPos(String cityid){
        Log.e(TAG, "getCityPos: "+city_list.size());


        for (int i = 0; i<city_list.size(); i++){
            Log.e(TAG, "getCityPos: "+city_list.get(i).get("cityid") );
            if(city_list.get(i).get("cityid").equals(cityid)){
                return i;
            }
        }
        return 0;
    }
    /**
     * Same search on "state_id". A missing stateID falls back to the placeholder at 0.
     */
    public int getStatePos(String stateid){
        for (int i = 0; i<state_list.size(); i++){
            if(state_list.get(i).get("state_id").equals(stateid)){
                return i;
            }
        }
        return 0;
    }
    /**
     * Same search on the district key "id", falling back to 0.
     */
    public int getDisPos(String distid){

        for (int i = 0; i<dist_list.size(); i++){
            if(dist_list.get(i).get("id").equals(distid)){
                return i;
            }
        }
        return 0;
    }
    /**
     * Same search on "mandalid", falling back to 0.
     */
    public int getMandalPos(String mandalid){

        for (int i = 0; i<madal_list.size(); i++){
            if(madal_list.get(i).get("mandalid").equals(mandalid)){
                return i;
            }
        }
        return 0;
    }
    /**
     * The category list has no placeholder, so the fallback 0 selects the first real category. In
     * add mode catType stays "" and matches nothing. A null catid throws, which the caller in
     * getCategories catches.
     */
    public int getCatPos(String catid){

        for (int i = 0; i<cat_list.size(); i++){
            if(catid.equals(cat_list.get(i).get("id").toString())){
                return i;
            }
        }
        return 0;
    }
    /**
     * Checks run in order and the first failure shows its toast, so only one message appears per
     * tap. The connectivity check comes first, so an offline tap never reaches the form checks.
     */
    public void validate(){
        if(!AppMethods.isConnectingToInternet(Updatepost.this)){
            AppMethods.alertForNoInternet(Updatepost.this);
        }else{
            if(tittle_et.getText().toString().trim().isEmpty()){
                AppMethods.showToast(Updatepost.this, getResources().getString(R.string.validate_title));
            }else if(date_tv.getText().toString().trim().isEmpty()){
                AppMethods.showToast(Updatepost.this, getResources().getString(R.string.validate_date));
            }else if(images_array.size()==1 && arrayList.size()==1 &&  uploadfile.length() == 0 && !mediaType.equals("2") && des_et.getText().toString().trim().isEmpty()){
                AppMethods.showToast(Updatepost.this, getResources().getString(R.string.validate_p_d));
            }else if(cat_list.isEmpty()){
                AppMethods.showToast(Updatepost.this, getResources().getString(R.string.validate_cat));
            }else if(state.isEmpty()){
                AppMethods.showToast(Updatepost.this, getResources().getString(R.string.validate_details));
            }else if(dist.isEmpty()){
                AppMethods.showToast(Updatepost.this, getResources().getString(R.string.validate_details));
            }else if(mandal.isEmpty()){
                AppMethods.showToast(Updatepost.this, getResources().getString(R.string.validate_details));
            }else if(city.isEmpty()){
                AppMethods.showToast(Updatepost.this, getResources().getString(R.string.validate_details));
            }else if(state_sp.getSelectedItemPosition()==0){
                AppMethods.showToast(Updatepost.this, getResources().getString(R.string.validate_details));
            }else if(dist_sp.getSelectedItemPosition()==0){
                AppMethods.showToast(Updatepost.this, getResources().getString(R.string.validate_details));
            }else if(mandal_sp.getSelectedItemPosition()==0){
                AppMethods.showToast(Updatepost.this, getResources().getString(R.string.validate_details));
            }else if(city_sp.getSelectedItemPosition()==0){
                AppMethods.showToast(Updatepost.this, getResources().getString(R.string.validate_details));
            }else{
                if(intentType.equals("1")){
                    // The same name marks the reply, which onAsyncHttpResponseGet routes to
                    // postDataJson.
                    postData("updatenews_new");
                }
            }
        }
    }
    public void setStateData(int position){
        // The ID is read before the lower lists are cleared, so position must be valid in the
        // current state_list.
        state = state_list.get(position).get("state_id").toString();
        if(position!=0){
            update_list(position,state_list,0);
        }
        
        // Clearing the lower lists and refreshing their adapters keeps districts, mandals and
        // cities of an earlier state from being chosen. The adapters are null until their first
        // list arrives.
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
    }

    public void setDistData(int position){
        // Same pattern one level down: record the district ID, mark the row, and clear the mandal
        // and city lists.
        Log.e(TAG, "onItemSelected d: " + dist_list.get(position).get("id").toString());
        dist =  dist_list.get(position).get("id").toString();
        if(position!=0){
            update_list(position,dist_list,1);
        }
        madal_list.clear();
        city_list.clear();
        if(manderadapter!=null){
            manderadapter.notifyDataSetChanged();
        }
        if(cityadapter!=null){
            cityadapter.notifyDataSetChanged();
        }
    }

    public void setMandalData(int position){
        // Same pattern for mandals: record the ID, mark the row, and clear only the city list.
        Log.e(TAG, "onItemSelected m: " + madal_list.get(position).get("mandalid").toString());
        mandal = madal_list.get(position).get("mandalid").toString();
        if(position!=0){
            update_list(position,madal_list,2);
        }

        city_list.clear();
        if(cityadapter!=null){
            cityadapter.notifyDataSetChanged();
        }
    }

    // Default expiry date: two days from now
    public void setDateData(){
        Date date = new Date();
        // 172800000 ms is 2 × 24 × 60 × 60 × 1000. The MM/dd/yyyy text is what clickCal later
        // splits on "/".
        Long longv = date.getTime()+172800000;
        date_tv.setText(AppMethods.toDateStr(longv, "MM/dd/yyyy"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            // The toolbar's up arrow closes the screen without saving.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void getCategories(){
        // A new list is made on every call. If the request fails, nothing is added, and validate
        // keeps refusing to send.
        cat_list = new ArrayList<>();
        RestBase.post("categories", RestMethods.getCategiesparams(Updatepost.this), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "onSuccess: " + response.toString());
                try{
                    if (response.getString("status").equals("success"))
                    {
                        setCategories(response.getJSONArray("result"));
                        // Selecting catType's position here, after setCategories, restores the
                        // post's category in edit mode.
                        cat_sp.setSelection(getCatPos(catType));

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Entries that fail to parse are skipped one by one, and the adapter is built once, after the
     * loop.
     */
    public void setCategories(JSONArray jArr){
        for(int i =0;i<jArr.length();i++){
            try {
                JSONObject obj = jArr.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<>();
                map.put("name", obj.getString("name"));
                map.put("id", obj.getString("id"));
                cat_list.add(map);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        adapter = new CatAdapter(Updatepost.this, R.layout.list_item_addcat, cat_list);
        cat_sp.setAdapter(adapter);
    }

    public void clickCal(){
       try {
           // Reads the date back from the label. The first space-separated token drops the
           // trailing space that onDateSet appends, and "/" splits it into month, day and year. If
           // the text does not parse, the exception is caught and no picker opens.
           String date=date_tv.getText().toString().trim().split(" ")[0];
           String st[] = date.split("/");

           Log.e(TAG, "getEndDateTime: " + st[0]);
           Log.e(TAG, "getEndDateTime: " + st[1]);
           int mYear = Integer.parseInt(st[2]);
           // The label's month is 1-based and DatePickerDialog's is 0-based, so month 7 in the
           // text opens the picker on index 6.
           int mMonth = (Integer.parseInt(st[0]))-1;
           int mDay = Integer.parseInt(st[1]);
           System.out.println("the selected " + mDay);
           DatePickerDialog dialog = new DatePickerDialog(Updatepost.this, new mDateSetListener(),mYear, mMonth, mDay);

           // The minimum is one second before now, so today stays selectable and earlier days are
           // blocked.
           dialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
           dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int which) {
                   if (which == DialogInterface.BUTTON_NEGATIVE) {
                       dialogInterface.cancel();
                   }
               }
           });
           // This replaces the dialog's own OK button. The handler reads the picker's current
           // year, month and day and writes them through a new mDateSetListener.
           dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int which) {
                   if (which == DialogInterface.BUTTON_POSITIVE) {
                       DatePicker datePicker = dialog.getDatePicker();
                       mDateSetListener dateSetListener = new mDateSetListener();
                       dateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),datePicker.getDayOfMonth());
                   }
               }
           });
           dialog.show();
       }catch (Exception e){
           e.printStackTrace();
       }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_addpost_upload_ll:
                // Both media and recording taps first pass the storage permission check.
                checkPermision();
                break;
            case R.id.content_addpost_send:
                validate();
                break;
            case R.id.content_addpost_cancel:
                finish();
                break;
            case R.id.content_addpost_cal_rv:
                clickCal();
                break;
            case R.id.content_addpost_record_ll:
               checkPermisionVoice();
                break;
            case R.id.content_addpost_record_iv:
                // Plays the local recording at mOutputpath, which is empty after a discarded
                // recording.
                AppMethods.playAudio(Updatepost.this, mOutputpath);
                break;
                default:
                    break;
        }
    }


    @Override
    public void onAsyncHttpResponseGet(String result, String from_where, boolean status) throws JSONException {

        // from_where names the request the reply belongs to. Post replies go to postDataJson, and
        // image-delete replies only show the server's message.
        switch (from_where){
            case "delete_newsImage":
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.optString("message");
                    String status1 = jsonObject.optString("status");

                    // Both branches show the server message. Neither changes the image lists.
                    if(status1.equals("success")){
                        AppMethods.showToast(Updatepost.this,message);


                    }else {
                        AppMethods.showToast(Updatepost.this,message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                        break;
            case "updatenews_new":
                postDataJson(result);
                break;
            case "new_newspost":
                postDataJson(result);
                break;

        }
    }

    @Override
    public void onupdate(int bytesWritten, int totalSize) throws JSONException {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 101, resultCode 2 means a video was chosen, and any other code with data
        // means an image.
        if (requestCode == 101) {

            if (data != null) {
                if(resultCode==2){
                    mediaType = "2";
                    selected_image_path = data.getExtras().getString("selected_video_thumbnail_path");

                    selected_video_path = data.getExtras().getString("selected_video_path");

                    // Compression runs in the background. uploadfile and uploadimage change only
                    // in onPostExecute, so sending before it finishes uses their earlier values.
                    new VideoCompressor().execute();

                    content_image_rv.setVisibility(View.GONE);
                    upload_iv.setVisibility(View.VISIBLE);

                    AddNewsModel model = new AddNewsModel();
                    model.setImagePath("");
                    model.setId("");
                    model.setStatus("");
                    // The empty model goes only into arrayList, not images_array, and the adapter
                    // is not notified here.
                    arrayList.add(model);
                }
                else {
                    mediaType = "1";
                    selected_image_path = data.getExtras().getString("selected_image_path");

                    // Picked images are not used directly. They go to ImageCropActivity first, and
                    // its result returns as request 1.
                    Intent intent=new Intent(Updatepost.this,ImageCropActivity.class);
                    intent.putExtra("image",selected_image_path);
                    startActivityForResult(intent,1);
                }
            }
        }else if(requestCode==1){
            if(data!=null){
                selected_image_path = data.getExtras().getString("image");
                AddNewsModel model = new AddNewsModel();
                model.setImagePath(selected_image_path);
                model.setId("");
                model.setStatus("1");
                // The cropped image is inserted ahead of the trailing slot in both lists, with an
                // empty ID and status "1". From [slot], arrayList becomes [crop, slot]. Size 2 is
                // above 1, so the list is shown and upload_iv hidden.
                arrayList.add(arrayList.size()-1,model);
                images_array.add(images_array.size()-1,model);
                imagesAdapter.notifyDataSetChanged();
                Log.e(TAG, "onActivityResult:---------------->>>> " + selected_image_path);
                Log.e(TAG, "onActivityResult: "+arrayList.size() );
                if(arrayList.size()>1){
                    content_image_rv.setVisibility(View.VISIBLE);
                    upload_iv.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Compresses the picked video off the UI thread. The progress dialog is shown before the work
     * starts and dismissed on both outcomes in onPostExecute.
     */
    class VideoCompressor extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Log.e(TAG, "doInBackground:1-> " + AppMethods.getFilesize(selected_video_path));
            Log.e(TAG, "doInBackground: " + selected_video_path);

            boolean converted = false;
            try {
                // A thrown exception is treated the same as a failed conversion: false.
                converted = MediaController.getInstance().convertVideo(selected_video_path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return converted;
        }

        @Override
        protected void onPostExecute(final Boolean compressed) {
            super.onPostExecute(compressed);
            if (compressed) {
                // The compressed result is read from MediaController's shared cachedFile, not from
                // a return value.
                comp_video_path = MediaController.cachedFile.getPath();
                Log.e(TAG, "onPostExecute: " + AppMethods.getFilesize(comp_video_path));
                Log.e(TAG, "onPostExecute:selected_image_path-----> " + selected_image_path );

                Bitmap bitmap= ThumbnailUtils.createVideoThumbnail(comp_video_path,MediaStore.Images.Thumbnails.MINI_KIND);
                uploadfile = new File(comp_video_path);

                // An empty thumbnail path from the picker means a thumbnail is built from the
                // compressed video and saved to a file. Otherwise the picker's thumbnail is used.
                if(selected_image_path.equals(""))
                {
                    uploadimage = AppMethods.Bitmap2File(bitmap);
                    showImage(uploadimage ,false);
                }else{

                    uploadimage = new File(selected_image_path);
                    showImage(uploadimage, false);

                }

                dismissProgressDialog();
            } else {
                dismissProgressDialog();
                // On failure uploadfile and uploadimage keep their earlier values, but mediaType
                // is already "2".
                AppMethods.showToast(Updatepost.this,"Can't able to attach this unsupported file");

            }
        }
    }

    private void showProgressDialog() {
        try {
            // A new dialog is stored in the field each time. dismissProgressDialog closes
            // whichever one was stored last.
            progressDialog = new ProgressDialog(Updatepost.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    public void postData(String url){
        // Builds one multipart request. Text fields come from the form, IDs from the current
        // selections, and files from the attachment fields.
        AsyncHttpResponse asyncHttpResponse =new AsyncHttpResponse(Updatepost.this, true);
        RequestParams params = new RequestParams();
        params.put("title", tittle_et.getText().toString().trim());
        // The category ID is read by spinner position; validate has made sure the categories
        // have loaded.
        params.put("category", cat_list.get(cat_sp.getSelectedItemPosition()).get("id"));
        params.put("description", des_et.getText().toString().trim());
        params.put("type", mediaType);
        // The picture coordinates are sent as fixed "0.0" strings. The user's position comes from
        // PlayLocation's static fields.
        params.put("piclat", "0.0");
        params.put("piclog", "0.0");
        params.put("uid", session.getuserID());
        params.put("expdate", date_tv.getText().toString().trim());
        params.put("newsid",newsid);
        params.put("userlat", String.valueOf(PlayLocation.playlat));
        params.put("userlog", String.valueOf(PlayLocation.playlog));
        params.put("version_update","2");


        try{
            // Entries are sent as media_array[0], media_array[1] and so on, in images_array order,
            // including the trailing slot last. The whole loop sits in one try, so the first put
            // that throws ends it, and earlier entries stay.
            for(int i=0; i<images_array.size(); i++){
                Log.e(TAG, "addNewsApi:media_galleries getImagePath--------->>>> " +  arrayList.get(i).getImagePath());
                File file=new File(images_array.get(i).getImagePath());
                params.put("media_array["+i+"]", file);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // media and image each have their own try, so a file that cannot be attached is left
            // out without stopping the rest of the request.
            params.put("media", uploadfile);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            params.put("image", uploadimage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("state", state);
        params.put("mandal", mandal);
        params.put("district", dist);
        params.put("city", city);
        params.put("language", session.getLanguage());
        // A null or missing audiofile makes put throw. The catch then sends an empty audiofile
        // value, and audioduration is sent in both cases.
        try {
            Log.e(TAG, "postData  : " + audio_timer);
            params.put("audiofile", audiofile);
            params.put("audioduration", audio_timer);
        } catch (Exception e) {
            e.printStackTrace();
            params.put("audiofile", "");
            params.put("audioduration", audio_timer);
        }

        asyncHttpResponse.postAsyncHttp(url, params, "", false);
        // A reply other than success makes the button clickable again, so the update can be
        // sent again.
        send_btn.setClickable(false);
    }

    public void postDataJson(String response){
        // optString returns "" for a missing key, so a reply without "status" takes the failure
        // branch. A reply that is not JSON lands in the catch.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);

            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");
            if (status.equals("success")) {
                AppMethods.showToast(Updatepost.this, message);
                // On success the home screen is started, but this activity is not finished.
                gotoHome();
                send_btn.setClickable(true);
            } else {
                AppMethods.showToast(Updatepost.this, message);
                send_btn.setClickable(true);
            }


        } catch (Exception e) {
            e.printStackTrace();
            send_btn.setClickable(true);
        }
    }

    private void gotoHome() {
        // Starts Welcome with no flags, so this screen stays on the back stack.
        startActivity(new Intent(Updatepost.this, Welcome.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. A grant reruns checkPermision, which opens the media
        // chooser, and a denial does nothing.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermision();
                }
                break;
        }
    }

    public void checkPermision(){
        // Both entry points test the same storage check, and both request the same permission when
        // it is missing.
        if (PermessionUtil.checkWriteExternalPermissioninpost(Updatepost.this)) {
            showDialogcam_gal();
        }else{
            PermessionUtil.requestWritePermission(Updatepost.this);
        }
    }
    public void checkPermisionVoice(){
        if (PermessionUtil.checkWriteExternalPermissioninpost(Updatepost.this)) {
            showDialogcam_voice();
        }else{
            PermessionUtil.requestWritePermission(Updatepost.this);
        }
    }

    public void showDialogcam_gal() {
        // Shows the first choice, gallery (0) or camera (1), as a full-screen translucent dialog
        // that outside taps cannot close. The choice is passed on to showDialogcam_image.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_cam_gal);

        LinearLayout gallery_ll = dialog.findViewById(R.id.dialog_media_gallery_ll);

        LinearLayout cam_ll = dialog.findViewById(R.id.dialog_media_cam_ll);
        RelativeLayout cls_rl = dialog.findViewById(R.id.dialog_media_cls_rl);
        gallery_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogcam_image(0);
                dialog.dismiss();
            }
        });
        cam_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogcam_image(1);
                dialog.dismiss();
            }
        });
        cls_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Second choice: the first button asks for a still image and the second for a video. from_cam
     * picks the camera or gallery variant, so there are four selectPic modes, and the result comes
     * back in onActivityResult.
     */
    public void showDialogcam_image(int from_cam) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_cam_video);

        LinearLayout gallery_ll = dialog.findViewById(R.id.dialog_media_type_gallery_ll);
        LinearLayout cam_ll = dialog.findViewById(R.id.dialog_media_type_cam_ll);
        RelativeLayout cls_rl = dialog.findViewById(R.id.dialog_media_type_cls_rl);
        gallery_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (from_cam == 1) {
                    AppMethods.selectPic(Updatepost.this, "camera");
                } else {
                    AppMethods.selectPic(Updatepost.this, "gallery");
                }
                dialog.dismiss();
            }
        });
        cam_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (from_cam == 1) {
                    AppMethods.selectPic(Updatepost.this, "camera_video");
                } else {
                    AppMethods.selectPic(Updatepost.this, "gallery_video");
                }
                dialog.dismiss();
            }
        });
        cls_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Recording starts while the dialog is being built, before any button works. Delete and back
     * discard the recording, and save keeps it.
     */
    public void showDialogcam_voice(){
        MediaRecorderReady();
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_voicerecord);

        final Chronometer counter = dialog.findViewById(R.id.simpleChronometer);
        startRecording(counter);
        ImageView stop_iv = dialog.findViewById(R.id.dialog_image_recording_iv);
        RelativeLayout del_rl = dialog.findViewById(R.id.frag_emer_alert_del_rl);
        RelativeLayout save_rl = dialog.findViewById(R.id.frag_emer_alert_save_rl);
        del_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stopRecord(counter, false);
                    // dismiss() does not fire the cancel listener, so stopRecord runs once per
                    // dialog, whichever way it closes.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        save_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stopRecord(counter, true);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Back stops the recording and deletes it, as the delete button does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                stopRecord(counter, false);
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows f in upload_iv and makes it visible. btnVisible does not change anything here.
     */
    public void showImage(File f, boolean btnVisible) {
        try {

            Glide.with(Updatepost.this).load(f).into(upload_iv);

            upload_iv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First link of the edit-mode chain. After the states are saved, stateID is selected and its
     * districts are requested. The next request uses the ID from the Intent, not the spinner's
     * value. A failure ends the chain, and a null errorResponse only prints a caught exception.
     */
    public void getStatelist(){
        RestBase.post("getstates", RestMethods.getStateparams(Updatepost.this), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :" + response.toString());
                 try{
                     if (response.getString("status").equals("success")){
                        savestatelist(response.getJSONArray("result"));

                        // This runs after savestatelist's own session-based selection, so it
                        // decides the final state. If the session state is "3" and stateID is "5",
                        // the spinner ends on "5"'s row, and an unknown stateID moves it to the
                        // placeholder.
                        state_sp.setSelection(getStatePos(stateID));
                        getDistrictList(stateID);
                    }
                 } catch (Exception e){
                    e.printStackTrace();
                 }
                super.onSuccess(statusCode, headers, response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                try {
                    System.out.println("response :" + errorResponse.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

        });
    }
    /**
     * Second link: save the districts, select districtID, then request the mandals for districtID.
     */
    public void getDistrictList(String stateId){
        RestBase.post("getdistricts", RestMethods.getDistrictparams(Updatepost.this, stateId), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :" + response.toString());
                try {
                    if (response.getString("status").equals("success")) {

                        saveDistrictList(response.getJSONArray("result"));
                        dist_sp.setSelection(getDisPos(districtID));
                        getMandalList(districtID);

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
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

        });

    }

    /**
     * Third link: save the mandals, select mandalID, then request the villages for mandalID.
     */
    public void getMandalList(String distId){
        RestBase.post("getmandals", RestMethods.getMandalparams(Updatepost.this, distId), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :" + response.toString());
                try {
                    if (response.getString("status").equals("success")) {

                        saveMandelList(response.getJSONArray("result"));

                        mandal_sp.setSelection(getMandalPos(mandalID));
                        getCityList(mandalID);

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
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

        });

    }

    /**
     * Last link: save the villages and select cityID. No further request follows.
     */
    public void getCityList(String mandalId){
        RestBase.post("getcities", RestMethods.getVillageparams(Updatepost.this, mandalId), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :" + response.toString());
                try {
                    if (response.getString("status").equals("success")) {

                        saveCitylist(response.getJSONArray("result"));

                        Log.e(TAG, "initData:cityID------------------> " + cityID );
                        city_sp.setSelection(getCityPos(cityID));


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
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

        });
    }

    /**
     * Rebuilds state_list in place rather than replacing it, because setStateData and update_list
     * read this same list object. The placeholder comes first, then each parsable state. A new
     * adapter is set on every call, and the loop selects the last row matching the session's
     * state.
     */
    private void savestatelist(JSONArray result) {

        JSONObject obj;
        state_list.clear();
        map = new HashMap<>();
        map.put("state_id", "0");
        map.put("name", getResources().getString(R.string.state));
        map.put("statuscode", "0");
        state_list.add(map);
        for (int i = 0; i < result.length(); i++) {
            try {
                obj = result.getJSONObject(i);
                map = new HashMap<>();
                map.put("state_id", obj.getString("state_id"));
                map.put("name", obj.getString("state_name"));
                map.put("statuscode", "0");
                state_list.add(map);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        stateadapter = new StateAdapter(Updatepost.this, R.layout.list_item_addcat, state_list);
        state_sp.setAdapter(stateadapter);
        for(int i=0;i<state_list.size();i++){
            String stateId = state_list.get(i).get("state_id").toString();

            if(stateId.equals(session.getState())){
                state_sp.setSelection(i);
            }
        }

    }

    /**
     * Rebuilds city_list in place: a placeholder with cityid "0", then the parsed villages. A
     * fresh adapter is set, and any row matching the session's city is preselected.
     */
    private void saveCitylist(JSONArray result) {

        JSONObject obj;
        city_list.clear();
        map = new HashMap<>();
        map.put("cityid", "0");
        map.put("name", getResources().getString(R.string.village));
        map.put("mandal_id", "0");
        map.put("statuscode", "0");
        city_list.add(map);
        for (int i = 0; i < result.length(); i++) {
            try {
                obj = result.getJSONObject(i);

                map = new HashMap<>();

                map.put("cityid", obj.getString("cityid"));
                map.put("name", obj.getString("cityname"));
                map.put("mandal_id", obj.getString("mandal_id"));
                map.put("statuscode", "0");
                city_list.add(map);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        cityadapter = new CityAdapter(Updatepost.this, R.layout.list_item_addcat, city_list);
        city_sp.setAdapter(cityadapter);
        for(int i=0;i<city_list.size();i++){
            String cit_id = city_list.get(i).get("cityid").toString();

            if(cit_id.equals(session.getCity())){
                city_sp.setSelection(i);
            }
        }
    }

    /**
     * Rebuilds madal_list the same way, with placeholder "0", and preselects the session's mandal
     * when present.
     */
    private void saveMandelList(JSONArray result) {

        JSONObject obj;
        madal_list.clear();
        map = new HashMap<>();
        map.put("mandalid", "0");
        map.put("name", getResources().getString(R.string.mandal));
        map.put("district_id", "0");
        map.put("statuscode", "0");
        madal_list.add(map);
        for (int i = 0; i < result.length(); i++) {
            try {
                obj = result.getJSONObject(i);
                map = new HashMap<>();
                map.put("mandalid", obj.getString("mandalid"));
                map.put("name", obj.getString("mandalname"));
                map.put("district_id", obj.getString("district_id"));
                map.put("statuscode", "0");
                madal_list.add(map);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        manderadapter = new MandelAdapter(Updatepost.this, R.layout.list_item_addcat, madal_list);
        mandal_sp.setAdapter(manderadapter);
        for(int i=0;i<madal_list.size();i++){
            String mandalId = madal_list.get(i).get("mandalid").toString();

            if(mandalId.equals(session.getMandal())){
                mandal_sp.setSelection(i);
            }
        }
    }

    /**
     * Rebuilds dist_list the same way, with placeholder "0", and preselects the session's district
     * when present.
     */
    private void saveDistrictList(JSONArray result) {

        JSONObject obj;
        dist_list.clear();
        map = new HashMap<>();
        map.put("id", "0");
        map.put("name", getResources().getString(R.string.district));
        map.put("stateid", "0");
        map.put("statuscode", "0");
        dist_list.add(map);
        for (int i = 0; i < result.length(); i++) {
            try {
                obj = result.getJSONObject(i);
                map = new HashMap<>();
                map.put("id", obj.getString("id"));
                map.put("name", obj.getString("districtname"));
                map.put("stateid", obj.getString("stateid"));
                map.put("statuscode", "0");
                dist_list.add(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "saveDistrictList: "+dist_list );
        distadapter = new DistrictAdapter(Updatepost.this, R.layout.list_item_addcat, dist_list);
        dist_sp.setAdapter(distadapter);
        for(int i=0;i<dist_list.size();i++){
            String distId = dist_list.get(i).get("id").toString();

            if(distId.equals(session.getDistrict())){
                dist_sp.setSelection(i);
            }
        }
    }

    /**
     * Configures the mediaRecorder field for 3GP with AAC and a 60-second limit. It does not set
     * an output file, prepare or start.
     */
    public void MediaRecorderReady(){
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setMaxDuration(60 * 1000);
    }

    // Marks the selected row's statuscode and refreshes the matching spinner adapter
    public void update_list(int position, ArrayList<HashMap<String, Object>> list, int from_where){
        // After the loop, only the chosen row has "1". For position 2 in a four-row list, the
        // statuscodes read 0, 0, 1, 0. Removing and re-inserting the same map at i leaves the
        // order and size unchanged.
        for (int i = 0; i < list.size(); i++) {
            try {
                HashMap<String, Object> getmap;
                getmap = list.get(i);
                if (position == i) {
                    getmap.put("statuscode", "1");
                } else {
                    getmap.put("statuscode", "0");
                }
                list.remove(i);
                list.add(i, getmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // from_where picks the adapter: 0 state, 1 district, 2 mandal, 3 city. The callers pass a
        // nonzero position only after the matching save*list has created that adapter.
        if(from_where==0){
            stateadapter.notifyDataSetChanged();
        }else if(from_where==1){
            distadapter.notifyDataSetChanged();
        }else if(from_where==2){
            manderadapter.notifyDataSetChanged();
        }else if(from_where==3){
            cityadapter.notifyDataSetChanged();
        }
    }

    /********************Voice Recorder Start *********************/


    private void startRecording(Chronometer counter) {
        // Audio is recorded to MPEG-4 at a 16 kHz sampling rate: HE-AAC at 48000 bps from Jelly
        // Bean on, otherwise AAC at 64000 bps.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
            mRecorder.setAudioEncodingBitRate(48000);
        } else {
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioEncodingBitRate(64000);
        }
        mRecorder.setAudioSamplingRate(16000);

        audiofile = getOutputFile();
        // Creates the VoiceRecorder folder before the recorder opens a file in it.
        audiofile.getParentFile().mkdirs();
        mRecorder.setOutputFile(audiofile.getAbsolutePath());

        try {
            mRecorder.prepare();
            mRecorder.start();

            counter.setBase(SystemClock.elapsedRealtime());

            counter.setText("00:00:00");

            counter.start();
            Log.d("Voice Recorder","started recording to "+audiofile.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            Log.e("Voice Recorder","prepare() failed "+e.getMessage());
        }
    }

    /**
     * A recorder that recorded nothing (its prepare or start failed, or it was stopped at once) is
     * released too and its file deleted.
     */
    protected void stopRecord(Chronometer counter, boolean save) {
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            save = false;
        }
        mRecorder.release();
        mRecorder = null;
        // The elapsed text is captured before the chronometer is reset, so audio_timer holds the
        // length of this recording.
        audio_timer = counter.getText().toString();
        counter.setBase(SystemClock.elapsedRealtime());

        counter.setText("00:00:00");
        counter.stop();
        if(!save && audiofile!=null){
            // After a discard, audiofile still names the deleted path, so postData's put fails and
            // sends an empty audiofile. A kept recording makes record_iv visible for playback.
            audiofile.delete();
            mOutputpath="";
        }else{
            record_iv.setVisibility(View.VISIBLE);


        }
    }

    private File getOutputFile() {
        // A millisecond timestamp in the US locale gives ASCII digits and a new name for each
        // recording. mOutputpath is set here as a side effect, and record_iv plays that path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", java.util.Locale.US);
        mOutputpath = Environment.getExternalStorageDirectory().getAbsolutePath().toString()+ "/VoiceRecorder/RECORDING_"+dateFormat.format(new Date())+".m4a";
        return new File(mOutputpath);
    }
    class mDateSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Adds 1 to the picker's 0-based month, so index 6 writes "7". Unlike setDateData, no
            // leading zeros are added, and a trailing space is appended, which clickCal strips
            // off.
            date_tv.setText(new StringBuilder().append(month + 1).append("/").append(day).append("/").append(year).append(" "));
            System.out.println(date_tv.getText().toString());

        }
    }

    public void deleteImage(String imagid){
        if(AppMethods.isConnectingToInternet(Updatepost.this)){

                AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(Updatepost.this,true);
                RequestParams params = new RequestParams();
                // The image ID goes under the key "imgage_id". The reply is handled in the
                // "delete_newsImage" case, which does not change either list.
                params.put("imgage_id",imagid);

                asyncHttpResponse.postAsyncHttp("delete_newsImage",params,"",false);



        }else{
            AppMethods.alertForNoInternet(Updatepost.this);
        }
    }

    public void listGone(){
        // Hides the list when it holds no more than the trailing slot.
        if(arrayList.size()<=1){
            content_image_rv.setVisibility(View.GONE);
        }else{
            content_image_rv.setVisibility(View.VISIBLE);
        }
    }


}
