/*
 * Edits an existing news post: it fills the form from the launching Intent, lets the user change
 * the text, expiry date, category, location, audio and media, and sends the post back as one
 * multipart request. Every server call carries a tag, and onAsyncHttpResponseGet routes each reply
 * by that tag to its JSON handler. The location spinners cascade: the state, district and mandal
 * choices each request the next level, and each reply preselects the ID taken from the Intent.
 * mediaType, arrayList and the upload file fields are shared by the pickers, onActivityResult, the
 * delete replies and postData. Leaving the screen compares the form with the Intent values to
 * decide whether to offer saving.
 */
package com.mv.manyamvoice.home;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.handlers.AddNewsAdapter;
import com.mv.manyamvoice.model.AddNewsModel;
import com.mv.manyamvoice.model.CategoriesModel;
import com.mv.manyamvoice.model.CityModel;
import com.mv.manyamvoice.model.DisModel;
import com.mv.manyamvoice.model.ImagesModel;
import com.mv.manyamvoice.model.MandalModel;
import com.mv.manyamvoice.model.StateModel;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.services.PlayLocation;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.mv.manyamvoice.simplecropimage.CropImageFilter;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.PermessionUtil;
import com.mv.manyamvoice.utils.SessionManager;
import com.mv.manyamvoice.videoPicker.Gallery;
import com.videoencode.MediaController;
import com.vlk.multimager.activities.GalleryActivity;
import com.vlk.multimager.utils.Image;
import com.vlk.multimager.utils.Params;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the receiver of its own HTTP replies and as the click listener for the form's icons.
 * onAsyncHttpResponseGet therefore routes by request tag, and onClick routes by view ID.
 */
public class UpdatePostActivity extends AppCompatActivity implements AsyncHttpResponse.AsyncHttpResponseListener, View.OnClickListener {

