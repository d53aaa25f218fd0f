/*
 * Activity screen where a user writes a news post and sends it to the server as one multipart
 * request. On creation it builds the form, loads categories and the state list, and reads a shared
 * text, image or video from the launching intent once storage permission is granted. Choosing a
 * state, district, mandal and village in turn clears the lower lists and requests the next level;
 * each of these lists starts with a header row at index 0, and saved session ids preselect rows
 * and chain the next request. Picked or shared images sit in arrayList ahead of a blank trailing
 * entry, a video is compressed in a background task into uploadfile and uploadimage, and a voice
 * clip is recorded into audiofile. validate checks the form, postData sends everything, and the
 * reply reaches postDataJson through onAsyncHttpResponseGet.
 */
package com.mv.manyamvoice.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.net.Uri;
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

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the form's buttons and rows all come to onClick. The post request is made with
 * AsyncHttpResponse, and its reply arrives in onAsyncHttpResponseGet, keyed by the url string
 * passed to postData.
 */
public class Addpost extends AppCompatActivity implements View.OnClickListener, AsyncHttpResponse.AsyncHttpResponseListener {
    private static final String TAG = "Addpost";
    EditText tittle_et, des_et;
    RecyclerView content_image_rv;
    TextView date_tv;
    ArrayList<HashMap<String, Object>> cat_list;
    RelativeLayout date_rv;
    Spinner state_sp, dist_sp,cat_sp, mandal_sp,city_sp;
    Button send_btn, cancel_btn;
    SessionManager session;
    ProgressDialog pd;
    /**
     * uploadfile is the main media sent as "media": a compressed video or a compressed shared
     * image. It starts as a relative File path. validate reads its length(), and File.length()
     * gives 0 for a file that does not exist, so 0 means no media. audiofile is set by
     * startRecording and sent as "audiofile".
     */
    File uploadfile = new File("add"), audiofile;
    /**
     * Sent as "image". It stays null until a video is compressed or shared; it then holds the
     * video thumbnail, or the copied video file itself for a share.
     */
    File uploadimage;
    LinearLayout par_ll;
    Toolbar toolbar;
    AddNewsAdapter imagesAdapter;
    ArrayList<ImagesModel> imagesModels;
    /**
     * Backing lists for the four location spinners. After each save*list call, index 0 is a header
     * row with id "0", and the "statuscode" of every row is "0" except the selected one, which
     * update_list sets to "1".
     */
    ArrayList<HashMap<String, Object>> state_list, dist_list, madal_list, city_list;
    /**
     * Text the chronometer showed when the recording stopped; it is sent as "audioduration"
     * whether or not an audio file is attached.
     */
    String audio_timer = "";
    /**
     * mOutputpath is the path of the current recording and is cleared when the recording is
     * discarded. mediaType goes out as the post "type" and stays "0" until media is chosen. state,
     * dist, mandal and city hold the ids of the selected spinner rows, so a header row gives "0".
     * catType picks the preselected category, and newsid is sent as it is.
     */
    String mOutputpath = "", mediaType = "0", newsid = "", state = "", city = "", dist = "", mandal = "", audio = "", selected_image_path = "", selected_video_path = "", comp_video_path = "",title = "", des = "", catType = "", image = "", intentType = "", type = "",expdate="";
    ImageView upload_iv, record_iv;
    RelativeLayout upload_ll, record_ll;
    CatAdapter adapter;
    DistrictAdapter distadapter;
    MandelAdapter manderadapter;
    CityAdapter cityadapter;
    StateAdapter stateadapter;
    /**
     * Scratch map shared by the save*list methods; each row gets a fresh instance, so rows already
     * added are not changed later.
     */
    HashMap<String, Object> map;
    ProgressDialog progressDialog;
    LinearLayoutManager manager;
    Random random;
    /**
     * Images attached to the post, in the order they are shown. initData adds a blank entry (empty
     * path), and new images are inserted at size()-1, so the blank entry stays last. validate
     * therefore counts size()==1 as "no images".
     */
    ArrayList<AddNewsModel> arrayList;
    /**
     * mRecorder is the recorder used by startRecording and stopRecord; stopRecord releases it and
     * sets it to null.
     */
    MediaRecorder mRecorder, mediaRecorder;