    private static final String TAG = "UpdatePostActivity";
    ImageView add_post_location_iv,add_post_record_iv,add_post_cam_iv,add_post_gallery_iv,add_post_user_pic_iv,add_post_video_image_iv;
    ImageView add_post_delete_record_iv,add_post_delete_video_iv,add_post_youtube_link_iv,add_post_delete_youtube_iv;
    TextView add_post_user_name_tv,add_post_add_images_tv,add_post_tv,add_post_date_tv,add_post_record_time_tv;
    EditText add_post_headline_et,add_post_news_et;
    /**
     * The four location spinners belong to the location dialog and stay null until locationDialog
     * inflates it. The state, district, mandal and city handlers write into whichever instances
     * were inflated last. Only the category spinner belongs to the activity layout.
     */
    AppCompatSpinner add_post_state_sp,add_post_dis_sp,add_post_mandal_sp,add_post_city_sp,add_post_category_sp;
    SessionManager sm;
    Dialog dialog;
    RelativeLayout add_post_video_image_rl,add_post_record_rl,add_post_youtube_rl;
    YouTubeThumbnailView add_post_youtube_iv;
    RecyclerView add_post_images_rv;
    LinearLayoutManager manager;
    AddNewsAdapter imagesAdapter;
    Toolbar add_post_toolbar;
    /**
     * The IDs start empty so that validate can refuse a post without them. title, des, catType,
     * type, expdate and audio keep the values the post was opened with, and backSaveData compares
     * them with the form. mediaType is the type actually sent. audioData holds the path or URL of
     * the current clip.
     */
    String catID="",stateID="",distID="",mandalID="",cityID="",audioData="",audioTimer="",selected_image_path="",selected_video_path="",
            comp_video_path="",mediaType="0",intentType="",title="",des="",catType="",image="",type="",expdate="",newsid="",audio="",
            youtubeUrl="";
    /**
     * arrayList feeds the image strip and ends with a blank placeholder entry. Items are inserted
     * at size()-1 so the placeholder stays last. images_array gets only images picked on this
     * screen, in the same order, and postData uploads from it. Images received from the server go
     * into arrayList alone.
     */
    ArrayList<AddNewsModel>arrayList,images_array;
    /**
     * These are the files for the multipart request: the compressed video, its preview image, and
     * the recorded or picked audio. Each stays null until the matching flow sets it.
     */
    File uploadfile,uploadimage,audiofile;
    ProgressDialog progressDialog;
    MediaRecorder recorder;
    /**
     * Set once a clip has been recorded or picked. It only adds a warning toast when another clip
     * replaces it, and the delete icon clears it.
     */
    boolean audioExist=false;
    /**
     * Holds the date picker's reformatted text. postData reads the date label, not this field.
     */
    String expiryDate="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post);
        initUI();
        setProfile();
        // Categories are requested after initUI has read catType, which the category reply uses to
        // preselect the post's category. The reply arrives later through the listener callback.
        getCategories();
    }

    /**
     * Binds the views and builds the image strip with its placeholder, then prefills from the
     * Intent. The category spinner is set up last, outside the prefill's try block, so it is
     * configured even when the prefill fails.
     */
    private void initUI() {
        sm=new SessionManager(this);
        sm.setStringData("addpost_state","yes");
        add_post_toolbar=findViewById(R.id.add_post_toolbar);
        add_post_location_iv=findViewById(R.id.add_post_location_iv);
        add_post_record_iv=findViewById(R.id.add_post_record_iv);
        add_post_cam_iv=findViewById(R.id.add_post_cam_iv);
        add_post_gallery_iv=findViewById(R.id.add_post_gallery_iv);
        add_post_user_pic_iv=findViewById(R.id.add_post_user_pic_iv);
        add_post_video_image_iv=findViewById(R.id.add_post_video_image_iv);
        add_post_delete_record_iv=findViewById(R.id.add_post_delete_record_iv);
        add_post_delete_video_iv=findViewById(R.id.add_post_delete_video_iv);
        add_post_youtube_link_iv=findViewById(R.id.add_post_youtube_link_iv);
        add_post_youtube_iv=findViewById(R.id.add_post_youtube_iv);
        add_post_delete_youtube_iv=findViewById(R.id.add_post_delete_youtube_iv);
        add_post_user_name_tv=findViewById(R.id.add_post_user_name_tv);
        add_post_record_time_tv=findViewById(R.id.add_post_record_time_tv);
        add_post_add_images_tv=findViewById(R.id.add_post_add_images_tv);
        add_post_tv=findViewById(R.id.add_post_tv);
        add_post_date_tv=findViewById(R.id.add_post_date_tv);
        add_post_headline_et=findViewById(R.id.add_post_headline_et);
        add_post_news_et=findViewById(R.id.add_post_news_et);
        add_post_category_sp=findViewById(R.id.add_post_category_sp);
        add_post_record_rl=findViewById(R.id.add_post_record_rl);
        add_post_video_image_rl=findViewById(R.id.add_post_video_image_rl);
        add_post_youtube_rl=findViewById(R.id.add_post_youtube_rl);
        add_post_images_rv=findViewById(R.id.add_post_images_rv);

        arrayList=new ArrayList<>();
        images_array=new ArrayList<>();
        imagesAdapter=new AddNewsAdapter(this,arrayList,"0");
        manager = new LinearLayoutManager(UpdatePostActivity.this, LinearLayoutManager.HORIZONTAL, false);
        add_post_images_rv.setAdapter(imagesAdapter);
        add_post_images_rv.setLayoutManager(manager);

        // One placeholder instance with empty path, ID and status is added to both lists. Later
        // inserts go before it, so it stays the last entry of each list, and a size of 1 means
        // there are no images.
        AddNewsModel model = new AddNewsModel();
        model.setImagePath("");
        model.setId("");
        model.setStatus("");
        arrayList.add(model);
        images_array.add(model);

        add_post_location_iv.setOnClickListener(this);
        add_post_record_iv.setOnClickListener(this);
        add_post_cam_iv.setOnClickListener(this);
        add_post_gallery_iv.setOnClickListener(this);
        add_post_delete_record_iv.setOnClickListener(this);
        add_post_delete_video_iv.setOnClickListener(this);
        add_post_add_images_tv.setOnClickListener(this);
        add_post_date_tv.setOnClickListener(this);
        add_post_tv.setOnClickListener(this);
        add_post_youtube_link_iv.setOnClickListener(this);
        add_post_delete_youtube_iv.setOnClickListener(this);
        add_post_youtube_rl.setOnClickListener(this);

        // The add-post layout is reused. This label, together with validate and postData, turns
        // its submit button into an update.
        add_post_tv.setText(getResources().getString(R.string.updatenews));

        setuptoolbar();
        add_post_tv.setClickable(true);
        // Any exception in the prefill is printed and skips the rest of the block. For example, a
        // missing mediaArray extra makes size() fail. The category spinner below is still set up.
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("intentType")) {
                intentType = intent.getStringExtra("intentType");
                // Only intentType "1" prefills the form. Any other value leaves every field at its
                // empty default, and a launch without the extra records "0".
                if (intentType.equals("1")) {
                    title=intent.getStringExtra("title");
                    des=intent.getStringExtra("description");
                    catType=intent.getStringExtra("catType");
                    type=intent.getStringExtra("type");
                    image=intent.getStringExtra("image");
                    expdate=intent.getStringExtra("expdate");
                    newsid=intent.getStringExtra("newsID");
                    audioData=intent.getStringExtra("audio");
                    cityID=intent.getStringExtra("cityID");
                    stateID=intent.getStringExtra("stateID");
                    mandalID=intent.getStringExtra("mandalID");
                    distID=intent.getStringExtra("districtID");
                    youtubeUrl=intent.getStringExtra("youtubeUrl");
                    // durationTime is shown as the clip length and kept in audio. backSaveData
                    // compares that value with the label to notice a changed clip.
                    audio=intent.getStringExtra("durationTime");
                    add_post_record_time_tv.setText(audio);

                    Log.e(TAG, "initData:mandalID ----------> "+mandalID);
                    Log.e(TAG, "initData:districtID ----------> "+distID);
                    Log.e(TAG, "initData:image ----------> "+image);

                    // Starting mediaType at the post's own type means backSaveData sees no change
                    // until media is added or removed.
                    mediaType = type;
                    add_post_headline_et.setText(title);
                    add_post_news_et.setText(des);
                    // backSaveData converts expdate with the same dateConversion call, so an
                    // untouched label compares equal.
                    add_post_date_tv.setText(AppMethods.dateConversion(expdate));

                    // The post image is loaded into the video preview whatever the type. The
                    // preview is made visible only for type "2" below.
                    Glide.with(UpdatePostActivity.this).load(image).into(add_post_video_image_iv);

                    // Server images are inserted before the placeholder: two entries give [image1,
                    // image2, placeholder], size 3. They go only to arrayList, so postData's
                    // media_array loop does not include them.
                    ArrayList<ImagesModel> mediaArray = (ArrayList<ImagesModel>) getIntent().getSerializableExtra("mediaArray");
                    for (int k = 0; k < mediaArray.size(); k++) {
                        AddNewsModel model1 = new AddNewsModel();
                        model1.setId(mediaArray.get(k).getImage_id());
                        model1.setImagePath(mediaArray.get(k).getImage());
                        model1.setStatus(mediaArray.get(k).getStatus());
                        arrayList.add(arrayList.size()-1, model1);
                    }

                    Log.e(TAG, "initData: " + type);
                    Log.e(TAG, "initData: "+arrayList.size());

                    imagesAdapter.notifyDataSetChanged();
                    // At most one media area is shown: "2" shows the video preview, "1" shows the
                    // image strip when it holds more than the placeholder, "3" shows the YouTube
                    // thumbnail row, and any other type shows none.
                    if (type.equals("2")) {
                        add_post_video_image_rl.setVisibility(View.VISIBLE);
                        add_post_images_rv.setVisibility(View.GONE);
                        add_post_youtube_rl.setVisibility(View.GONE);
                    }  else if (type.equals("1")) {
                        add_post_video_image_rl.setVisibility(View.GONE);
                        add_post_youtube_rl.setVisibility(View.GONE);
                        if (arrayList.size()==1) {
                            add_post_images_rv.setVisibility(View.GONE);
                        }else {
                            add_post_images_rv.setVisibility(View.VISIBLE);
                        }
                    } else if (type.equals("3")) {
                        add_post_video_image_rl.setVisibility(View.GONE);
                        add_post_images_rv.setVisibility(View.GONE);
                        add_post_youtube_rl.setVisibility(View.VISIBLE);
                        mediaType = "3";
                        Log.e(TAG, "initUI: "+youtubeUrl );
                        try {
                            // The video ID is the text after the first '=' up to any '&' or '?'.
                            // For example, watch?v=abc123&t=5 splits into a head, abc123&t and 5,
                            // and abc123 is kept. The short form takes what follows "be/", so
                            // youtu.be/abc123?t=5 also yields abc123.
                            if (youtubeUrl.contains("https://www.youtube.com/watch?v=")) {
                                String[] separated = youtubeUrl.split("=");
                                String videoID = separated[1].split("[&?]")[0];
                                youtubeInit(videoID);
                            }else if(youtubeUrl.contains("https://youtu.be/")) {
                                String[] separated = youtubeUrl.split("be/");
                                String videoID = separated[1].split("[&?]")[0];
                                youtubeInit(videoID);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        add_post_video_image_rl.setVisibility(View.GONE);
                        add_post_images_rv.setVisibility(View.GONE);
                        add_post_youtube_rl.setVisibility(View.GONE);
                    }

                    // An empty audioData means the post has no clip, so the row is hidden.
                    // Otherwise a tap plays whatever audioData holds at that moment; a later
                    // recording or pick replaces that value.
                    if (audioData.equals("")) {
                        add_post_record_rl.setVisibility(View.GONE);
                    } else {
                        add_post_record_rl.setVisibility(View.VISIBLE);

                        add_post_record_rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.e(TAG, "onClick:audioData----> "+audioData);
                                AppMethods.playAudio(UpdatePostActivity.this,audioData);
                            }
                        });
                    }
                }
            }else {
                intentType="0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Until the categories reply arrives, the spinner shows one hint entry. catID stays empty
        // meanwhile, so validate refuses to post.
        List categoryList = new ArrayList();
        categoryList.add(getResources().getString(R.string.category_date));

        ArrayAdapter category = new ArrayAdapter<String>(this, R.layout.custspinner, categoryList) {

            @Override
            public View getView(int position, View v, ViewGroup parent) {
                View view = super.getView(position, v, parent);

                return view;
            }
        };
        add_post_category_sp.setAdapter(category);
        // Each touch requests the categories again, and each reply rebuilds the adapter, reselects
        // catType and sets catID again. Returning false lets the spinner still open normally.
        add_post_category_sp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                getCategories();
                return false;
            }
        });
    }

    /**
     * The toolbar's back arrow goes through backSaveData, as the system back key does, so unsaved
     * changes are checked on both paths.
     */
    public void setuptoolbar() {
        add_post_toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        add_post_toolbar.setTitle(getResources().getString(R.string.news_post));

        add_post_toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.mipmap.back));
        add_post_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backSaveData();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes only through finish in backSaveData.
        backSaveData();
    }

    public void setProfile() {
        // The picture is loaded as a bitmap so setResource can wrap it in a circular
        // RoundedBitmapDrawable. The user icon shows while loading and on error.
        Glide.with(this).load(sm.getProfilePic())
                .asBitmap().centerCrop()
                .placeholder(R.mipmap.user)
                .error(R.mipmap.user)
                .into(new BitmapImageViewTarget(add_post_user_pic_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        add_post_user_pic_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });

        add_post_user_name_tv.setText(sm.getUsername());
    }

    /**
     * Each call builds a new dialog, rebinds the four spinner fields, and lets getStates start the
     * cascade that fills them. The spinner listeners assign stateID and the lower IDs as soon as a
     * choice is made, so closing the dialog does not restore earlier values.
     */
    public void locationDialog(){
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_location);

        add_post_state_sp=dialog.findViewById(R.id.add_post_state_sp);
        add_post_dis_sp=dialog.findViewById(R.id.add_post_dis_sp);
        add_post_mandal_sp=dialog.findViewById(R.id.add_post_mandal_sp);
        add_post_city_sp=dialog.findViewById(R.id.add_post_city_sp);
        getStates();

        TextView add_post_ok_tv=dialog.findViewById(R.id.add_post_ok_tv);
        TextView add_post_cancel_tv=dialog.findViewById(R.id.add_post_cancel_tv);
        RelativeLayout add_post_loc_close_rl=dialog.findViewById(R.id.add_post_loc_close_rl);

        add_post_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 of each spinner is the hint row, so every level needs a real choice
                // before OK is accepted.
                if(add_post_state_sp.getSelectedItemPosition()==0){
                    AppMethods.showToast(UpdatePostActivity.this,getResources().getString(R.string.validate_details));
                } else if(add_post_dis_sp.getSelectedItemPosition()==0){
                    AppMethods.showToast(UpdatePostActivity.this,getResources().getString(R.string.validate_details));
                }else if(add_post_mandal_sp.getSelectedItemPosition()==0){
                    AppMethods.showToast(UpdatePostActivity.this,getResources().getString(R.string.validate_details));
                }else if(add_post_city_sp.getSelectedItemPosition()==0){
                    AppMethods.showToast(UpdatePostActivity.this,getResources().getString(R.string.validate_details));
                } else {
                    // The IDs are read back from the session store, where the spinner listeners
                    // and the city preselection wrote them.
                    stateID=sm.getStringData("state");
                    distID=sm.getStringData("district");
                    mandalID=sm.getStringData("mandal");
                    cityID=sm.getStringData("city");
                    dialog.cancel();
                }
            }
        });

        add_post_loc_close_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations=R.style.DialogAnimation;
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The same Chronometer is passed to startRecording and stopRecord, which start and reset it.
     * The recorder lives in the recorder field so that the cancel listener can reach it.
     */
    public void recordDialog(){
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations= R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_record);

        RelativeLayout add_post_record_close_rl=dialog.findViewById(R.id.add_post_record_close_rl);
        final Chronometer add_post_chronometer=dialog.findViewById(R.id.add_post_chronometer);
        final ImageView add_post_record_start_iv=dialog.findViewById(R.id.add_post_record_start_iv);
        final ImageView add_post_record_stop_iv=dialog.findViewById(R.id.add_post_record_stop_iv);
        final TextView add_post_record_start_tv=dialog.findViewById(R.id.add_post_record_start_tv);

        add_post_record_start_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaRecorderReady();
                startRecording(add_post_chronometer);
                add_post_record_stop_iv.setVisibility(View.VISIBLE);
                add_post_record_start_iv.setVisibility(View.GONE);
                add_post_record_start_tv.setText("Tap to Stop & Save");
            }
        });

        add_post_record_stop_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warning is only informational; the new clip still replaces the old one.
                if (audioExist) {
                    AppMethods.showToast(UpdatePostActivity.this,getResources().getString(R.string.audio_file_exist));
                }
                // stopRecord nulls recorder before cancel runs, so the cancel listener finds
                // nothing to stop and the saved clip is kept.
                stopRecord(add_post_chronometer,true);
                dialog.cancel();
            }
        });

        add_post_record_close_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The close button can be tapped before recording has started, when recorder is
                // still null. stopRecord would then throw, and the catch absorbs that.
                try {
                    // stopRecord nulls recorder, and the cancel listener checks for null.
                    // Whichever of the two runs first stops and discards the clip, and it happens
                    // only once.
                    audioExist=false;
                    stopRecord(add_post_chronometer, false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Back while recording discards the recording and frees the microphone, as close does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // The null check keeps this from stopping a recorder that the stop or close button
                // has already released.
                if (recorder != null) {
                    audioExist=false;
                    stopRecord(add_post_chronometer, false);
                }
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Configures and starts a new recording into a fresh timestamped file under external storage.
     * The chronometer only starts if prepare and start succeed. If either fails, the UI still
     * switches to its stop state.
     */
    private void startRecording(Chronometer chrono) {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // API 16 and later get HE-AAC at 48 kbit/s, and older versions get plain AAC at 64 kbit/s.
        // Both sample at 16 kHz into an MPEG-4 container, matching the .m4a name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
            recorder.setAudioEncodingBitRate(48000);
        } else {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioEncodingBitRate(64000);
        }
        recorder.setAudioSamplingRate(16000);
        audiofile=getOutputFile();
        // The VoiceRecorder folder may not exist yet. Creating it before setOutputFile lets
        // prepare open the output file.
        audiofile.getParentFile().mkdirs();
        recorder.setOutputFile(audiofile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();

            // The base is set to now so the text counts up from 00:00. stopRecord later reads that
            // text as the clip length.
            chrono.setBase(SystemClock.elapsedRealtime());
            chrono.setText("00:00");
            chrono.start();
            Log.d("Voice Recorder", "started recording to " + audiofile.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            Log.e("Voice Recorder", "prepare() failed " + e.getMessage());
        }
    }

    private File getOutputFile() {
        // Millisecond timestamps keep consecutive recordings apart, and Locale.US keeps the digits
        // ASCII in the file name. Besides returning the file, this sets audioData to its path,
        // which the playback buttons and the row listener read.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
        audioData = Environment.getExternalStorageDirectory().getAbsolutePath()
                .toString() + "/VoiceRecorder/RECORDING_" + dateFormat.format(new Date()) + ".m4a";
        return new File(audioData);
    }

    /**
     * Stops and releases the recorder, then nulls it. A second call without a new start throws a
     * NullPointerException. isSave=false deletes the file and clears audioData. Otherwise the clip
     * is marked as present and the playback dialog opens. A recorder that recorded nothing (its
     * prepare or start failed, or it was stopped at once) is released and its file deleted.
     */
    private void stopRecord(Chronometer chrono,boolean isSave){
        try {
            recorder.stop();
        }catch (RuntimeException e){
            isSave = false;
        }
        recorder.release();
        recorder = null;
        // The chronometer text is captured before the reset, so audioTimer holds the clip length
        // as mm:ss. audioplayRecord shows it and postData sends it as audioduration.
        audioTimer=chrono.getText().toString();
        chrono.setBase(SystemClock.elapsedRealtime());
        chrono.setText("00:00");
        chrono.stop();
        // On discard audioData is cleared too, so the playback buttons no longer point at the
        // deleted file.
        if(!isSave && audiofile!=null){
            audiofile.delete();
            audioData="";
            Log.e(TAG, "stopRecord:-------> "+audiofile );
        }else {
            audioExist = true;
            audioplayRecord();
        }
    }

    /**
     * Opened by stopRecord after a save. Cancel only closes it: audioExist, audioData and
     * audiofile remain set, so postData still sends the clip even though its row is not shown.
     */
    public void audioplayRecord() {
        final Dialog dialog2 = new Dialog(this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.setContentView(R.layout.dialog_playaudio);

        TextView cancel_tv = dialog2.findViewById(R.id.playaudio_cancel_tv);
        TextView play_tv = dialog2.findViewById(R.id.playaudio_play_tv);
        TextView confirm_tv = dialog2.findViewById(R.id.playaudio_confirm_tv);
        ImageView playButton = dialog2.findViewById(R.id.ButtonTestPlayPause);

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.cancel();
            }
        });

        play_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethods.playAudio(UpdatePostActivity.this,audioData);
            }
        });

        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reveals the clip row with its delete icon and the length captured in
                // audioTimer.
                add_post_record_rl.setVisibility(View.VISIBLE);
                add_post_delete_record_iv.setVisibility(View.VISIBLE);
                add_post_record_time_tv.setText(audioTimer);
                dialog2.cancel();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethods.playAudio(UpdatePostActivity.this,audioData);
            }
        });
        dialog2.show();
        dialog2.setCanceledOnTouchOutside(false);
    }

    public void MediaRecorderReady() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setMaxDuration(60000);

    }

    /**
     * Capture goes through AppMethods.selectPic, with "camera" for a photo and "camera_video" for
     * a video. The result arrives in onActivityResult.
     */
    public void cameraDialog(){
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations= R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_camera);

        RelativeLayout add_post_cam_close_rl=dialog.findViewById(R.id.add_post_cam_close_rl);
        LinearLayout add_post_camera_ll=dialog.findViewById(R.id.add_post_camera_ll);
        LinearLayout add_post_video_ll=dialog.findViewById(R.id.add_post_video_ll);

        add_post_cam_close_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        add_post_camera_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethods.selectPic(UpdatePostActivity.this,"camera");
                dialog.cancel();
            }
        });

        add_post_video_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethods.selectPic(UpdatePostActivity.this,"camera_video");
                dialog.cancel();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Video picks go to the Gallery picker under request 106, and photo picks go to imagesDisplay
     * under request 3. onActivityResult answers both.
     */
    public void imageDialog() {
        dialog = new Dialog(UpdatePostActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_image);

        RelativeLayout add_post_image_cls_rl=dialog.findViewById(R.id.add_post_image_cls_rl);
        LinearLayout add_post_image_video_ll=dialog.findViewById(R.id.add_post_image_video_ll);
        LinearLayout add_post_image_ll=dialog.findViewById(R.id.add_post_image_ll);

        add_post_image_cls_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        add_post_image_video_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent video=new Intent(UpdatePostActivity.this, Gallery.class);
                video.putExtra("title","Select Video");
                // video-only picker mode
                video.putExtra("mode",3);
                video.putExtra("maxSelection",1);
                startActivityForResult(video,106);
                dialog.cancel();
            }
        });

        add_post_image_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size includes the placeholder. With four images it is 5, so a fifth may be
                // added; with five images it is 6, and the toast blocks more.
                if (arrayList.size()>5){
                    Toast.makeText(UpdatePostActivity.this,"Maximum 5 Photos",Toast.LENGTH_SHORT).show();
                }else {
                    imagesDisplay();
                }
                dialog.cancel();
            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void youTubeDialog(){
        // This dialog is local, so the field dialog keeps whatever another flow put there.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations= R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_youtube_link);

        RelativeLayout add_post_youtube_cls_rl=dialog.findViewById(R.id.add_post_youtube_cls_rl);
        final EditText add_post_youtube_et=dialog.findViewById(R.id.add_post_youtube_et);
        TextView add_post_youtube_ok_tv=dialog.findViewById(R.id.add_post_youtube_ok_tv);
        add_post_youtube_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // youtubeUrl takes the typed text before the checks and keeps it even when they
                // fail.
                youtubeUrl=add_post_youtube_et.getText().toString();
                if (add_post_youtube_et.getText().toString().isEmpty()){
                    AppMethods.showToast(UpdatePostActivity.this, getString(R.string.youtube_validation));
                }else if (!(youtubeUrl.contains("https://www.youtube.com/watch?v=")) && !(youtubeUrl.contains("https://youtu.be/"))) {
                    AppMethods.showToast(UpdatePostActivity.this, getString(R.string.valid_youtube));
                }else {

                    if (youtubeUrl.contains("https://www.youtube.com/watch?v=")) {
                        try {
                            String[] separated = youtubeUrl.split("=");
                            String videoID = separated[1].split("[&?]")[0];
                            // The row stays hidden until onThumbnailLoaded shows it. A wrong ID
                            // therefore ends with the row hidden and an error toast.
                            add_post_youtube_rl.setVisibility(View.GONE);
                            mediaType = "3";
                            youtubeInit(videoID);
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppMethods.showToast(UpdatePostActivity.this, getString(R.string.valid_youtube));
                        }
                    }else if (youtubeUrl.contains("https://youtu.be/")){
                        try {
                            String[] separated = youtubeUrl.split("be/");
                            String videoID = separated[1].split("[&?]")[0];
                            mediaType = "3";
                            add_post_youtube_rl.setVisibility(View.GONE);
                            youtubeInit(videoID);
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppMethods.showToast(UpdatePostActivity.this, getString(R.string.valid_youtube));
                        }
                    }
                }
            }
        });
        add_post_youtube_cls_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Switches the form to link mode by hiding the image strip, the video preview and the
     * add-images label, then asks the YouTube thumbnail loader for the video's thumbnail. The
     * listeners decide visibility: a loaded thumbnail shows the row, and an error hides it and
     * shows a toast.
     */
    public void youtubeInit(final String videoID) {

        add_post_images_rv.setVisibility(View.GONE);
        add_post_video_image_rl.setVisibility(View.GONE);
        add_post_add_images_tv.setVisibility(View.GONE);

        YouTubeThumbnailLoader.OnThumbnailLoadedListener listeners = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
            @Override
            public void onThumbnailError(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                Log.e(TAG, "onThumbnailError:errorReason---------> "+errorReason );
                thumbnailView.setVisibility(View.GONE);
                add_post_youtube_rl.setVisibility(View.GONE);
                Toast.makeText(UpdatePostActivity.this, "Incorrect Youtube link", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String videoId) {
                thumbnailView.setVisibility(View.VISIBLE);
                add_post_youtube_rl.setVisibility(View.VISIBLE);
            }
        };
        // Initialisation is asynchronous. The video ID is set only once the loader is handed over.
        // A failure is only logged and leaves the row as it was.
        add_post_youtube_iv.initialize("YOUR_YOUTUBE_API_KEY", new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                youTubeThumbnailLoader.setVideo(videoID);
                youTubeThumbnailLoader.setOnThumbnailLoadedListener(listeners);
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                Log.e(TAG, "onInitializationFailure: " + youTubeInitializationResult.name());
            }
        });
    }

    /* -----------------------------------Gallery----------------------------------- */

    public void imagesDisplay(){
        // Opens the multi-image picker limited to one image. Request 3 returns to
        // onActivityResult, which sends that image to startcropImage. The crop result, under
        // request 112, is what gets added to the lists.
        Intent intent = new Intent(this, GalleryActivity.class);
        Params params = new Params();
        params.setPickerLimit(1);
        params.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        params.setActionButtonColor(getResources().getColor(R.color.colorPrimary));
        params.setButtonTextColor(getResources().getColor(R.color.colorPrimary));
        intent.putExtra("PARAMS", params);
        startActivityForResult(intent, 3);
    }


    /* -----------------------------------Spinner Code----------------------------------- */

    public void getStates(){
        // Each location and category call posts with its own tag. The reply comes back through
        // onAsyncHttpResponseGet, which hands it to the matching JSON handler. When offline, an
        // alert is shown and nothing is sent.
        if (AppMethods.isConnectingToInternet(this)) {
            String TAG_REQUEST = "getstates";
            AsyncHttpResponse asyncHttp = new AsyncHttpResponse(UpdatePostActivity.this, false);
            asyncHttp.postAsyncHttp(TAG_REQUEST, RestMethods.getStateparams(this),"",false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    /**
     * Called by the state spinner listener with the chosen state ID. Its reply fills the district
     * spinner.
     */
    public void getDistricts(String stateId){
        if (AppMethods.isConnectingToInternet(this)) {
            String TAG_REQUEST = "getdistricts";
            AsyncHttpResponse asyncHttp = new AsyncHttpResponse(UpdatePostActivity.this, false);
            asyncHttp.postAsyncHttp(TAG_REQUEST,RestMethods.getDistrictparams(this,stateId),"",false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    /**
     * Called by the district spinner listener. Its reply fills the mandal spinner.
     */
    public void getMandals(String distId){
        if (AppMethods.isConnectingToInternet(this)) {
            String TAG_REQUEST = "getmandals";
            AsyncHttpResponse asyncHttp = new AsyncHttpResponse(UpdatePostActivity.this, false);
            asyncHttp.postAsyncHttp(TAG_REQUEST,RestMethods.getMandalparams(this,distId),"",false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    /**
     * Called by the mandal spinner listener. Its reply fills the city spinner, which is the last
     * level.
     */
    public void getCitys(String mandalId){
        if(AppMethods.isConnectingToInternet(this)){
            String TAG_REQUEST="getcities";
            AsyncHttpResponse asyncHttp=new AsyncHttpResponse(this,false);
            asyncHttp.postAsyncHttp(TAG_REQUEST,RestMethods.getVillageparams(this,mandalId),"",false);
        }else{
            AppMethods.alertForNoInternet(this);
        }
    }

    /**
     * Called from onCreate and on every touch of the category spinner.
     */
    public void getCategories(){
        if (AppMethods.isConnectingToInternet(this)) {
            String TAG_REQUEST = "categories";
            AsyncHttpResponse asyncHttp = new AsyncHttpResponse(this, false);
            asyncHttp.postAsyncHttp(TAG_REQUEST, RestMethods.getCategiesparams(this), "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    /**
     * Only a status of success is handled; any other reply leaves the spinner as it was. Parsing
     * errors are printed and otherwise ignored.
     */
    public void getStatesJson(String response){
        try {
            JSONObject object=new JSONObject(response);
            String status=object.optString("status");
            if(status.equals("success")){
                String result=object.optString("result");

                JSONArray array=new JSONArray(result);
                List list = new ArrayList();

                ArrayList<StateModel>arrayList=new ArrayList<>();
                // The hint sits at position 0, so the model at index j sits at spinner position
                // j+1. Both the preselection and the listener rely on that offset.
                list.add(getResources().getString(R.string.state));

                for(int i=0;i<array.length();i++){
                    JSONObject object1=array.optJSONObject(i);

                    String stateid=object1.optString("state_id");
                    String statename=object1.optString("state_name");

                    list.add(statename);

                    StateModel model=new StateModel();
                    model.setState_id(stateid);
                    model.setState_name(statename);
                    arrayList.add(model);

                    // The adapter is rebuilt and set on each iteration, so after the loop it holds
                    // the hint and every name. An empty result sets no adapter, and the spinner
                    // keeps its previous contents.
                    ArrayAdapter stateAdapter = new ArrayAdapter<String>(this, R.layout.custspinner, list) {

                        @Override
                        public View getView(int position, View v, ViewGroup parent) {
                            View view = super.getView(position, v, parent);
                            return view;
                        }
                    };
                    add_post_state_sp.setAdapter(stateAdapter);
                }
                Log.e(TAG, "getStatesJson: "+arrayList.size());

                // Preselects the state kept in stateID, from the Intent or an earlier pick. For
                // example, a match at model index 2 selects position 3.
                for (int j=0;j<arrayList.size();j++){
                    if(arrayList.get(j).getState_id().equals(stateID))
                    {
                        add_post_state_sp.setSelection(j+1);
                        Log.e(TAG, "getStatesJson:-----------> "+(j+1));
                        Log.e(TAG, "getStatesJson:getState_name -----------> "+arrayList.get(j).getState_name());
                    }
                }

                add_post_state_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The hint row clears stateID, then resets and locks the lower spinners,
                        // so validate and the OK button refuse to continue.
                        if (i == 0)
                        {
                            stateID="";
                            add_post_dis_sp.setSelection(0);
                            add_post_mandal_sp.setSelection(0);
                            add_post_city_sp.setSelection(0);
                            add_post_dis_sp.setEnabled(false);
                            add_post_dis_sp.setClickable(false);
                            add_post_mandal_sp.setEnabled(false);
                            add_post_mandal_sp.setClickable(false);
                            add_post_city_sp.setEnabled(false);
                            add_post_city_sp.setClickable(false);

                        }
                        else{
                            Log.e(TAG, "onItemSelected: --------------------------");
                            // i-1 undoes the hint offset. The ID is saved in the session for the
                            // OK button and sent to getDistricts. The lower spinners return to
                            // their hints until their own replies arrive.
                            stateID=arrayList.get(i-1).getState_id();
                            getDistricts(stateID);
                            sm.setStringData("state",stateID);

                            add_post_dis_sp.setSelection(0);
                            add_post_mandal_sp.setSelection(0);
                            add_post_city_sp.setSelection(0);
                            add_post_dis_sp.setEnabled(true);
                            add_post_dis_sp.setClickable(true);
                            add_post_mandal_sp.setEnabled(true);
                            add_post_mandal_sp.setClickable(true);
                            add_post_city_sp.setEnabled(true);
                            add_post_city_sp.setClickable(true);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Follows the state handler's pattern one level down. Districts arrive under id and
     * districtname and are stored in DisModel's state fields, and the chosen ID drives getMandals.
     */
    public void getDistrictsJson(String response){
        try {
            JSONObject object=new JSONObject(response);
            String status=object.optString("status");
            if(status.equals("success")){
                String result=object.optString("result");

                JSONArray array=new JSONArray(result);
                List list = new ArrayList();

                ArrayList<DisModel>arrayList=new ArrayList<>();
                list.add(getResources().getString(R.string.district));

                for(int i=0;i<array.length();i++){
                    JSONObject object1=array.optJSONObject(i);

                    String stateid=object1.optString("id");
                    String statename=object1.optString("districtname");

                    list.add(statename);

                    DisModel model=new DisModel();
                    model.setState_id(stateid);
                    model.setState_name(statename);
                    arrayList.add(model);

                    ArrayAdapter stateAdapter = new ArrayAdapter<String>(this, R.layout.custspinner, list) {

                        @Override
                        public View getView(int position, View v, ViewGroup parent) {
                            View view = super.getView(position, v, parent);
                            return view;
                        }
                    };
                    add_post_dis_sp.setAdapter(stateAdapter);
                }

                for (int j=0;j<arrayList.size();j++){
                    // Preselects distID with the same one-position offset as the states.
                    if(arrayList.get(j).getState_id().equals(distID))
                    {
                        add_post_dis_sp.setSelection(j+1);
                        Log.e(TAG, "getDistrictsJson:---------------------------- ");
                    }
                }

                add_post_dis_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The hint row clears distID and locks the mandal and city spinners.
                        if (i == 0)
                        {
                            distID="";
                            add_post_mandal_sp.setSelection(0);
                            add_post_city_sp.setSelection(0);
                            add_post_mandal_sp.setEnabled(false);
                            add_post_mandal_sp.setClickable(false);
                            add_post_city_sp.setEnabled(false);
                            add_post_city_sp.setClickable(false);
                        }
                        else{
                            distID=arrayList.get(i-1).getState_id();
                            getMandals(distID);
                            sm.setStringData("district",distID);

                            add_post_mandal_sp.setSelection(0);
                            add_post_city_sp.setSelection(0);
                            add_post_mandal_sp.setEnabled(true);
                            add_post_mandal_sp.setClickable(true);
                            add_post_city_sp.setEnabled(true);
                            add_post_city_sp.setClickable(true);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mandals arrive under mandalid and mandalname, and a chosen mandal requests its cities.
     */
    public void getMandalsJson(String response){
        try {
            JSONObject object=new JSONObject(response);
            String status=object.optString("status");
            if(status.equals("success")){
                String result=object.optString("result");
                JSONArray array=new JSONArray(result);
                List list = new ArrayList();

                ArrayList<MandalModel>arrayList=new ArrayList<>();
                list.add(getResources().getString(R.string.mandal));

                for(int i=0;i<array.length();i++){
                    JSONObject object1=array.optJSONObject(i);

                    String stateid=object1.optString("mandalid");
                    String statename=object1.optString("mandalname");

                    list.add(statename);

                    MandalModel model=new MandalModel();
                    model.setState_id(stateid);
                    model.setState_name(statename);
                    arrayList.add(model);

                    ArrayAdapter stateAdapter = new ArrayAdapter<String>(this, R.layout.custspinner, list) {

                        @Override
                        public View getView(int position, View v, ViewGroup parent) {
                            View view = super.getView(position, v, parent);
                            return view;
                        }
                    };
                    add_post_mandal_sp.setAdapter(stateAdapter);
                }

                for (int j=0;j<arrayList.size();j++){
                    if(arrayList.get(j).getState_id().equals(mandalID))
                    {
                        add_post_mandal_sp.setSelection(j+1);
                    }
                }

                add_post_mandal_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The hint row clears mandalID and locks the city spinner.
                        if (i == 0)
                        {
                            mandalID="";
                            add_post_city_sp.setSelection(0);
                            add_post_city_sp.setEnabled(false);
                            add_post_city_sp.setClickable(false);
                        }
                        else{
                            mandalID=arrayList.get(i-1).getState_id();
                            getCitys(mandalID);
                            sm.setStringData("mandal",mandalID);

                            add_post_city_sp.setSelection(0);
                            add_post_city_sp.setEnabled(true);
                            add_post_city_sp.setClickable(true);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cities arrive under cityid and cityname. This is the last level, so a selection only stores
     * cityID in the field and in the session.
     */
    public void getCityJson(String response){
        try {
            JSONObject object=new JSONObject(response);
            String status=object.optString("status");
            if(status.equals("success")){
                String result=object.optString("result");
                JSONArray array=new JSONArray(result);
                List list = new ArrayList();

                ArrayList<CityModel>arrayList=new ArrayList<>();
                list.add(getResources().getString(R.string.village));

                for(int i=0;i<array.length();i++){
                    JSONObject object1=array.optJSONObject(i);

                    String stateid=object1.optString("cityid");
                    String statename=object1.optString("cityname");

                    list.add(statename);

                    CityModel model=new CityModel();
                    model.setState_id(stateid);
                    model.setState_name(statename);
                    arrayList.add(model);

                    ArrayAdapter stateAdapter = new ArrayAdapter<String>(this, R.layout.custspinner, list) {

                        @Override
                        public View getView(int position, View v, ViewGroup parent) {
                            View view = super.getView(position, v, parent);
                            return view;
                        }
                    };
                    add_post_city_sp.setAdapter(stateAdapter);
                }

                for (int j=0;j<arrayList.size();j++){
                    if(arrayList.get(j).getState_id().equals(cityID))
                    {
                        add_post_city_sp.setSelection(j+1);
                        // The preselected city is written to the session here as well, because the
                        // OK button reads the city from there.
                        sm.setStringData("city",cityID);
                    }
                }

                add_post_city_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i == 0)
                        {
                            cityID="";
                            // Selecting the hint clears cityID, and setSelection(0) keeps the
                            // spinner on the hint.
                            add_post_city_sp.setSelection(0);
                        }
                        else{
                            cityID=arrayList.get(i-1).getState_id();
                            sm.setStringData("city",cityID);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Categories have no hint row, so model j sits at position j. catID first takes the first
     * category, then the preselection and the listener replace it. An empty result makes get(0)
     * throw; the catch prints it, catID keeps its old value and no listener is set.
     */
    public void getCategoriesJson(String response){
        try {
            JSONObject object=new JSONObject(response);
            String status=object.optString("status");
            if(status.equals("success")){
                String result=object.optString("result");

                JSONArray array=new JSONArray(result);
                List list = new ArrayList();

                ArrayList<CategoriesModel>arrayList=new ArrayList<>();

                for(int i=0;i<array.length();i++){
                    JSONObject object1=array.optJSONObject(i);

                    String stateid=object1.optString("id");
                    String statename=object1.optString("name");

                    list.add(statename);

                    CategoriesModel model=new CategoriesModel();
                    model.setCatID(stateid);
                    model.setCatName(statename);
                    arrayList.add(model);

                    ArrayAdapter stateAdapter = new ArrayAdapter<String>(this, R.layout.custspinner, list) {

                        @Override
                        public View getView(int position, View v, ViewGroup parent) {
                            View view = super.getView(position, v, parent);
                            return view;
                        }
                    };
                    add_post_category_sp.setAdapter(stateAdapter);
                }
                catID=arrayList.get(0).getCatID();
                Log.e(TAG, "getCategoriesJson:--------------> "+catID);
                for (int j=0;j<arrayList.size();j++){
                    // catType from the Intent selects the post's category. The listener below then
                    // sets catID from whichever position is selected.
                    if(arrayList.get(j).getCatID().equals(catType))
                    {
                        add_post_category_sp.setSelection(j);
                    }
                }

                add_post_category_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        catID=arrayList.get(i).getCatID();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /* -----------------------------------OnActivityResult----------------------------------- */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by request code: 3 is a multi-image pick, 106 a video pick, 1 and
        // 101 path results carried in extras, 116 an audio pick, and 112 a cropped image. Without
        // data nothing is added, and control falls to the branch at the end.
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null) {
            if (requestCode == 3 ) {
                try {
                    ArrayList<Image> list = data.getParcelableArrayListExtra("BUNDLE_LIST");
                    // Only the first picked image is used. It goes to the crop screen, whose
                    // result arrives as request 112.
                    startcropImage(list.get(0).imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (requestCode == 106) {
                try {
                    // A picked video replaces any images. The strip is cleared down to a fresh
                    // placeholder and mediaType becomes "2".
                    add_post_images_rv.setVisibility(View.GONE);
                    add_post_video_image_rl.setVisibility(View.VISIBLE);
                    add_post_add_images_tv.setVisibility(View.GONE);
                    add_post_youtube_rl.setVisibility(View.GONE);
                    arrayList.clear();
                    AddNewsModel model1 = new AddNewsModel();
                    model1.setImagePath("");
                    model1.setId("");
                    model1.setStatus("");
                    arrayList.add(model1);
                    mediaType = "2";
                    ArrayList<String > selectionResult = data.getStringArrayListExtra("result");
                    // A MINI_KIND thumbnail is taken from the original file and saved under a
                    // yyyy_MM_dd_HH_mm_ss.jpg name. Its path becomes selected_image_path, which
                    // VideoCompressor uses as the preview and upload image.
                    selected_image_path = String.valueOf(AppMethods.saveBitmapIntoSdcard(UpdatePostActivity.this, ThumbnailUtils.createVideoThumbnail(selectionResult.get(0),MediaStore.Images.Thumbnails.MINI_KIND),new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date())+".jpg"));
                    selected_video_path = selectionResult.get(0);
                    // Compression runs in the background. uploadfile and uploadimage are set only
                    // when it reports success.
                    new VideoCompressor().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (requestCode == 1){
                if (data != null) {
                    // The image is inserted before the placeholder in both lists with status "1".
                    // Once the strip holds more than the placeholder, the other media areas are
                    // hidden.
                    mediaType = "1";
                    selected_image_path = data.getExtras().getString("image");

                    AddNewsModel model = new AddNewsModel();
                    model.setImagePath(selected_image_path);
                    model.setId("");
                    model.setStatus("1");
                    arrayList.add(arrayList.size()-1, model);
                    images_array.add(images_array.size() - 1, model);
                    imagesAdapter.notifyDataSetChanged();

                    Log.e(TAG, "onActivityResult: "+arrayList.size());
                    if (arrayList.size()>1){
                        add_post_images_rv.setVisibility(View.VISIBLE);
                        add_post_video_image_rl.setVisibility(View.GONE);
                        add_post_youtube_rl.setVisibility(View.GONE);
                        add_post_add_images_tv.setVisibility(View.GONE);
                    }
                }
            }else if (requestCode == 101) {
                // Result code 2 marks a video with its thumbnail path. Any other result is treated
                // as an image path and sent to cropping.
                if (resultCode == 2) {
                    mediaType = "2";
                    selected_image_path = data.getExtras().getString("selected_video_thumbnail_path");
                    selected_video_path = data.getExtras().getString("selected_video_path");
                    new VideoCompressor().execute();

                    add_post_images_rv.setVisibility(View.GONE);
                    add_post_video_image_rl.setVisibility(View.VISIBLE);
                    add_post_add_images_tv.setVisibility(View.GONE);
                    add_post_youtube_rl.setVisibility(View.GONE);
                    arrayList.clear();
                    AddNewsModel model = new AddNewsModel();
                    model.setImagePath("");
                    model.setId("");
                    model.setStatus("");
                    arrayList.add(model);
                }else {
                    selected_image_path = data.getExtras().getString("selected_image_path");
                    startcropImage(selected_image_path);
                }
            }else if (requestCode==116 ){
                if (audioExist){
                    AppMethods.showToast(UpdatePostActivity.this,getResources().getString(R.string.audio_file_exist));
                }
                audioExist = true;
                Uri uri=data.getData();
                // The content URI goes through AppMethods.getRealPathFromURI to get a file path
                // for the upload. The duration, by contrast, is read from the URI itself in
                // milliseconds and formatted by convertMillSecs.
                audioData = AppMethods.getRealPathFromURI(UpdatePostActivity.this,uri);
                audiofile=new File(audioData);

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(this, uri);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                Log.e(TAG, "onActivityResult: "+audioData);
                Log.e(TAG, "onActivityResult:durationStr "+duration);
                add_post_record_rl.setVisibility(View.VISIBLE);
                // extractMetadata returns null for files with no duration tag; no time is shown
                // then.
                add_post_record_time_tv.setText(duration == null ? "" : AppMethods.convertMillSecs(Long.parseLong(duration)));
                // audioTimer copies the shown length, so postData sends the same value as
                // audioduration.
                audioTimer=add_post_record_time_tv.getText().toString();
            }else if (requestCode==112){
                try {
                    // A crop that returns no path leaves the form unchanged.
                    if (data.getStringExtra("image-path")==null) {
                        return;
                    }
                    mediaType = "1";
                    selected_image_path = data.getStringExtra("image-path");
                    Log.e(TAG, "onActivityResult:selected_image_path : "+selected_image_path );

                    AddNewsModel model = new AddNewsModel();
                    model.setImagePath(selected_image_path);
                    model.setId("");
                    model.setStatus("1");
                    arrayList.add(arrayList.size()-1, model);
                    images_array.add(images_array.size() - 1, model);
                    imagesAdapter.notifyDataSetChanged();
                    Log.e(TAG, "onActivityResult: "+arrayList.size());
                    if (arrayList.size()>1){
                        add_post_images_rv.setVisibility(View.VISIBLE);
                        add_post_video_image_rl.setVisibility(View.GONE);
                        add_post_youtube_rl.setVisibility(View.GONE);
                        add_post_add_images_tv.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if (resultCode!=RESULT_CANCELED){
            // A cancelled picker leaves the attached media and the post type as they were.
            mediaType="0";
        }
    }

    /**
     * Audio comes either from the media store through a chooser, under request 116, or from a new
     * recording, which needs the record-audio permission. Without that permission the request is
     * made instead, and the dialog closes either way.
     */
    public void audioDialog(){
        final Dialog dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.getWindow().getAttributes().windowAnimations= R.style.DialogAnimation;
        dialog1.setContentView(R.layout.dialog_audio);

        LinearLayout dialog_media_audio_ll=dialog1.findViewById(R.id.dialog_media_audio_ll);
        LinearLayout dialog_media_record_ll=dialog1.findViewById(R.id.dialog_media_record_ll);
        RelativeLayout dialog_audio_cls_rl=dialog1.findViewById(R.id.dialog_audio_cls_rl);

        dialog_media_audio_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(mIntent, "Gallery"), 116);
                dialog1.dismiss();
            }
        });

        dialog_media_record_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermessionUtil.checkAudioRecordPermissions(UpdatePostActivity.this)) {
                    recordDialog();
                } else {
                    PermessionUtil.requestAudioRecord(UpdatePostActivity.this);
                }
                dialog1.dismiss();
            }
        });

        dialog_audio_cls_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

        dialog1.show();
        dialog1.setCanceledOnTouchOutside(false);
    }

    /**
     * Opened from the add-images label. The gallery option goes through imagesDisplay and
     * cropping; the camera option goes through AppMethods.selectPic.
     */
    public void camGalleryDialog(){
        final Dialog dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.getWindow().getAttributes().windowAnimations= R.style.DialogAnimation;
        dialog1.setContentView(R.layout.dialog_cam_gal);

        LinearLayout dialog_media_gallery_ll=dialog1.findViewById(R.id.dialog_media_gallery_ll);
        LinearLayout dialog_media_cam_ll=dialog1.findViewById(R.id.dialog_media_cam_ll);
        RelativeLayout dialog_media_cls_rl=dialog1.findViewById(R.id.dialog_media_cls_rl);

        dialog_media_gallery_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagesDisplay();
                dialog1.dismiss();
            }
        });

        dialog_media_cam_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethods.selectPic(UpdatePostActivity.this, "camera");
                dialog1.dismiss();
            }
        });

        dialog_media_cls_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

        dialog1.show();
        dialog1.setCanceledOnTouchOutside(false);
    }

    /**
     *  Progressdialog.
     */
    private void showProgressDialog(){
        // Each call puts a new ProgressDialog in the field. dismissProgressDialog closes the
        // latest one and depends on a prior call, since the field starts null.
        try{
            progressDialog=new ProgressDialog(UpdatePostActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog(){
        progressDialog.dismiss();
    }

    /**
     * Compresses selected_video_path on a background thread through MediaController. Back on the
     * UI thread it stores the compressed file as uploadfile and chooses the preview image. The
     * progress dialog covers the span from onPreExecute to onPostExecute.
     */
    class VideoCompressor extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Log.e(TAG, "doInBackground:1-> "+AppMethods.getFilesize(selected_video_path));
            Log.e(TAG, "doInBackground: "+selected_video_path);
            boolean converted = false;
            try {
                // Any exception counts as a failed conversion, so onPostExecute takes its failure
                // branch.
                converted = MediaController.getInstance().convertVideo(selected_video_path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return converted;
        }

        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);
            try {
                if (compressed) {
                    add_post_video_image_rl.setVisibility(View.VISIBLE);
                    add_post_youtube_rl.setVisibility(View.GONE);
                    // The output path is read from MediaController.cachedFile once the conversion
                    // has succeeded.
                    comp_video_path = MediaController.cachedFile.getPath();
                    Log.e(TAG, "onPostExecute: " + AppMethods.getFilesize(comp_video_path));
                    Log.e(TAG, "onPostExecute:selected_image_path-----> " + selected_image_path);
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(comp_video_path, MediaStore.Images.Thumbnails.MINI_KIND);
                    uploadfile = new File(comp_video_path);

                    // Without a thumbnail path, one is generated from the compressed video.
                    // Otherwise the existing thumbnail file is used for both the preview and the
                    // upload.
                    if (selected_image_path.equals("")) {
                        uploadimage = AppMethods.Bitmap2File(bitmap);
                        Glide.with(UpdatePostActivity.this).load(uploadimage).placeholder(R.drawable.postbg1).into(add_post_video_image_iv);
                    } else {
                        uploadimage = new File(selected_image_path);
                        Glide.with(UpdatePostActivity.this).load(selected_image_path).placeholder(R.drawable.postbg1).into(add_post_video_image_iv);
                    }
                    dismissProgressDialog();
                }else {
                    dismissProgressDialog();
                    AppMethods.showToast(UpdatePostActivity.this,"Can't able to attach this unsupported file");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /* -----------------------------------OnClick----------------------------------- */

    @Override
    public void onClick(View view) {
        // Location, audio, camera, gallery, date, link and add-images each open their own flow,
        // and the submit label runs validate. The audio, camera and gallery icons first check
        // permissions; when one is missing they request it instead, so the user has to tap again.
        switch (view.getId()) {
            case R.id.add_post_location_iv:
                locationDialog();
                break;
            case R.id.add_post_record_iv:
                // The record-audio permission is checked here and again in audioDialog before
                // recording starts.
                if (PermessionUtil.checkAudioRecordPermissions(this)) {
                    audioDialog();
                } else {
                    PermessionUtil.requestAudioRecord(this);
                }
                break;
            case R.id.add_post_cam_iv:
                // Camera and gallery share the external-write permission check. Without it, the
                // request is made instead of opening the dialog.
                if (PermessionUtil.checkWriteExternalPermissioninpost(this)) {
                   cameraDialog();
                } else {
                    PermessionUtil.requestWritePermission(this);
                }
                break;
            case R.id.add_post_gallery_iv:
                if (PermessionUtil.checkWriteExternalPermissioninpost(this)) {
                    imageDialog();
                } else {
                    PermessionUtil.requestWritePermission(this);
                }
                break;
            case R.id.add_post_delete_record_iv:
                // Removing the clip clears audiofile, so postData falls back to an empty audiofile
                // value. audioData is left as it was.
                audiofile=null;
                audioExist=false;
                add_post_record_rl.setVisibility(View.GONE);
                add_post_record_time_tv.setText("");
                break;
            case R.id.add_post_delete_video_iv:
                // The video is removed on the server first. The preview hides only when the
                // deleteNewsVideo reply reports success.
                deleteVideo();
                break;
            case R.id.add_post_delete_youtube_iv:
                // A YouTube link is removed locally: the row hides, the URL empties and the type
                // returns to "0".
                add_post_youtube_rl.setVisibility(View.GONE);
                youtubeUrl="";
                mediaType="0";
                break;
            case R.id.add_post_date_tv:
                setDate();
                break;
            case R.id.add_post_tv:
                validate();
                break;
            case R.id.add_post_youtube_link_iv:
                youTubeDialog();
                break;
            case R.id.add_post_add_images_tv:
                camGalleryDialog();
                break;
        }
    }

    /**
     * Asks the server to drop this post's video by newsid. The reply is handled in the
     * deleteNewsVideo case.
     */
    public void deleteVideo() {
        if (AppMethods.isConnectingToInternet(UpdatePostActivity.this)) {
            String TAG_REQUEST = "deleteNewsVideo";
            AsyncHttpResponse asyncHttp = new AsyncHttpResponse(this, true);
            RequestParams params = new RequestParams();
            params.put("newsid", newsid);
            params.put("language", sm.getLanguage());
            asyncHttp.postAsyncHttp(TAG_REQUEST, params, "", false);
        } else {
            AppMethods.alertForNoInternet(UpdatePostActivity.this);
        }
    }

    /* -----------------------------------Date Picker----------------------------------- */

    public void setDate() {
        try {
            // The label is read as month/day/year before the first space. The month is reduced by
            // one because the picker's months start at 0. An empty or unparseable label throws,
            // the catch prints it, and no picker opens.
            String tmp = add_post_date_tv.getText().toString().trim().split(" ")[0];
            String[] items1 = tmp.split("/");
            Log.e(TAG, "getEndDateTime: " + items1[0]);
            Log.e(TAG, "getEndDateTime: " + items1[1]);
            int year = Integer.parseInt(items1[2]);
            int month = Integer.parseInt(items1[0]) - 1;
            int day = Integer.parseInt(items1[1]);
            System.out.println("the selected " + day);

            DatePickerDialog dialog = new DatePickerDialog(this, new mDateSetListener(), year, month, day);

            // The minimum is one second before now, so today stays selectable while earlier days
            // are blocked.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DatePickerDialog.BUTTON_NEGATIVE) {
                        dialog.cancel();
                    }
                }
            });

            // The positive button gets its own handler, which reads the picker and calls
            // mDateSetListener directly so that the label is updated.
            dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (which == DatePickerDialog.BUTTON_POSITIVE) {
                        DatePicker mDatePicker = dialog.getDatePicker();
                        new mDateSetListener().onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(),mDatePicker.getDayOfMonth());
                    }
                }
            });

            dialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes day/month/year with the month made 1-based: day 5 with month index 0 gives "5/1/"
     * followed by the year. It then replaces the label with dateConversion2's form of that text,
     * which is also kept in expiryDate.
     */
    class mDateSetListener implements DatePickerDialog.OnDateSetListener {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            add_post_date_tv.setText(new StringBuilder().append(day).append("/").
                    append(month + 1).append("/").append(year).append(" "));// Month is 0 based, just add 1

            expiryDate= AppMethods.dateConversion2(add_post_date_tv.getText().toString());
            add_post_date_tv.setText(expiryDate);
            System.out.println(add_post_date_tv.getText().toString());
        }
    }

    /* -----------------------------------Validate----------------------------------- */

    public void validate(){
             // Checks run in order and stop at the first failure, each with its own toast:
             // connection, headline, date, category, then state, district, mandal and city. The
             // description and the media are not required.
             if(!AppMethods.isConnectingToInternet(UpdatePostActivity.this)){
            AppMethods.alertForNoInternet(UpdatePostActivity.this);
        }else {
                 Log.e(TAG, "validate: " + stateID + "-----------disID----------->" + distID + "----------->mandalId----------->" + mandalID + "----------->cityID----------->" + cityID);
                if (add_post_headline_et.getText().toString().trim().isEmpty()) {
                    AppMethods.showToast(UpdatePostActivity.this, getResources().getString(R.string.validate_title));
                } else if (add_post_date_tv.getText().toString().trim().isEmpty()) {
                    AppMethods.showToast(UpdatePostActivity.this, getResources().getString(R.string.validate_date));
                } else if (catID.isEmpty()) {
                    AppMethods.showToast(UpdatePostActivity.this, getResources().getString(R.string.validate_cat));
                } else if (stateID.isEmpty()) {
                    AppMethods.showToast(UpdatePostActivity.this, getResources().getString(R.string.validate_details));
                } else if (distID.isEmpty()) {
                    AppMethods.showToast(UpdatePostActivity.this, getResources().getString(R.string.validate_details));
                } else if (mandalID.isEmpty()) {
                    AppMethods.showToast(UpdatePostActivity.this, getResources().getString(R.string.validate_details));
                } else if (cityID.isEmpty()) {
                    AppMethods.showToast(UpdatePostActivity.this, getResources().getString(R.string.validate_details));
                } else {
                    postData();
                }
            }
        }

    /**
     * Builds one multipart request from the form, the location IDs, the user's position from
     * PlayLocation and the files. newsid tells the server which post to update, and the reply
     * comes back under updatenews_new.
     */
    public void postData(){
        String TAG_REQUEST="updatenews_new";
        AsyncHttpResponse asyncHttp=new AsyncHttpResponse(UpdatePostActivity.this,true);
        RequestParams params=new RequestParams();
        params.put("title",add_post_headline_et.getText().toString().trim());
        params.put("category",catID);
        params.put("description",add_post_news_et.getText().toString().trim());
        Log.e(TAG, "postData:------------------> "+arrayList.size());
        params.put("type",mediaType);
        // Picture coordinates are always sent as 0.0, and version_update is fixed at "2".
        params.put("piclat","0.0");
        params.put("piclog","0.0");
        params.put("uid",sm.getuserID());
        // The expiry date is taken from the label and converted by dateConversion3 before sending.
        params.put("expdate",AppMethods.dateConversion3(add_post_date_tv.getText().toString()));
        params.put("userlat",String.valueOf(PlayLocation.playlat));
        params.put("userlog", String.valueOf(PlayLocation.playlog));
        params.put("version_update","2");
        params.put("newsid",newsid);


        try {
            // Each entry of images_array goes under media_array[i]. The placeholder comes last
            // with an empty path, and RequestParams rejects a missing file with
            // FileNotFoundException. Because the catch sits outside the loop, the first failure
            // ends it.
            for (int i = 0; i < images_array.size(); i++) {
                Log.e(TAG, "addNewsApi:media_galleries getImagePath--------->>>> " + images_array.get(i).getImagePath());
                File postfile = new File(images_array.get(i).getImagePath());
                params.put("media_array[" + i + "]", postfile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If uploadfile is unset, this put throws and the image put is skipped too, so neither
            // file is sent.
            params.put("media",uploadfile);
            params.put("image",uploadimage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Location IDs come from the fields that the spinner listeners and locationDialog keep
        // current.
        params.put("state",stateID);
        params.put("mandal",mandalID);
        params.put("district",distID);
        params.put("city",cityID);
        params.put("language",sm.getLanguage());
        params.put("youtubeUrl",youtubeUrl);

        try {
            // A null or missing audiofile throws here. The catch then sends an empty audiofile
            // value with the same duration.
            params.put("audiofile",audiofile);
            params.put("audioduration",audioTimer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            params.put("audiofile","");
            params.put("audioduration",audioTimer);
        }
        Log.e(TAG, "postData:--------------> "+params );
        asyncHttp.postAsyncHttp(TAG_REQUEST,params,"",false);
    }

    /**
     * Upload progress callback from AsyncHttpResponse. This screen does nothing with it.
     */
    @Override
    public void onupdate(int count, int totalsize) throws JSONException {

    }

    @Override
    public void onAsyncHttpResponseGet(String response, String URL, boolean isshow) throws JSONException {
        // Dispatches on the tag given when the request was sent. A tag with no matching case is
        // ignored.
        switch (URL) {
            case "categories":
                getCategoriesJson(response);
                break;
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
            case "updatenews_new":
                postDataJson(response);
                break;
            case "delete_newsImage":
                try {
                    JSONObject obj = new JSONObject(response);
                    String message = obj.optString("message");
                    if (obj.optString("status").equals("success")) {
                        // The display list still ends with the placeholder, so it is not empty
                        // here; listGone has already reset the type when the last image went.
                        if (arrayList.size() == 0) {
                            mediaType="0";
                        }
                        AppMethods.showToast(UpdatePostActivity.this, message);
                    } else {
                        AppMethods.showToast(UpdatePostActivity.this, message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case "deleteNewsVideo":
                try {
                    JSONObject obj = new JSONObject(response);
                    String message = obj.optString("message");
                    if (obj.optString("status").equals("success")) {
                        mediaType="0";
                        add_post_video_image_rl.setVisibility(View.GONE);
                        AppMethods.showToast(UpdatePostActivity.this, message);
                    } else {
                        AppMethods.showToast(UpdatePostActivity.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * On success the server's message is shown and the home screen opens. On failure only the
     * message is shown, and the form stays open for another try.
     */
    public void postDataJson(String response){
        try {
            JSONObject object=new JSONObject(response);
            String status=object.optString("status");
            String message=object.optString("message");
            if(status.equals("success")){
                AppMethods.showToast(UpdatePostActivity.this,message);
                // This activity is not finished here, so it stays in the back stack under the home
                // screen.
                startActivity(new Intent(UpdatePostActivity.this,Welcome.class));
                add_post_tv.setClickable(true);
            }else{
                AppMethods.showToast(UpdatePostActivity.this,message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to delete one stored image by its ID, sent under the key imgage_id. The
     * reply is handled in the delete_newsImage case.
     */
    public void deleteImage(String image_id) {
        if (AppMethods.isConnectingToInternet(UpdatePostActivity.this)) {
            String TAG_REQUEST = "delete_newsImage";
            AsyncHttpResponse asyncHttp = new AsyncHttpResponse(this, true);
            RequestParams params = new RequestParams();
            params.put("imgage_id", image_id);
            params.put("language", sm.getLanguage());
            asyncHttp.postAsyncHttp(TAG_REQUEST, params, "", false);
        } else {
            AppMethods.alertForNoInternet(UpdatePostActivity.this);
        }
    }

    /**
     * A size of at most 1 means only the placeholder remains. The strip then hides and the type
     * resets to "0", unless a video is attached. Otherwise the strip stays visible.
     */
    public void listGone(){
        if (arrayList.size() <= 1) {
            add_post_images_rv.setVisibility(View.GONE);
            if (!mediaType.equals("2")) {
                mediaType = "0";
            }
        }else {
            add_post_images_rv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The save prompt appears when any field differs from its original value (the audio by its
     * shown length); with no change the screen just closes. On a new-post launch the original
     * strings are empty, and dateConversion is still called on expdate.
     */
    public void backSaveData() {
        String date = AppMethods.dateConversion(expdate);
        if (!(date.equals(add_post_date_tv.getText().toString()) &&
                title.equals(add_post_headline_et.getText().toString()) &&
                des.equals(add_post_news_et.getText().toString()) && audio.equals(add_post_record_time_tv.getText().toString()) && type.equals(mediaType))) {
            Log.e(TAG, "backSaveData:expdate-----> "+date + "------ add_post_date_tv ------->"+add_post_date_tv.getText().toString());
            Log.e(TAG, "backSaveData:title-----> "+title + "------ add_post_headline_et ------->"+add_post_headline_et.getText().toString());
            Log.e(TAG, "backSaveData:des-----> "+des+"------ add_post_news_et ------->"+add_post_news_et.getText().toString());
            Log.e(TAG, "backSaveData:audio-----> "+audio+"------ audioData ------->"+audioData);
            Log.e(TAG, "backSaveData:type-----> "+type+"------ mediaType ------->"+mediaType);
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(UpdatePostActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(UpdatePostActivity.this);
            }
            builder.setMessage(R.string.save_changes)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // OK posts without running validate, so the fields are sent as they
                            // are. The screen stays open, and postDataJson opens the home screen
                            // on success.
                            postData();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel leaves the screen and drops the unsaved changes.
                            finish();
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } else {
            finish();
        }
    }

    /**
     * Sends the image to the crop screen with scale on and both aspect values set to 0. The
     * cropped path returns as image-path under request 112, where it is added to the image lists.
     */
    public void startcropImage(String uri) {
        Log.e(TAG, "startcropImage: called "+uri);
        Intent i = new Intent(UpdatePostActivity.this, CropImageFilter.class);
        i.putExtra("image-path", uri);
        i.putExtra("scale", true);
        i.putExtra("aspectX", 0);
        i.putExtra("aspectY", 0);
        startActivityForResult(i, 112);
    }
}