    /**
     * After the layout is set, initData wires the form and starts the network loads. The floating
     * button only shows a Snackbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpost);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        initData();
    }

    /**
     * Order matters here. The four location lists must exist before any spinner listener can fire,
     * and the blank image entry must be in arrayList before images are inserted ahead of it.
     * getCategories and getStatelist only start asynchronous requests, so the spinners are empty
     * when this method returns.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initData() {
        session = new SessionManager(Addpost.this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.news));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setTitle(getResources().getString(R.string.news_post));
        random = new Random();
        state_list = new ArrayList<HashMap<String, Object>>();
        dist_list = new ArrayList<HashMap<String, Object>>();
        madal_list = new ArrayList<HashMap<String, Object>>();
        city_list = new ArrayList<HashMap<String, Object>>();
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
        des_et = findViewById(R.id.content_addpost_des_et);
        date_tv = findViewById(R.id.content_addpost_cal_tv);
        send_btn = findViewById(R.id.content_addpost_send);
        cancel_btn = findViewById(R.id.content_addpost_cancel);
        content_image_rv = findViewById(R.id.content_image_rv);
        // The attachment strip is a horizontal RecyclerView over arrayList; the adapter shares the
        // same list, so notifyDataSetChanged is enough after changing it.
        arrayList = new ArrayList<>();
        imagesAdapter = new AddNewsAdapter(this, arrayList,"1");
        manager = new LinearLayoutManager(Addpost.this, LinearLayoutManager.HORIZONTAL, false);
        content_image_rv.setAdapter(imagesAdapter);
        content_image_rv.setLayoutManager(manager);
        imagesModels = new ArrayList<>();
        // Blank trailing entry with an empty path, id and status; every image is later inserted
        // before it.
        AddNewsModel addNewsModel = new AddNewsModel();
        addNewsModel.setImagePath("");
        addNewsModel.setId("");
        addNewsModel.setStatus("");
        arrayList.add(addNewsModel);
        send_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        upload_ll.setOnClickListener(this);
        date_rv.setOnClickListener(this);
        record_ll.setOnClickListener(this);
        record_iv.setOnClickListener(this);
        // Picking a state runs setStateData, which clears the lower levels and requests districts;
        // the district, mandal and city listeners below repeat this pattern one level down.
        state_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setStateData(i);
                AppMethods.hideKeyboard(Addpost.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        dist_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setDistData(i);
                AppMethods.hideKeyboard(Addpost.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mandal_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setMandalData(i);
                AppMethods.hideKeyboard(Addpost.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Village is the last level, so selecting one only records its id. Index 0 gives "0" and
        // skips update_list, so no row is marked.
        city_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                city = city_list.get(i).get("cityid").toString();
                if (i != 0) {
                    update_list(i, city_list, 3);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        getCategories();
        getStatelist();

        // Shared content is read from the intent only once storage permission is held. Otherwise
        // permission is requested, and onRequestPermissionsResult handles code 7 by repeating this
        // check and reading the intent.
        if (PermessionUtil.checkWriteExternalPermissioninpostData(Addpost.this)) {
            getDataFromIntent();
        } else {
            PermessionUtil.requestWritePermissionData(Addpost.this);
        }
        // Fills in the default expiry date so the date field is never empty at first.
        setDateData();
        // While a finger is on the description field, the parent may not intercept touches, so a
        // long description scrolls inside the field instead of the page. ACTION_UP hands
        // interception back. Returning false lets the EditText still handle the event itself.
        des_et.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.content_addpost_des_et) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        cat_sp.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                AppMethods.hideKeyboard(Addpost.this);
                return false;
            }
        });

        // A session with block_status "1" or user_type "2" sees no send or cancel button, so
        // validate and postData cannot be reached from this screen.
        if (session.getStringData("block_status").equals("1") || session.getStringData("user_type").equals("2")) {
            send_btn.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.GONE);
        } else {
            send_btn.setVisibility(View.VISIBLE);
            cancel_btn.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Linear search of cat_list by id. It returns 0, the first category, when nothing matches.
     * Example: ids "3","7" and fav_cat_id "7" give 1, while "" gives 0.
     */
    public int getCatPos(String fav_cat_id) {
        int cat_pos = 0;
        for (int j = 0; j < cat_list.size(); j++) {
            if (fav_cat_id.equals(cat_list.get(j).get("id").toString())) {
                cat_pos = j;
                break;
            }
        }
        return cat_pos;
    }

    /**
     * Checks run in order and only the first failing one shows a message. Media is refused only
     * when all three hold: arrayList has just the blank entry, uploadfile has length 0, and the
     * description is blank; any one of them is enough to pass. Location ids being non-empty is not
     * enough on its own, because a header row gives "0"; the selected-position checks reject index
     * 0 on each spinner. Only when every check passes is postData called with "new_newspost".
     */
    public void validate() {
        if (!AppMethods.isConnectingToInternet(Addpost.this)) {
            AppMethods.alertForNoInternet(Addpost.this);
        } else if (tittle_et.getText().toString().trim().isEmpty()) {
            AppMethods.showToast(Addpost.this, getResources().getString(R.string.validate_title));
        } else if (date_tv.getText().toString().trim().isEmpty()) {
            AppMethods.showToast(Addpost.this, getResources().getString(R.string.validate_date));
        } else if (arrayList.size() == 1&&uploadfile.length()==0&&des_et.getText().toString().trim().isEmpty()) {
            AppMethods.showToast(Addpost.this, getResources().getString(R.string.validate_p_d));
        } else if (cat_list.isEmpty()) {
            AppMethods.showToast(Addpost.this, getResources().getString(R.string.validate_cat));
        } else if (state.isEmpty()) {
            AppMethods.showToast(Addpost.this, getResources().getString(R.string.validate_details));
        } else if (dist.isEmpty()) {
            AppMethods.showToast(Addpost.this, getResources().getString(R.string.validate_details));
        } else if (mandal.isEmpty()) {
            AppMethods.showToast(Addpost.this, getResources().getString(R.string.validate_details));
        } else if (city.isEmpty()) {
            AppMethods.showToast(Addpost.this, getResources().getString(R.string.validate_details));
        } else if (state_sp.getSelectedItemPosition() == 0) {
            AppMethods.showToast(Addpost.this, getResources().getString(R.string.validate_details));
        } else if (dist_sp.getSelectedItemPosition() == 0) {
            AppMethods.showToast(Addpost.this, getResources().getString(R.string.validate_details));
        } else if (mandal_sp.getSelectedItemPosition() == 0) {
            AppMethods.showToast(Addpost.this, getResources().getString(R.string.validate_details));
        } else if (city_sp.getSelectedItemPosition() == 0) {
            AppMethods.showToast(Addpost.this, getResources().getString(R.string.validate_details));
        } else {
            postData("new_newspost");
        }
    }

    /**
     * Records the state id, marks the row, empties the district, mandal and village lists,
     * refreshes any adapter already made, and requests districts. Position 0 also goes through
     * this path and requests districts for id "0".
     */
    public void setStateData(int i) {
        state = state_list.get(i).get("state_id").toString();
        if (i != 0) {
            update_list(i, state_list, 0);
        }
        // The lower lists are cleared before the new request, so an old district or village can
        // never stay selectable under a different state.
        dist_list.clear();
        madal_list.clear();
        city_list.clear();
        if (distadapter != null) {
            distadapter.notifyDataSetChanged();
        }
        if (manderadapter != null) {
            manderadapter.notifyDataSetChanged();
        }
        if (cityadapter != null) {
            cityadapter.notifyDataSetChanged();
        }
        // getDistrictList replies asynchronously; saveDistrictList then rebuilds dist_list with a
        // new adapter.
        getDistrictList(state_list.get(i).get("state_id").toString());
    }

    /**
     * Same cascade one level down: records the district id, marks the row, clears mandal and
     * village lists, and requests mandals for this district id.
     */
    public void setDistData(int i) {
        Log.e(TAG, "onItemSelected d: " + dist_list.get(i).get("id").toString());
        dist = dist_list.get(i).get("id").toString();
        if (i != 0) {
            update_list(i, dist_list, 1);
        }
        madal_list.clear();
        city_list.clear();
        if (manderadapter != null) {
            manderadapter.notifyDataSetChanged();
        }
        if (cityadapter != null) {
            cityadapter.notifyDataSetChanged();
        }
        getMandalList(dist_list.get(i).get("id").toString());
    }

    /**
     * Records the mandal id, marks the row, clears the village list and requests villages for this
     * mandal id.
     */
    public void setMandalData(int i) {
        Log.e(TAG, "onItemSelected m: " + madal_list.get(i).get("mandalid").toString());
        mandal = madal_list.get(i).get("mandalid").toString();
        if (i != 0) {
            update_list(i, madal_list, 2);
        }
        city_list.clear();
        if (cityadapter != null) {
            cityadapter.notifyDataSetChanged();
        }
        getCityList(madal_list.get(i).get("mandalid").toString());
    }

    /**
     * Default expiry is now plus two days. 2*24*60*60 = 172800, and multiplying by 1000L makes the
     * sum a long of 172,800,000 ms. The MM/dd/yyyy text is the format clickCal splits on "/".
     */
    public void setDateData() {
        Long calday = new Date().getTime() + (2 * 24 * 60 * 60 * 1000L);
        date_tv.setText(AppMethods.toDateStr(calday, "MM/dd/yyyy"));
    }

    /**
     * The toolbar's up arrow closes this screen; other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public void getCategories() {
        // A fresh list is made before the request, so cat_list is empty until the response arrives
        // and validate refuses the post before then.
        cat_list = new ArrayList<>();
        // On a "success" status the spinner is filled and a category is selected. Other statuses,
        // parse errors and failures leave cat_list empty, which validate reports as a missing
        // category.
        RestBase.post("categories", RestMethods.getCategiesparams(Addpost.this), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "onSuccess: " + response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        setCategories(response.getJSONArray("result"));
                        // catType is empty in this class, so getCatPos finds no match and the
                        // first category is selected.
                        cat_sp.setSelection(getCatPos(catType));
                    }
                } catch (Exception e) {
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
     * Appends one row per category; a row whose fields fail to parse is skipped. There is no
     * header row, so a spinner position is also the cat_list index that postData reads. A new
     * adapter is set on each call.
     */
    public void setCategories(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject information = null;
            try {
                information = jsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<>();
                map.put("name", information.getString("name"));
                map.put("id", information.getString("id"));
                cat_list.add(map);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        adapter = new CatAdapter(Addpost.this, R.layout.list_item_addcat, cat_list);
        cat_sp.setAdapter(adapter);
    }

    /**
     * Rebuilds the picker's start date from date_tv. The text before the first space is split on
     * "/" into month, day and year. Unparsable text throws, which is caught and printed, so no
     * dialog opens.
     */
    public void clickCal() {
        try {
            // mDateSetListener appends a trailing space, so only the part before the first space
            // is used.
            String get_date = date_tv.getText().toString().trim().split(" ")[0];
            String s[] = get_date.split("/");
            Log.e(TAG, "getEndDateTime: " + s[0]);
            Log.e(TAG, "getEndDateTime: " + s[1]);
            int year = Integer.parseInt(s[2]);
            // DatePickerDialog months are zero-based: a month field of 3 becomes 2.
            int month = Integer.parseInt(s[0]) - 1;
            int date = Integer.parseInt(s[1]);
            System.out.println("the selected " + date);
            DatePickerDialog dialog = new DatePickerDialog(this, new Addpost.mDateSetListener(), year, month, date);
            // Minimum is the current time minus one second, so today stays selectable and earlier
            // days do not.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == DialogInterface.BUTTON_NEGATIVE) {
                        dialogInterface.cancel();
                    }
                }
            });
            // The positive button reads the picker's current year, month and day and passes them
            // to a new mDateSetListener, which writes date_tv.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        DatePicker datePicker = dialog.getDatePicker();
                        new Addpost.mDateSetListener().onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes clicks by view id: the media row, the play icon, the record row, send, cancel and the
     * date row.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.content_addpost_upload_ll:
                checkPermision();
                break;
            case R.id.content_addpost_record_iv:
                // Plays the file at mOutputpath. The play icon is shown only after a recording is
                // saved.
                AppMethods.playAudio(Addpost.this, mOutputpath);
                break;
            case R.id.content_addpost_record_ll:
                checkPermisionVoice();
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
        }
    }

    @Override
    public void onAsyncHttpResponseGet(String response, String url, boolean success) throws JSONException {
        switch (url) {
            case "new_newspost":
                postDataJson(response);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (data != null) {
                // A picked video replaces any images: mediaType becomes "2", compression runs in
                // the background, and the list is reset to just the blank entry. upload_iv is
                // shown because VideoCompressor puts the thumbnail there.
                if (resultCode == 2) {
                    mediaType = "2";
                    selected_image_path = data.getExtras().getString("selected_video_thumbnail_path");
                    selected_video_path = data.getExtras().getString("selected_video_path");
                    // VideoCompressor reads selected_video_path and selected_image_path, so both
                    // must be set before execute, as they are just above.
                    new VideoCompressor().execute();
                    content_image_rv.setVisibility(View.GONE);
                    upload_iv.setVisibility(View.VISIBLE);
                    // The image list is emptied and the blank entry is added back, so validate's
                    // size()==1 test again means "no images".
                    arrayList.clear();
                    AddNewsModel addNewsModel = new AddNewsModel();
                    addNewsModel.setImagePath("");
                    addNewsModel.setId("");
                    addNewsModel.setStatus("");
                    arrayList.add(addNewsModel);
                } else {
                    // mediaType is sent as the post "type": "1" for image posts, "2" for video
                    // posts.
                    mediaType = "1";
                    selected_image_path = data.getExtras().getString("selected_image_path");
                    Intent i = new Intent(Addpost.this, ImageCropActivity.class);
                    i.putExtra("image", selected_image_path);
                    // Request code 1 brings the cropped path back to the branch below.
                    startActivityForResult(i, 1);
                }
            }
        } else {
            // Result of the crop screen: the cropped path under "image" is added as an image with
            // status "1".
            if (requestCode == 1) {
                if (data != null) {
                    selected_image_path = data.getExtras().getString("image");
                    AddNewsModel addNewsModel = new AddNewsModel();
                    addNewsModel.setImagePath(selected_image_path);
                    addNewsModel.setId("");
                    addNewsModel.setStatus("1");
                    // Inserted before the blank entry. Example: with only the blank entry (size 1)
                    // it goes to index 0; with one image and the blank (size 2) it goes to index
                    // 1.
                    arrayList.add(arrayList.size()-1,addNewsModel);
                    imagesAdapter.notifyDataSetChanged();
                    Log.e(TAG, "onActivityResult: "+arrayList.size() );
                    if (arrayList.size() > 1) {
                    content_image_rv.setVisibility(View.VISIBLE);
                    upload_iv.setVisibility(View.GONE);
                }
                }
            }
        }
    }

    /**
     * Builds every form field into one RequestParams and sends it to the given url. Text fields
     * are trimmed. The location ids are the current selections, and the user's position is read
     * from PlayLocation at send time.
     */
    public void postData(String url) {
        Log.e(TAG, "postData: " + mediaType);
        AsyncHttpResponse a = new AsyncHttpResponse(Addpost.this, true);
        RequestParams p = new RequestParams();
        p.put("title", tittle_et.getText().toString().trim());
        // cat_list has no header row, so the spinner position indexes it directly; validate has
        // already made sure cat_list is not empty.
        p.put("category", cat_list.get(cat_sp.getSelectedItemPosition()).get("id"));
        p.put("description", des_et.getText().toString().trim());
        p.put("type", mediaType);
        p.put("piclat", "0.0");
        p.put("piclog", "0.0");
        p.put("uid", session.getuserID());
        p.put("expdate", date_tv.getText().toString().trim());
        p.put("newsid", newsid);
        // PlayLocation.playlat and playlog are read when the post is sent, not when the screen
        // opens.
        p.put("userlat", String.valueOf(PlayLocation.playlat));
        p.put("userlog", String.valueOf(PlayLocation.playlog));
        p.put("version_update", "2");

        try {
            // Each arrayList entry goes under "media_array[i]" in list order. Any exception ends
            // the loop, and the post is still sent with the entries already added.
            for (int i=0;i<arrayList.size();i++){
                Log.e(TAG, "addNewsApi:media_galleries getImagePath--------->>>> " + arrayList.get(i).getImagePath());
                File file = new File(arrayList.get(i).getImagePath());
                p.put("media_array"+"["+i +"]",file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // A failure to add uploadfile is printed and the post goes out without "media"; the
            // same applies to "image" below.
            p.put("media", uploadfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            p.put("image", uploadimage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        p.put("state", state);
        p.put("mandal", mandal);
        p.put("district", dist);
        p.put("city", city);
        p.put("language", session.getLanguage());

        // If audiofile cannot be added, "audiofile" is sent as an empty string instead;
        // "audioduration" is sent in both branches.
        try {
            Log.e(TAG, "postData  : " + audio_timer);
            p.put("audiofile", audiofile);
            p.put("audioduration", audio_timer);
        } catch (Exception e) {
            e.printStackTrace();
            p.put("audiofile", "");
            p.put("audioduration", audio_timer);
        }
        // The reply comes back through onAsyncHttpResponseGet with this url.
        a.postAsyncHttp(url, p, "", false);
        // Disabled to stop repeated submits while the request is pending; a reply other than
        // "success" turns it back on.
        send_btn.setClickable(false);
    }

    /**
     * Only a "success" status leads home; any other status just shows the server message and
     * lets the post be sent again.
     */
    public void postDataJson(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String status = object.optString("status");
            String msg = object.optString("message");
            if (status.equals("success")) {
                AppMethods.showToast(Addpost.this, msg);
                gotoHome();
                send_btn.setClickable(true);
            } else {
                AppMethods.showToast(Addpost.this, msg);
                send_btn.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send_btn.setClickable(true);
        }
    }

    /**
     * Opens the Welcome screen; this activity is not finished here.
     */
    private void gotoHome() {
        startActivity(new Intent(this, Welcome.class));
    }

    /**
     * A denied request, or one with no grant results, does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 reruns checkPermision, which opens the media dialog once the permission is
            // held.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermision();
                }
                break;
            // Code 7 checks again and reads the shared intent, or asks again if the check still
            // fails.
            case 7:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermessionUtil.checkWriteExternalPermissioninpostData(Addpost.this)) {
                        getDataFromIntent();
                    } else {
                        PermessionUtil.requestWritePermissionData(Addpost.this);
                    }
                }
                break;
        }
    }

    /**
     * Opens the media source dialog once storage permission is held; otherwise it only asks for
     * permission.
     */
    public void checkPermision() {
        if (PermessionUtil.checkWriteExternalPermissioninpost(Addpost.this)) {
            showDialogcam_gal();
        } else {
            PermessionUtil.requestWritePermission(Addpost.this);
        }

    }

    /**
     * Uses the same permission check and request as checkPermision, but opens the voice recorder
     * dialog instead.
     */
    public void checkPermisionVoice() {
        if (PermessionUtil.checkWriteExternalPermissioninpost(Addpost.this)) {
            showDialogcam_voice();
        } else {
            PermessionUtil.requestWritePermission(Addpost.this);
        }

    }

    /**
     * First dialog: choose the source. Its gallery row passes 0 and its camera row passes 1 to
     * showDialogcam_image. It cannot be closed by touching outside.
     */
    public void showDialogcam_gal() {
        final Dialog dialog = new Dialog(Addpost.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_cam_gal);
        LinearLayout gallery_ll = dialog.findViewById(R.id.dialog_media_gallery_ll);
        gallery_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogcam_image(0);
                dialog.dismiss();
            }
        });
        LinearLayout cam_ll = dialog.findViewById(R.id.dialog_media_cam_ll);
        cam_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogcam_image(1);
                dialog.dismiss();
            }
        });
        RelativeLayout close_rl = dialog.findViewById(R.id.dialog_media_cls_rl);
        close_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Second dialog: choose the kind of media from the source picked before (type 1 is the
     * camera). The row with the gallery id picks a photo and the row with the camera id picks a
     * video, whatever their ids say.
     */
    public void showDialogcam_image(final int type) {
        final Dialog dialog = new Dialog(Addpost.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_cam_video);
        LinearLayout gallery_ll = dialog.findViewById(R.id.dialog_media_type_gallery_ll);
        gallery_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo row uses "camera" or "gallery" depending on the source.
                if (type == 1) {
                    AppMethods.selectPic(Addpost.this, "camera");
                } else {
                    AppMethods.selectPic(Addpost.this, "gallery");
                }
                dialog.dismiss();
            }
        });
        LinearLayout cam_ll = dialog.findViewById(R.id.dialog_media_type_cam_ll);
        cam_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video row uses "camera_video" or "gallery_video" depending on the source.
                if (type == 1) {
                    AppMethods.selectPic(Addpost.this, "camera_video");
                } else {
                    AppMethods.selectPic(Addpost.this, "gallery_video");
                }
                dialog.dismiss();
            }
        });
        RelativeLayout close_rl = dialog.findViewById(R.id.dialog_media_type_cls_rl);
        close_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The recording starts as soon as the dialog opens; cancel or Back stops it and deletes the
     * file, save stops it and keeps it.
     */
    public void showDialogcam_voice() {
        MediaRecorderReady();
        final Dialog dialog = new Dialog(Addpost.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_voicerecord);
        final Chronometer chronometer = dialog.findViewById(R.id.simpleChronometer);
        // Recording starts before the dialog is shown, so the chronometer counts from when the
        // dialog appears.
        startRecording(chronometer);
        ImageView image = dialog.findViewById(R.id.dialog_image_recording_iv);
        RelativeLayout cancel = dialog.findViewById(R.id.frag_emer_alert_del_rl);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stopRecord(chronometer, false);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RelativeLayout yes = dialog.findViewById(R.id.frag_emer_alert_save_rl);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stopRecord(chronometer, true);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Back stops the recording and deletes it, as cancel does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                stopRecord(chronometer, false);
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Loads the file into upload_iv with Glide as the preview and makes the view visible; errors
     * are printed and the view keeps its state.
     */
    public void showImage(File file, boolean video) {
        try {
            Glide.with(Addpost.this).load(file).into(upload_iv);
            upload_iv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to "getstates". On a "success" status, savestatelist rebuilds the state spinner. A
     * failure is only printed; errorResponse can be null, which the catch absorbs.
     */
    public void getStatelist() {
        RestBase.post("getstates", RestMethods.getStateparams(Addpost.this), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :" + response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        savestatelist(response.getJSONArray("result"));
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
     * Posts the state id to "getdistricts" and hands a "success" result to saveDistrictList;
     * failures are only printed.
     */
    public void getDistrictList(String id) {
        RestBase.post("getdistricts", RestMethods.getDistrictparams(Addpost.this, id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :" + response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        saveDistrictList(response.getJSONArray("result"));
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
     * Posts the district id to "getmandals" and hands a "success" result to saveMandelList;
     * failures are only printed.
     */
    public void getMandalList(String id) {
        RestBase.post("getmandals", RestMethods.getMandalparams(Addpost.this, id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :" + response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        saveMandelList(response.getJSONArray("result"));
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
     * Posts the mandal id to "getcities" and hands a "success" result to saveCitylist; failures
     * are only printed.
     */
    public void getCityList(String mid) {
        RestBase.post("getcities", RestMethods.getVillageparams(Addpost.this, mid), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :" + response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        saveCitylist(response.getJSONArray("result"));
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
     * Rebuilds state_list from scratch: a header row with id "0" and the localized state label,
     * then one row per parsed state, with bad rows skipped. A new adapter is set each time.
     */
    private void savestatelist(JSONArray result) {
        state_list.clear();
        map = new HashMap<>();
        map.put("state_id", "0");
        map.put("name", getResources().getString(R.string.state));
        map.put("statuscode", "0");
        state_list.add(map);
        for (int j = 0; j < result.length(); j++) {
            JSONObject information = null;
            try {
                information = result.getJSONObject(j);
                map = new HashMap<>();
                map.put("state_id", information.getString("state_id"));
                map.put("name", information.getString("state_name"));
                map.put("statuscode", "0");
                state_list.add(map);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        stateadapter = new StateAdapter(Addpost.this, R.layout.list_item_addcat, state_list);
        state_sp.setAdapter(stateadapter);
        // Preselects the state saved in the session and requests its districts directly. Example:
        // with rows "0","3","5" and a session state of "5", index 2 is selected.
        for (int m = 0; m < state_list.size(); m++) {
            if (state_list.get(m).get("state_id").toString().equals(session.getState())) {
                state_sp.setSelection(m);
                getDistrictList(session.getState());
            }
        }
    }

    /**
     * Rebuilds city_list with a header row with id "0" and the village label, then the parsed
     * villages, each keeping its mandal_id.
     */
    private void saveCitylist(JSONArray result) {
        city_list.clear();
        map = new HashMap<>();
        map.put("cityid", "0");
        map.put("name", getResources().getString(R.string.village));
        map.put("mandal_id", "0");
        map.put("statuscode", "0");
        city_list.add(map);
        for (int j = 0; j < result.length(); j++) {
            JSONObject information = null;
            try {
                information = result.getJSONObject(j);
                map = new HashMap<>();
                map.put("cityid", information.getString("cityid"));
                map.put("name", information.getString("cityname"));
                map.put("mandal_id", information.getString("mandal_id"));
                map.put("statuscode", "0");
                city_list.add(map);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        cityadapter = new CityAdapter(Addpost.this, R.layout.list_item_addcat, city_list);
        city_sp.setAdapter(cityadapter);
        // Selects the session's village if it is present; village is the last level, so no further
        // request follows.
        for (int m = 0; m < city_list.size(); m++) {
            if (city_list.get(m).get("cityid").toString().equals(session.getCity())) {
                city_sp.setSelection(m);
            }
        }
    }

    /**
     * Rebuilds madal_list with a header row with id "0" and the mandal label, then the parsed
     * mandals with their district_id.
     */
    private void saveMandelList(JSONArray result) {
        madal_list.clear();
        map = new HashMap<>();
        map.put("mandalid", "0");
        map.put("name", getResources().getString(R.string.mandal));
        map.put("district_id", "0");
        map.put("statuscode", "0");
        madal_list.add(map);
        for (int j = 0; j < result.length(); j++) {
            JSONObject information = null;
            try {
                information = result.getJSONObject(j);
                map = new HashMap<>();
                map.put("mandalid", information.getString("mandalid"));
                map.put("name", information.getString("mandalname"));
                map.put("district_id", information.getString("district_id"));
                map.put("statuscode", "0");
                madal_list.add(map);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        manderadapter = new MandelAdapter(Addpost.this, R.layout.list_item_addcat, madal_list);
        mandal_sp.setAdapter(manderadapter);
        // Selects the session's mandal and requests its villages.
        for (int m = 0; m < madal_list.size(); m++) {
            if (madal_list.get(m).get("mandalid").toString().equals(session.getMandal())) {
                mandal_sp.setSelection(m);
                getCityList(session.getMandal());
            }
        }
    }

    /**
     * Rebuilds dist_list with a header row with id "0" and the district label, then the parsed
     * districts with their stateid.
     */
    private void saveDistrictList(JSONArray result) {
        dist_list.clear();
        map = new HashMap<>();
        map.put("id", "0");
        map.put("name", getResources().getString(R.string.district));
        map.put("stateid", "0");
        map.put("statuscode", "0");
        dist_list.add(map);
        for (int j = 0; j < result.length(); j++) {
            JSONObject information = null;
            try {
                information = result.getJSONObject(j);
                map = new HashMap<>();
                map.put("id", information.getString("id"));
                map.put("name", information.getString("districtname"));
                map.put("stateid", information.getString("stateid"));
                map.put("statuscode", "0");
                dist_list.add(map);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        Log.e(TAG, "saveDistrictList: " + dist_list);
        distadapter = new DistrictAdapter(Addpost.this, R.layout.list_item_addcat, dist_list);
        dist_sp.setAdapter(distadapter);
        // Selects the session's district and requests its mandals, which in turn chains to
        // villages.
        for (int m = 0; m < dist_list.size(); m++) {
            if (dist_list.get(m).get("id").toString().equals(session.getDistrict())) {
                dist_sp.setSelection(m);
                getMandalList(session.getDistrict());
            }
        }
    }

    /**
     * Configures mediaRecorder for microphone input, 3GPP output and AAC encoding.
     */
    public void MediaRecorderReady() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 60000 ms, a 60-second limit on this recorder.
        mediaRecorder.setMaxDuration(60000);
    }

    /**
     * Marks row pos with statuscode "1" and every other row "0", then refreshes the adapter picked
     * by type: 0 state, 1 district, 2 mandal, 3 village; any other value refreshes none. Example:
     * pos 2 on four rows gives "0","0","1","0".
     */
    public void update_list(int pos, ArrayList<HashMap<String, Object>> listName, int type) {
        for (int i = 0; i < listName.size(); i++) {
            try {
                HashMap<String, Object> map = listName.get(i);
                if (pos == i) {
                    map.put("statuscode", "1");
                } else {
                    map.put("statuscode", "0");
                }
                // Removing and re-adding at the same index keeps the list order unchanged.
                listName.remove(i);
                listName.add(i, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The listeners only fire for rows of an adapter that is already set, so the adapter
        // chosen here is not null when called from them.
        if (type == 0) {
            stateadapter.notifyDataSetChanged();
        } else if (type == 1) {
            distadapter.notifyDataSetChanged();
        } else if (type == 2) {
            manderadapter.notifyDataSetChanged();
        } else if (type == 3) {
            cityadapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes a fresh recorder for each recording and writes into a new timestamped file.
     */
    private void startRecording(Chronometer chronometer) {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // HE_AAC at 48 kbps on Jelly Bean and later, plain AAC at 64 kbps before; sampling is 16
        // kHz in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
            mRecorder.setAudioEncodingBitRate(48000);
        } else {
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioEncodingBitRate(64000);
        }
        mRecorder.setAudioSamplingRate(16000);
        // getOutputFile also sets mOutputpath, which the play button uses; mkdirs creates the
        // VoiceRecorder folder if it is missing.
        audiofile = getOutputFile();
        audiofile.getParentFile().mkdirs();
        mRecorder.setOutputFile(audiofile.getAbsolutePath());
        // A failed prepare or start is only logged, and the chronometer is not started. stopRecord
        // then fails on stop and deletes the file.
        try {
            mRecorder.prepare();
            mRecorder.start();
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.setText("00:00:00");
            chronometer.start();
            Log.d("Voice Recorder", "started recording to " + audiofile.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            Log.e("Voice Recorder", "prepare() failed " + e.getMessage());
        }
    }

    /**
     * mRecorder must be the one made by startRecording; it is released and set to null, so this
     * can run once per recording. A recorder that recorded nothing (its prepare or start failed,
     * or it was stopped at once) is released too and its file deleted.
     */
    protected void stopRecord(Chronometer chronometer, boolean save) {
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            save = false;
        }
        mRecorder.release();
        mRecorder = null;
        // The duration is taken from the chronometer's text before it is reset below.
        audio_timer = chronometer.getText().toString();
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setText("00:00:00");
        chronometer.stop();
        // save false means the recording was discarded: the file is deleted and the play path
        // cleared; true shows the play button.
        if (!save && audiofile != null) {
            audiofile.delete();
            mOutputpath = "";
        } else {
            record_iv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a path under external storage in VoiceRecorder. The name uses the time down to
     * milliseconds, so each recording gets its own file. The path is kept in mOutputpath for
     * playback.
     */
    private File getOutputFile() {
        // Locale.US keeps the digits in the file name ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
        mOutputpath = Environment.getExternalStorageDirectory().getAbsolutePath().toString()
                + "/VoiceRecorder/"
                + "RECORDING_" +
                format.format(new Date()) + ".m4a";
        return new File(mOutputpath);
    }

    /**
     * Makes a new dialog on each call and keeps it in progressDialog; failures are printed, not
     * thrown.
     */
    private void showProgressDialog() {
        try {
            progressDialog = new ProgressDialog(Addpost.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog from the latest showProgressDialog, so it must follow a call to it.
     */
    private void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void onupdate(int currentprogress, int final_progress_count) throws JSONException {

    }

    public void getDataFromIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        intentType = intent.getStringExtra("intentType");
        // Intent.ACTION_SEND.equals(action) keeps a null action from throwing.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            } else if (type.startsWith("video/")) {
                handleVideo(intent); // Handle single video being sent
            }
        }
    }

    /**
     * Copies shared text into the description; a missing EXTRA_TEXT leaves the field as it is.
     */
    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            des_et.setText(sharedText);
        }
    }

    /**
     * A shared video is first copied into the app's album folder, then compressed like a picked
     * one.
     */
    void handleVideo(Intent intent) {
        Log.e(TAG, "handleVideo: ");
        Uri videouri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        try {
            // The copy happens inside this log argument: getVideouri runs stream2file, which
            // writes the file and sets uploadfile, uploadimage and mediaType. Removing the log
            // call would also remove the copy.
            Log.e(TAG, "handleVideo: " + getFilesize(getVideouri(videouri)));
            // Same folder and name that stream2file writes, so the compressor reads the copied
            // video. A successful compression then replaces uploadfile and uploadimage.
            selected_video_path = AppMethods.createGalleryAlbumDirectory(Addpost.this) + "/" + getString(R.string.app_name) + "shareiv.mp4";
            new VideoCompressor().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer division at each step. Example: 3,500,000 bytes gives 3417 KB and then 3 MB.
     */
    public String getFilesize(File file) {
        long size = file.length();
        long kilobytes = (size / 1024);
        long megabytes = (kilobytes / 1024);
        return "File_size:is--> " + size + "Bytes" + "----" + kilobytes + "KBytes" + "----" + megabytes + "Mb";
    }

    /**
     * Opens the shared content stream and copies it to a file; a stream that cannot be opened
     * throws FileNotFoundException to the caller.
     */
    public File getVideouri(Uri uri) throws FileNotFoundException, IOException {
        Log.e(TAG, "getVideouri: " + uri);
        InputStream stream = getContentResolver().openInputStream(uri);
        File file = stream2file(stream);
        Log.e(TAG, "getVideouri:sssss--> " + getFilesize(file));
        return file;
    }

    //Using Java 7
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public File stream2file(InputStream in) throws IOException {
        // Writes the stream to a fixed file name, so each shared video overwrites the last one.
        // try-with-resources closes the output stream even when the copy throws. The copied video
        // becomes both uploadfile and uploadimage, and mediaType becomes "2".
        File file;
        final File path = AppMethods.createGalleryAlbumDirectory(Addpost.this);
        final File tempFile = new File(path, "/" + getString(R.string.app_name) + "shareiv.mp4");
        // Try-with-resources needs API 19, which the TargetApi annotation covers.
        try (FileOutputStream out = new FileOutputStream(tempFile)) {
            IOUtils.copy(in, out);
        }
        file = tempFile;
        mediaType = "2";
        uploadfile = file;
        showImage(file, true);
        uploadimage = file;
        Log.e(TAG, "stream2file: " + uploadimage);
        return file;
    }

    /**
     * A null stream is ignored. Otherwise the image is scaled to a thumbnail, saved as PNG, and
     * compressed to WEBP at most 640x480 with quality 75 into the public Pictures folder.
     */
    void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            try {
                // An IOException at any step is printed, and uploadfile, mediaType and the list
                // stay as they were.
                File thumbfile = new Compressor(Addpost.this)
                        .setMaxWidth(640)
                        .setMaxHeight(480)
                        .setQuality(75)
                        .setCompressFormat(Bitmap.CompressFormat.WEBP)
                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                        .compressToFile(AppMethods.saveBitmapIntoSdcard(Addpost.this, AppMethods.getThumbnail(Addpost.this, imageUri), "Share_" + AppMethods.getDateforsave() + ".png"));
                // mediaType "1" marks an image post; the compressed file is sent as media and also
                // listed as an attachment.
                uploadfile = thumbfile;
                mediaType = "1";
                AddNewsModel addNewsModel = new AddNewsModel();
                addNewsModel.setImagePath(String.valueOf(uploadfile));
                addNewsModel.setId("");
                addNewsModel.setStatus("");
                arrayList.add(arrayList.size()-1, addNewsModel);
                imagesAdapter.notifyDataSetChanged();
                Log.e(TAG, "onActivityResult: "+arrayList.size() );
                if (arrayList.size() > 1) {
                    content_image_rv.setVisibility(View.VISIBLE);
                    upload_iv.setVisibility(View.GONE);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the attachment strip without changing arrayList.
     */
    public void listGone() {
        Log.e(TAG, "listGone: ");
        content_image_rv.setVisibility(View.GONE);
    }

    /**
     * Shows a progress dialog, converts selected_video_path on a background thread, and on the UI
     * thread either sets uploadfile and uploadimage from the result or shows an error. It shares
     * the activity's fields, so they must be set before execute.
     */
    class VideoCompressor extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        /**
         * Runs off the UI thread. Any exception from the converter counts as a failed conversion.
         */
        @Override
        protected Boolean doInBackground(Void... paths) {
            Log.e(TAG, "doInBackground:1-> " + AppMethods.getFilesize(selected_video_path));
            Log.e(TAG, "doInBackground: " + selected_video_path);
            boolean convertedFile = false;
            try {
                convertedFile = MediaController.getInstance().convertVideo(selected_video_path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertedFile;
        }

        /**
         * Runs on the UI thread and closes the progress dialog in both branches.
         */
        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);
            if (compressed) {
                // The converter leaves its output in MediaController.cachedFile, which becomes the
                // media to upload.
                comp_video_path = MediaController.cachedFile.getPath();
                Log.e(TAG, "onPostExecute: " + AppMethods.getFilesize(comp_video_path));
                Log.e(TAG, "onPostExecute:selected_image_path-----> " + selected_image_path);
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(comp_video_path,
                        MediaStore.Video.Thumbnails.MINI_KIND);
                uploadfile = new File(comp_video_path);
                // A thumbnail path from the picker is used if one was given; otherwise a MINI_KIND
                // frame from the compressed video is saved to a file.
                if (selected_image_path.equals("")) {
                    uploadimage = AppMethods.Bitmap2File(bitmap);
                    showImage(uploadimage, false);
                } else {
                    uploadimage = new File(selected_image_path);
                    showImage(uploadimage, false);
                }
                // The progress dialog opened in onPreExecute is closed on both branches.
                dismissProgressDialog();
            } else {
                dismissProgressDialog();
                AppMethods.showToast(Addpost.this, "Can't able to attach this unsupported file");
            }
        }
    }

    /**
     * Writes the chosen date into date_tv in the month/day/year form that clickCal and the server
     * field read.
     */
    class mDateSetListener implements DatePickerDialog.OnDateSetListener {
        // called when the dialog is set

        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, so 0 is written as 1. Numbers are not zero-padded, and a
            // trailing space is added, which clickCal splits off and validate and postData trim
            // away.
            date_tv.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year + " ");
            System.out.println(date_tv.getText().toString());
        }
    }

}
