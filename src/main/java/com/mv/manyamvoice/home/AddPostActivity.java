/*
 * Lets a logged-in user compose a news post and send it: a headline, body text, a category, an
 * expiry date, a four-level location, attached media and an optional audio clip. Media comes in
 * from pickers, the camera, the recorder dialog or a share intent. Each of these paths ends in
 * onActivityResult or a handle method that fills arrayList, uploadfile, uploadimage, audiofile and
 * mediaType. Each request made here goes through AsyncHttpResponse, and onAsyncHttpResponseGet
 * sends the reply to the parser for its tag. The location spinners load as a chain, where a chosen
 * state requests districts, then mandals, then cities. validate checks the form and postData sends
 * it all as one multipart request, whose reply either clears the form and returns to Welcome or
 * re-enables the post button.
 */
package com.mv.manyamvoice.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.mv.manyamvoice.model.MandalModel;
import com.mv.manyamvoice.model.StateModel;
import com.mv.manyamvoice.registartion.Login;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.services.PlayLocation;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.mv.manyamvoice.simplecropimage.CropImageFilter;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.PermessionUtil;
import com.mv.manyamvoice.utils.SessionManager;
import com.mv.manyamvoice.videoPicker.MultipleVideoSelection;
import com.videoencode.MediaController;
import com.vlk.multimager.activities.GalleryActivity;
import com.vlk.multimager.utils.Image;
import com.vlk.multimager.utils.Params;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the listener for every HTTP reply it requests and the click handler for the
 * form's views. onClick switches on view ids and onAsyncHttpResponseGet switches on request tags,
 * so a new button or request needs a new case there.
 */
public class AddPostActivity extends AppCompatActivity implements AsyncHttpResponse.AsyncHttpResponseListener, View.OnClickListener {

    /**
     * Audio sent as "audiofile" by postData: the recorded file or the picked clip. clearData sets
     * it to a File with an empty path, and the clip's delete button sets it to null.
     */
    File audiofile;
    Toolbar add_post_toolbar;
    TextView add_post_date_tv, add_post_user_name_tv, add_post_record_time_tv, add_post_add_images_tv, add_post_tv;
    ImageView add_post_location_iv, add_post_record_iv, add_post_cam_iv, add_post_gallery_iv, add_post_user_pic_iv, add_post_video_image_iv, add_post_delete_video_iv;
    ImageView add_post_youtube_link_iv, add_post_delete_youtube_iv;
    EditText add_post_headline_et, add_post_news_et;
    AppCompatSpinner add_post_category_sp, add_post_state_sp, add_post_dis_sp, add_post_mandal_sp, add_post_city_sp;
    SessionManager sm;
    /**
     * Entries behind the horizontal image list. The list is kept ending with a placeholder entry
     * whose path, id and status are empty, and new images are inserted before it, so its size is
     * the image count plus one.
     */
    ArrayList<AddNewsModel> arrayList;
    LinearLayoutManager manager;
    ImageView add_post_delete_record_iv;
    RelativeLayout add_post_record_rl, add_post_video_image_rl, add_post_youtube_rl;
    /**
     * Category id sent with the post; it stays empty until the category list arrives, and while
     * empty validate refuses to post.
     */
    String catID = "";
    /**
     * Location ids start from the values saved in the session and change as the spinners do; an
     * empty id means not chosen and stops validate. audioData is the path of the current clip and
     * audioTimer its length as shown on the form.
     */
    String stateID = "", distID = "", mandalID = "", cityID = "", audioData = "", audioTimer = "";
    AddNewsAdapter imagesAdapter;
    RecyclerView add_post_images_rv;
    Dialog dialog;
    MediaRecorder recorder;
    private static final String TAG = "AddPostActivity";
    /**
     * Post type sent as "type": "1" when cropped images are added, "2" for a video, "3" for a
     * YouTube link, and back to "0" whenever such media is removed or the form is cleared.
     * intentType holds the "intentType" extra of the launching intent.
     */
    String mediaType = "0", intentType = "";
    String expiryDate = "", youtubeUrl = "";
    Bitmap mBitmap, originalBitmap;
    YouTubeThumbnailView add_post_youtube_iv;
    ProgressDialog progressDialog;
    /**
     * readyForLoadingYoutubeThumbnail makes youtubeInit skip a call while an earlier thumbnail
     * view is still initializing. audio records that a clip is attached, which only triggers a
     * warning toast before it is replaced.
     */
    boolean readyForLoadingYoutubeThumbnail = true, audio = false;
    /**
     * selected_video_path is the source the VideoCompressor converts, and comp_video_path its
     * output. selected_image_path holds a thumbnail or image path; when it is empty the compressor
     * makes a thumbnail from the converted video.
     */
    String selected_image_path = "", selected_video_path = "", comp_video_path = "";
    /**
     * Sent as "media" and "image" by postData; for a video they end up as the converted file and
     * its thumbnail.
     */
    File uploadfile, uploadimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post);
        // initUI must run first, because the later calls use the views and the session object it
        // creates. The category list is requested here, while the location lists only load when
        // the location dialog opens.
        initUI();
        setProfile();
        getCategories();
        setDateData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new share, so the lines below read it rather than
        // the intent that first started the activity.
        setIntent(intent);
        Log.e(TAG, "onNewIntent: called");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String extraText = intent.getStringExtra(Intent.EXTRA_TEXT);
        Log.e(TAG, "onNewIntent: " + extraText);
        if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                // A new image share replaces the images already listed: the list goes back to the
                // single placeholder before the shared images are cropped and added.
                arrayList.clear();
                AddNewsModel addNewsModel = new AddNewsModel();
                addNewsModel.setImagePath("");
                addNewsModel.setId("");
                addNewsModel.setStatus("");
                arrayList.add(addNewsModel);
                handleSendMultipleImages(intent); // Handle multiple images being sent
            }
        } else if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                Log.e(TAG, "getDataFromIntent: -----------");
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                arrayList.clear();
                AddNewsModel addNewsModel = new AddNewsModel();
                addNewsModel.setImagePath("");
                addNewsModel.setId("");
                addNewsModel.setStatus("");
                arrayList.add(addNewsModel);
                handleSendImage(intent); // Handle single image being sent
            } else if (type.startsWith("video/")) {
                // Unlike the image branches, a video share leaves the image list as it is; the
                // compressor's result sets up the video attachment.
                handleVideo(intent);
            }
        }
    }

    private void initUI() {
        // Location ids are seeded from the session, so when all four saved values are non-empty,
        // validate accepts the post without the location dialog being opened.
        sm = new SessionManager(this);
        stateID = sm.getState();
        distID = sm.getDistrict();
        mandalID = sm.getMandal();
        cityID = sm.getCity();
        add_post_toolbar = findViewById(R.id.add_post_toolbar);
        add_post_location_iv = findViewById(R.id.add_post_location_iv);
        add_post_record_iv = findViewById(R.id.add_post_record_iv);
        add_post_cam_iv = findViewById(R.id.add_post_cam_iv);
        add_post_gallery_iv = findViewById(R.id.add_post_gallery_iv);
        add_post_user_pic_iv = findViewById(R.id.add_post_user_pic_iv);
        add_post_video_image_iv = findViewById(R.id.add_post_video_image_iv);
        add_post_delete_record_iv = findViewById(R.id.add_post_delete_record_iv);
        add_post_delete_video_iv = findViewById(R.id.add_post_delete_video_iv);
        add_post_youtube_link_iv = findViewById(R.id.add_post_youtube_link_iv);
        add_post_youtube_iv = findViewById(R.id.add_post_youtube_iv);
        add_post_delete_youtube_iv = findViewById(R.id.add_post_delete_youtube_iv);
        add_post_user_name_tv = findViewById(R.id.add_post_user_name_tv);
        add_post_record_time_tv = findViewById(R.id.add_post_record_time_tv);
        add_post_add_images_tv = findViewById(R.id.add_post_add_images_tv);
        add_post_tv = findViewById(R.id.add_post_tv);
        add_post_date_tv = findViewById(R.id.add_post_date_tv);
        add_post_headline_et = findViewById(R.id.add_post_headline_et);
        add_post_news_et = findViewById(R.id.add_post_news_et);
        add_post_category_sp = findViewById(R.id.add_post_category_sp);
        add_post_record_rl = findViewById(R.id.add_post_record_rl);
        add_post_video_image_rl = findViewById(R.id.add_post_video_image_rl);
        add_post_youtube_rl = findViewById(R.id.add_post_youtube_rl);
        add_post_images_rv = findViewById(R.id.add_post_images_rv);
        arrayList = new ArrayList<>();
        // The adapter works on arrayList itself, so later inserts show once notifyDataSetChanged
        // is called.
        imagesAdapter = new AddNewsAdapter(AddPostActivity.this, arrayList, "1");
        manager = new LinearLayoutManager(AddPostActivity.this, LinearLayoutManager.HORIZONTAL, false);
        add_post_images_rv.setAdapter(imagesAdapter);
        add_post_images_rv.setLayoutManager(manager);
        add_post_tv.setText(getResources().getString(R.string.add_news));
        AddNewsModel addNewsModel = new AddNewsModel();
        addNewsModel.setImagePath("");
        addNewsModel.setId("");
        addNewsModel.setStatus("");
        arrayList.add(addNewsModel);

        add_post_location_iv.setOnClickListener(this);
        add_post_record_iv.setOnClickListener(this);
        add_post_cam_iv.setOnClickListener(this);
        add_post_gallery_iv.setOnClickListener(this);
        add_post_delete_record_iv.setOnClickListener(this);
        add_post_delete_video_iv.setOnClickListener(this);
        add_post_add_images_tv.setOnClickListener(this);
        add_post_date_tv.setOnClickListener(this);
        add_post_record_rl.setOnClickListener(this);
        add_post_tv.setOnClickListener(this);
        add_post_youtube_link_iv.setOnClickListener(this);
        add_post_delete_youtube_iv.setOnClickListener(this);
        add_post_youtube_rl.setOnClickListener(this);
        // The form starts empty before a share is read into it.
        clearData();
        // The checks run in order: without a login the user goes to Login, user type "2" or block
        // status "1" goes to Welcome, and only then is a share read. Without storage permission it
        // is requested first, and onRequestPermissionsResult reads the share once it is granted.
        if (!sm.IsLogin()) {
            startActivity(new Intent(this, Login.class));
            finish();
        } else if (sm.getStringData("user_type").equals("2")) {
            startActivity(new Intent(AddPostActivity.this, Welcome.class));
            finish();
        } else if (sm.getStringData("block_status").equals("1")) {
            startActivity(new Intent(AddPostActivity.this, Welcome.class));
            finish();
        } else if (PermessionUtil.checkStoragePermissions(AddPostActivity.this)) {
            getDataFromIntent();
        } else {
            PermessionUtil.requestStorage(AddPostActivity.this);
        }
        setuptoolbar();
        add_post_tv.setClickable(true);
        List<String> categories = new ArrayList<>();
        categories.add(getResources().getString(R.string.category_date));
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.custspinner, categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                return v;
            }
        };
    }

    /**
     * The back arrow finishes the activity, dropping whatever has been composed.
     */
    public void setuptoolbar() {
        add_post_toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        add_post_toolbar.setTitle(getResources().getString(R.string.news_post));
        add_post_toolbar.setNavigationIcon(ContextCompat.getDrawable(AddPostActivity.this, R.mipmap.back));
        add_post_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setProfile() {
        // Loads the session's profile picture as a bitmap and crops it to a circle in setResource;
        // the user icon shows while it loads and when it fails.
        Glide.with(this).load(sm.getProfilePic()).asBitmap().centerCrop()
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
     * The four spinners are activity fields, not locals, so the JSON parsers can fill them when
     * their requests reply while this dialog is open.
     */
    public void locationDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_location);
        add_post_state_sp = dialog.findViewById(R.id.add_post_state_sp);
        add_post_dis_sp = dialog.findViewById(R.id.add_post_dis_sp);
        add_post_mandal_sp = dialog.findViewById(R.id.add_post_mandal_sp);
        add_post_city_sp = dialog.findViewById(R.id.add_post_city_sp);
        // Only the state list is requested here; districts, mandals and cities are requested by
        // the selection listeners that each parser attaches.
        getStates();
        TextView add_post_ok_tv = dialog.findViewById(R.id.add_post_ok_tv);
        TextView add_post_cancel_tv = dialog.findViewById(R.id.add_post_cancel_tv);
        RelativeLayout add_post_loc_close_rl = dialog.findViewById(R.id.add_post_loc_close_rl);
        add_post_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 of each spinner is its hint label, so it counts as nothing chosen.
                if (add_post_state_sp.getSelectedItemPosition() == 0) {
                    AppMethods.showToast(AddPostActivity.this, getResources().getString(R.string.validate_details));
                } else if (add_post_dis_sp.getSelectedItemPosition() == 0) {
                    AppMethods.showToast(AddPostActivity.this, getResources().getString(R.string.validate_details));
                } else if (add_post_mandal_sp.getSelectedItemPosition() == 0) {
                    AppMethods.showToast(AddPostActivity.this, getResources().getString(R.string.validate_details));
                } else if (add_post_city_sp.getSelectedItemPosition() == 0) {
                    AppMethods.showToast(AddPostActivity.this, getResources().getString(R.string.validate_details));
                } else {
                    // The ids are read back from the session, where each selection listener stored
                    // its choice, rather than from the spinners.
                    stateID = sm.getStringData("state");
                    distID = sm.getStringData("district");
                    mandalID = sm.getStringData("mandal");
                    cityID = sm.getStringData("city");
                    dialog.cancel();
                }
            }
        });
        // Closing without OK keeps whatever was picked so far, because the selection listeners
        // have already written the ids to the fields and the session.
        add_post_loc_close_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void recordDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_record);
        RelativeLayout clsRL = dialog.findViewById(R.id.add_post_record_close_rl);
        final Chronometer add_post_chronometer = dialog.findViewById(R.id.add_post_chronometer);
        final ImageView add_post_record_start_iv = dialog.findViewById(R.id.add_post_record_start_iv);
        final ImageView add_post_record_stop_iv = dialog.findViewById(R.id.add_post_record_stop_iv);
        final TextView add_post_record_start_tv = dialog.findViewById(R.id.add_post_record_start_tv);
        // Start swaps in the stop button; the chronometer started by startRecording supplies the
        // clip length shown later on the form.
        add_post_record_start_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaRecorderReady();
                startRecording(add_post_chronometer);
                add_post_record_stop_iv.setVisibility(View.VISIBLE);
                add_post_record_start_iv.setVisibility(View.GONE);
                add_post_record_start_tv.setText(R.string.tap_save_stop);
            }
        });
        add_post_record_stop_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A clip is already attached and will be replaced; the toast only warns and
                // recording still stops.
                if (audio) {
                    AppMethods.showToast(AddPostActivity.this, getResources().getString(R.string.audio_file_exist));
                }
                // Saving opens the playback dialog from stopRecord; the clip only shows on the
                // form when that dialog is confirmed.
                stopRecord(add_post_chronometer, true);
                dialog.cancel();
            }
        });
        clsRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no recording was started, recorder is null and stopRecord throws, which the
                // catch absorbs. The cancel listener below skips stopRecord once recorder is null,
                // so the two paths do not both stop it.
                dialog.cancel();
                try {
                    stopRecord(add_post_chronometer, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Back while recording throws the recording away and frees the microphone, as the close
        // button does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (recorder != null) {
                    stopRecord(add_post_chronometer, false);
                }
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Records the microphone into an MPEG-4 file: HE-AAC at 48 000 bit/s on Jelly Bean and later,
     * plain AAC at 64 000 bit/s before that, both sampled at 16 000 Hz.
     */
    private void startRecording(Chronometer add_post_chronometer) {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
            recorder.setAudioEncodingBitRate(48000);
        } else {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioEncodingBitRate(64000);
        }
        recorder.setAudioSamplingRate(16000);
        // getOutputFile also stores the path in audioData, which playback, the form and postData
        // rely on.
        audiofile = getOutputFile();
        // Creates the VoiceRecorder folder on external storage when it is missing, so
        // setOutputFile has somewhere to write.
        audiofile.getParentFile().mkdirs();
        recorder.setOutputFile(audiofile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            add_post_chronometer.setBase(SystemClock.elapsedRealtime());
            add_post_chronometer.setText("00:00");
            add_post_chronometer.start();
            Log.d("Voice Recorder", "started recording to " + audiofile.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            Log.e("Voice Recorder", "prepare() failed " + e.getMessage());
        }
    }

    /**
     * Names each file by the time down to the millisecond, so two recordings made within one
     * second still differ: the pattern yields RECORDING_ followed by 17 digits around one
     * underscore. Locale.US keeps those digits ASCII on any device locale.
     */
    private File getOutputFile() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
        audioData = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/VoiceRecorder/RECORDING_" + dateFormat.format(new Date()) + ".m4a";
        return new File(audioData);
    }

    /**
     * With save false the recording is thrown away: the file is deleted and the path cleared.
     * Otherwise it is kept and the playback dialog opens. A recorder that recorded nothing (its
     * prepare or start failed, or it was stopped at once) is released and its file thrown away.
     * This throws if no recorder was made, which the close button catches.
     */
    private void stopRecord(Chronometer add_post_chronometer, boolean save) {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            save = false;
        }
        recorder.release();
        recorder = null;
        // The chronometer text, such as "00:42", is kept as the clip length before the reset below
        // clears it.
        audioTimer = add_post_chronometer.getText().toString();
        add_post_chronometer.setBase(SystemClock.elapsedRealtime());
        add_post_chronometer.setText("00:00");
        add_post_chronometer.stop();
        if (save == false && audiofile != null) {
            audiofile.delete();
            audioData = "";
            Log.e(TAG, "stopRecord:-------> " + audiofile);
        } else {
            // Marking audio true makes the next recording or pick warn that it will replace this
            // clip.
            audio = true;
            audioplayRecord();
        }
    }

    /**
     * Plays audioData on demand before the clip is attached. Cancel only closes the dialog; the
     * clip row on the form stays hidden.
     */
    public void audioplayRecord() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_playaudio);
        TextView cancel_tv = dialog.findViewById(R.id.playaudio_cancel_tv);
        TextView play_tv = dialog.findViewById(R.id.playaudio_play_tv);
        TextView confirm_tv = dialog.findViewById(R.id.playaudio_confirm_tv);
        ImageView play_pause = dialog.findViewById(R.id.ButtonTestPlayPause);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        play_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethods.playAudio(AddPostActivity.this, audioData);
            }
        });
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethods.playAudio(AddPostActivity.this, audioData);
            }
        });
        // Confirming shows the clip row and its delete button, with the length captured in
        // audioTimer.
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_post_record_rl.setVisibility(View.VISIBLE);
                add_post_delete_record_iv.setVisibility(View.VISIBLE);
                add_post_record_time_tv.setText(audioTimer);
                dialog.cancel();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void MediaRecorderReady() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setMaxDuration(60000); //Maximum duration for recorder is 1 minute.
    }

    /**
     * Offers a camera photo or a camera video through AppMethods.selectPic; what they return is
     * handled in onActivityResult.
     */
    public void cameraDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_camera);
        RelativeLayout cam_close_rl = dialog.findViewById(R.id.add_post_cam_close_rl);
        LinearLayout add_post_camera_ll = dialog.findViewById(R.id.add_post_camera_ll);
        LinearLayout add_post_video_ll = dialog.findViewById(R.id.add_post_video_ll);
        cam_close_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        add_post_camera_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethods.selectPic(AddPostActivity.this, "camera");
                dialog.cancel();
            }
        });
        add_post_video_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethods.selectPic(AddPostActivity.this, "camera_video");
                dialog.cancel();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void imageDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_image);
        RelativeLayout add_post_image_cls_rl = dialog.findViewById(R.id.add_post_image_cls_rl);
        LinearLayout add_post_image_video_ll = dialog.findViewById(R.id.add_post_image_video_ll);
        LinearLayout add_post_image_ll = dialog.findViewById(R.id.add_post_image_ll);
        add_post_image_cls_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        add_post_image_video_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A picked video comes back with request code 106.
                Intent intent = new Intent(AddPostActivity.this, MultipleVideoSelection.class);
                startActivityForResult(intent, 106);
                dialog.cancel();
            }
        });
        add_post_image_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list holds the images plus the placeholder, so with six images its size is 7
                // and the toast shows; at five images, size 6, another pick is allowed.
                if (arrayList.size() > 6) {
                    Toast.makeText(AddPostActivity.this, "Maximum 6 Photos", Toast.LENGTH_SHORT).show();
                } else {
                    imagesDisplay();
                }
                dialog.cancel();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void imagesDisplay() {
        // The gallery picker is limited to one image. Its result returns as request code 3, that
        // image goes to the cropper, and the crop comes back as 112.
        Intent intent = new Intent(this, GalleryActivity.class);
        Params params = new Params();
        params.setPickerLimit(1);
        params.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        params.setActionButtonColor(getResources().getColor(R.color.colorPrimary));
        params.setButtonTextColor(getResources().getColor(R.color.colorPrimary));
        intent.putExtra("PARAMS", params);
        startActivityForResult(intent, 3);
    }

    public void getStates() {
        // The reply is tagged "getstates" and reaches getStatesJson through
        // onAsyncHttpResponseGet. Without a connection an alert shows and the state spinner stays
        // empty.
        if (AppMethods.isConnectingToInternet(this)) {
            AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(this, false);
            asyncHttpResponse.postAsyncHttp("getstates", RestMethods.getStateparams(this), "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    /**
     * Called by the state spinner's listener with the chosen id; the "getdistricts" tag routes the
     * reply to getDistrictsJson.
     */
    public void getDistricts(String state_id) {
        if (AppMethods.isConnectingToInternet(this)) {
            AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(this, false);
            asyncHttpResponse.postAsyncHttp("getdistricts", RestMethods.getDistrictparams(this, state_id), "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    /**
     * Called by the district spinner's listener; the "getmandals" tag routes the reply to
     * getMandalsJson.
     */
    public void getMandals(String dis_id) {
        if (AppMethods.isConnectingToInternet(this)) {
            AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(this, false);
            asyncHttpResponse.postAsyncHttp("getmandals", RestMethods.getMandalparams(this, dis_id), "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    /**
     * Called by the mandal spinner's listener; the "getcities" tag routes the reply to
     * getCityJson.
     */
    public void getCitys(String mandal_id) {
        if (AppMethods.isConnectingToInternet(this)) {
            AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(this, false);
            asyncHttpResponse.postAsyncHttp("getcities", RestMethods.getVillageparams(this, mandal_id), "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }


    /**
     * Sent once from onCreate. With no connection the category spinner stays empty and catID stays
     * empty, so validate refuses to post.
     */
    public void getCategories() {
        if (AppMethods.isConnectingToInternet(this)) {
            AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(this, false);
            asyncHttpResponse.postAsyncHttp("categories", RestMethods.getCategiesparams(this), "", false);
        } else {
            AppMethods.alertForNoInternet(this);
        }
    }

    /**
     * Expects a reply with "status" and "result". result is read as text and parsed again, so it
     * may be a JSON array or a string holding one, of objects with state_id and state_name. A
     * malformed reply is logged by the catch and leaves the spinner as it was.
     */
    public void getStatesJson(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            if (jsonObject.optString("status").equals("success")) {
                String strresult = jsonObject.optString("result");
                JSONArray jsonArray = new JSONArray(strresult);
                final List<String> categories = new ArrayList<>();
                final ArrayList<StateModel> stateModelArrayList = new ArrayList<>();
                // The hint label takes index 0, so state i of the reply sits at spinner position i
                // + 1.
                categories.add(getResources().getString(R.string.state));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    String id = object.optString("state_id");
                    String name = object.optString("state_name");
                    categories.add(name);
                    StateModel model = new StateModel();
                    model.setState_id(id);
                    model.setState_name(name);
                    stateModelArrayList.add(model);
                    // The adapter is rebuilt and set on every pass, so after the loop the spinner
                    // holds the hint and every name.
                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.custspinner, categories) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View v = super.getView(position, convertView, parent);
                            return v;
                        }
                    };
                    add_post_state_sp.setAdapter(dataAdapter1);
                }
                Log.e(TAG, "getStatesJson: " + stateModelArrayList.size());
                // Preselects the saved state: if stateID matches the entry at i = 2, the spinner
                // moves to position 3.
                for (int i = 0; i < stateModelArrayList.size(); i++) {
                    if (stateModelArrayList.get(i).getState_id().equals(stateID)) {
                        add_post_state_sp.setSelection(i + 1);
                        Log.e(TAG, "getStatesJson:-----------> " + (i + 1));
                        Log.e(TAG, "getStatesJson:getState_name -----------> " + stateModelArrayList.get(i).getState_name());
                    }
                }
                add_post_state_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // Choosing the hint clears stateID and disables the lower spinners, so the
                        // OK button and validate both reject the location.
                        if (pos == 0) {
                            stateID = "";
                            add_post_dis_sp.setSelection(0);
                            add_post_mandal_sp.setSelection(0);
                            add_post_city_sp.setSelection(0);
                            add_post_dis_sp.setEnabled(false);
                            add_post_dis_sp.setClickable(false);
                            add_post_mandal_sp.setEnabled(false);
                            add_post_mandal_sp.setClickable(false);
                            add_post_city_sp.setEnabled(false);
                            add_post_city_sp.setClickable(false);
                        } else {
                            Log.e(TAG, "onItemSelected: --------------------------");
                            // pos - 1 undoes the hint offset. The id is saved in the session,
                            // where the OK button reads it, and the district list for it is
                            // requested.
                            stateID = stateModelArrayList.get(pos - 1).getState_id();
                            getDistricts(stateID);
                            sm.setStringData("state", stateID);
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
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like getStatesJson, with entries keyed "id" and "districtname", stored in the state
     * fields of DisModel.
     */
    public void getDistrictsJson(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            if (jsonObject.optString("status").equals("success")) {
                String strresult = jsonObject.optString("result");
                JSONArray jsonArray = new JSONArray(strresult);
                final List<String> categories = new ArrayList<>();
                final ArrayList<DisModel> stateModelArrayList = new ArrayList<>();
                categories.add(getResources().getString(R.string.district));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    String id = object.optString("id");
                    String name = object.optString("districtname");
                    categories.add(name);
                    DisModel model = new DisModel();
                    model.setState_id(id);
                    model.setState_name(name);
                    stateModelArrayList.add(model);
                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.custspinner, categories) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View v = super.getView(position, convertView, parent);
                            return v;
                        }
                    };
                    add_post_dis_sp.setAdapter(dataAdapter1);
                }
                // Preselects the saved distID at i + 1, the same offset as for states.
                for (int i = 0; i < stateModelArrayList.size(); i++) {
                    if (stateModelArrayList.get(i).getState_id().equals(distID)) {
                        add_post_dis_sp.setSelection(i + 1);
                        Log.e(TAG, "getDistrictsJson:---------------------------- ");
                    }
                }
                add_post_dis_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // The hint clears distID and disables the mandal and city spinners below
                        // it.
                        if (pos == 0) {
                            Log.e(TAG, "onItemSelected:dis --------------");
                            distID = "";
                            add_post_mandal_sp.setSelection(0);
                            add_post_city_sp.setSelection(0);
                            add_post_mandal_sp.setEnabled(false);
                            add_post_mandal_sp.setClickable(false);
                            add_post_city_sp.setEnabled(false);
                            add_post_city_sp.setClickable(false);
                        } else {
                            Log.e(TAG, "onItemSelected:dis +++++++++++++++++");
                            // Stores the chosen district in the field and the session and requests
                            // its mandals.
                            distID = stateModelArrayList.get(pos - 1).getState_id();
                            getMandals(distID);
                            sm.setStringData("district", distID);
                            add_post_mandal_sp.setSelection(0);
                            add_post_city_sp.setSelection(0);
                            add_post_mandal_sp.setEnabled(true);
                            add_post_mandal_sp.setClickable(true);
                            add_post_city_sp.setEnabled(true);
                            add_post_city_sp.setClickable(true);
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
     * Works like getStatesJson, with entries keyed "mandalid" and "mandalname", stored in the
     * state fields of MandalModel.
     */
    public void getMandalsJson(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            if (jsonObject.optString("status").equals("success")) {
                String strresult = jsonObject.optString("result");
                JSONArray jsonArray = new JSONArray(strresult);
                final List<String> categories = new ArrayList<>();
                final ArrayList<MandalModel> stateModelArrayList = new ArrayList<>();
                categories.add(getResources().getString(R.string.mandal));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    String id = object.optString("mandalid");
                    String name = object.optString("mandalname");
                    categories.add(name);
                    MandalModel model = new MandalModel();
                    model.setState_id(id);
                    model.setState_name(name);
                    stateModelArrayList.add(model);
                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.custspinner, categories) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View v = super.getView(position, convertView, parent);
                            return v;
                        }
                    };
                    add_post_mandal_sp.setAdapter(dataAdapter1);
                }
                // Preselects the saved mandalID at i + 1.
                for (int i = 0; i < stateModelArrayList.size(); i++) {
                    if (stateModelArrayList.get(i).getState_id().equals(mandalID)) {
                        add_post_mandal_sp.setSelection(i + 1);
                    }
                }
                add_post_mandal_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // The hint clears mandalID and disables the city spinner.
                        if (pos == 0) {
                            Log.e(TAG, "onItemSelected:mandal --------------");
                            mandalID = "";
                            add_post_city_sp.setSelection(0);
                            add_post_city_sp.setEnabled(false);
                            add_post_city_sp.setClickable(false);
                        } else {
                            Log.e(TAG, "onItemSelected:mandal +++++++++++++++++");
                            // Stores the chosen mandal and requests its cities.
                            mandalID = stateModelArrayList.get(pos - 1).getState_id();
                            getCitys(mandalID);
                            sm.setStringData("mandal", mandalID);
                            add_post_city_sp.setSelection(0);
                            add_post_city_sp.setEnabled(true);
                            add_post_city_sp.setClickable(true);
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
     * Works like getStatesJson, with entries keyed "cityid" and "cityname", stored in the state
     * fields of CityModel.
     */
    public void getCityJson(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            if (jsonObject.optString("status").equals("success")) {
                String strresult = jsonObject.optString("result");
                JSONArray jsonArray = new JSONArray(strresult);
                final List<String> categories = new ArrayList<>();
                final ArrayList<CityModel> stateModelArrayList = new ArrayList<>();
                categories.add(getResources().getString(R.string.village));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    String id = object.optString("cityid");
                    String name = object.optString("cityname");
                    categories.add(name);
                    CityModel model = new CityModel();
                    model.setState_id(id);
                    model.setState_name(name);
                    stateModelArrayList.add(model);
                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.custspinner, categories) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View v = super.getView(position, convertView, parent);
                            return v;
                        }
                    };
                    add_post_city_sp.setAdapter(dataAdapter1);
                }
                for (int i = 0; i < stateModelArrayList.size(); i++) {
                    // A match with the saved cityID preselects it and also writes it back to the
                    // session.
                    if (stateModelArrayList.get(i).getState_id().equals(cityID)) {
                        add_post_city_sp.setSelection(i + 1);
                        sm.setStringData("city", cityID);
                        Log.e(TAG, "onItemSelected:cityID---> " + cityID);
                    }
                    Log.e(TAG, "onItemSelected:cityID+++++++++> " + cityID);
                }
                add_post_city_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // The hint clears cityID, which makes validate refuse the post.
                        if (pos == 0) {
                            Log.e(TAG, "onItemSelected:city --------------");
                            cityID = "";
                            add_post_city_sp.setSelection(0);
                        } else {
                            Log.e(TAG, "onItemSelected:city ++++++++++++");
                            // The last level: the choice is saved and no further list is
                            // requested.
                            cityID = stateModelArrayList.get(pos - 1).getState_id();
                            sm.setStringData("city", cityID);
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
     * Categories have no hint row, so spinner position pos maps straight to
     * categoriesArrayList.get(pos), and the first category is the default.
     */
    public void getCategoriesJson(String responce) {
        Log.e(TAG, "getCategoriesJson: response : " + responce);
        try {
            JSONObject jsonObject = new JSONObject(responce);
            if (jsonObject.optString("status").equals("success")) {
                String strresult = jsonObject.optString("result");
                JSONArray jsonArray = new JSONArray(strresult);
                final List<String> categories = new ArrayList<>();
                final ArrayList<CategoriesModel> categoriesArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    String id = object.optString("id");
                    String name = object.optString("name");
                    categories.add(name);
                    CategoriesModel cat = new CategoriesModel();
                    cat.setCatID(id);
                    cat.setCatName(name);
                    categoriesArrayList.add(cat);
                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.custspinner, categories) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View v = super.getView(position, convertView, parent);
                            return v;
                        }
                    };
                    add_post_category_sp.setAdapter(dataAdapter1);
                }
                // An empty result array makes get(0) throw; the catch below leaves catID empty, so
                // validate stops the post.
                catID = categoriesArrayList.get(0).getCatID();
                Log.e(TAG, "getCategoriesJson 0 :--------------> " + catID);
                add_post_category_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        catID = categoriesArrayList.get(pos).getCatID();
                        Log.e(TAG, "getCategoriesJson 1 :--------------> " + catID);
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

    @Override
    public void onAsyncHttpResponseGet(String responseBody, String tag_id, boolean flag) throws JSONException {
        // Each reply is routed by the tag given to postAsyncHttp; a tag without a case is ignored.
        switch (tag_id) {
            case "getstates":
                getStatesJson(responseBody);
                break;
            case "getdistricts":
                getDistrictsJson(responseBody);
                break;
            case "getmandals":
                getMandalsJson(responseBody);
                break;
            case "getcities":
                getCityJson(responseBody);
                break;
            case "categories":
                getCategoriesJson(responseBody);
                break;
            case "new_newspost":
                postDataJson(responseBody);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each case is one of the views registered in initUI.
            case R.id.add_post_location_iv:
                locationDialog();
                break;
            case R.id.add_post_record_iv:
                // Recording needs storage and microphone permission; when storage is missing, both
                // are requested together.
                if (PermessionUtil.checkStoragePermissions(this)) {
                    if (PermessionUtil.checkAudioRecordPermissions(this)) {
                        audioDialog();
                    } else {
                        PermessionUtil.requestAudioRecord(this);
                    }
                } else {
                    PermessionUtil.requestStorageandAudioRecord(this);
                }
                break;
            case R.id.add_post_cam_iv:
                // Without camera permission only the request is made; the dialog opens on a later
                // tap.
                if (PermessionUtil.checkCameraPermissions(this)) {
                    cameraDialog();
                } else {
                    PermessionUtil.requestCamera(this);
                }
                break;
            case R.id.add_post_gallery_iv:
                // Without storage permission only the request is made; the dialog opens on a later
                // tap.
                if (PermessionUtil.checkStorage1Permissions(this)) {
                    imageDialog();
                } else {
                    PermessionUtil.requestStoragePermission(this);
                }
                break;
            case R.id.add_post_delete_record_iv:
                // Removing the clip sets audiofile to null and hides its row; audioTimer keeps its
                // old value.
                audiofile = null;
                audioData = "";
                audio = false;
                add_post_record_rl.setVisibility(View.GONE);
                add_post_record_time_tv.setText("");
                break;
            case R.id.add_post_delete_video_iv:
                // Dropping the video resets mediaType and both upload files; the image list is
                // left as it is.
                add_post_video_image_rl.setVisibility(View.GONE);
                mediaType = "0";
                uploadfile = null;
                uploadimage = null;
                break;
            case R.id.add_post_add_images_tv:
                camGalleryDialog();
                break;
            case R.id.add_post_record_rl:
                // Tapping the clip row plays the current clip.
                AppMethods.playAudio(AddPostActivity.this, audioData);
                break;
            case R.id.add_post_date_tv:
                setDate();
                break;

            case R.id.add_post_youtube_link_iv:
                youTubeDialog();
                break;
            case R.id.add_post_youtube_rl:
                break;
            case R.id.add_post_delete_youtube_iv:
                // Dropping the link clears youtubeUrl and resets mediaType and the upload files.
                add_post_youtube_rl.setVisibility(View.GONE);
                youtubeUrl = "";
                mediaType = "0";
                uploadfile = null;
                uploadimage = null;
                break;
            case R.id.add_post_tv:
                // The post button; postData makes it unclickable until the reply comes back.
                validate();
                break;
        }
    }

    public void setDateData() {
        // The default expiry is two days ahead: 172 800 000 ms is 48 × 3 600 000 ms, added to now
        // and shown as MM/dd/yyyy.
        Long milis = new Date().getTime() + 172800000;
        add_post_date_tv.setText(AppMethods.toDateStr(milis, "MM/dd/yyyy"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Gallery result: only the first image is used, and it goes to the cropper, which
            // comes back as 112. A missing list throws and is caught.
            if (requestCode == 3) {
                try {
                    ArrayList<Image> imagesList = data.getParcelableArrayListExtra("BUNDLE_LIST");
                    Log.e(TAG, "onActivityResult: imagesList : " + imagesList.size());
                    startcropImage(imagesList.get(0).imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 106) {
                try {
                    // A picked video replaces any images: the list goes back to the placeholder,
                    // the image row is hidden and the video preview shown, and the compressor then
                    // sets uploadfile and uploadimage.
                    add_post_images_rv.setVisibility(View.GONE);
                    add_post_video_image_rl.setVisibility(View.VISIBLE);
                    add_post_add_images_tv.setVisibility(View.GONE);
                    add_post_youtube_rl.setVisibility(View.GONE);
                    arrayList.clear();
                    AddNewsModel addNewsModel = new AddNewsModel();
                    addNewsModel.setImagePath("");
                    addNewsModel.setId("");
                    addNewsModel.setStatus("");
                    arrayList.add(addNewsModel);
                    mediaType = "2";
                    ArrayList<String> selectedVideoPaths = data.getStringArrayListExtra("videolist");
                    final File videoFile = new File(selectedVideoPaths.get(0));
                    // Looks up the media store thumbnail for the picked file; when this is empty,
                    // the compressor makes its own from the converted video.
                    selected_image_path = AppMethods.getThumbnailPathForLocalFile(this, AppMethods.getImageContentUri(this, new File(selectedVideoPaths.get(0))));
                    selected_video_path = videoFile.toString();
                    Log.e(TAG, "onActivityResult: selected_image_path " + selected_image_path);
                    Log.e(TAG, "onActivityResult: selected_video_path " + selected_video_path);
                    new VideoCompressor().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 1) {
                if (data != null) {
                    Log.e(TAG, "onActivityResult:@@@@@@@@@@@@ : " + arrayList.size());
                    // A result carrying an "image" path is added as is, without cropping; the list
                    // becomes visible once it holds one image besides the placeholder.
                    mediaType = "1";
                    selected_image_path = data.getExtras().getString("image");
                    final AddNewsModel addNewsModel = new AddNewsModel();
                    addNewsModel.setImagePath(selected_image_path);
                    addNewsModel.setId("");
                    addNewsModel.setStatus("1");
                    if (arrayList.size() == 0) {
                        arrayList.add(addNewsModel);
                    } else {
                        // Inserting before the last entry keeps the placeholder at the end: [A,
                        // placeholder] plus B gives [A, B, placeholder].
                        arrayList.add(arrayList.size() - 1, addNewsModel);
                    }
                    imagesAdapter.notifyDataSetChanged();
                    if (arrayList.size() > 1) {
                        add_post_images_rv.setVisibility(View.VISIBLE);
                        add_post_video_image_rl.setVisibility(View.GONE);
                        add_post_add_images_tv.setVisibility(View.GONE);
                        add_post_youtube_rl.setVisibility(View.GONE);
                    }
                }
            } else if (requestCode == 101) {
                // Result code 2 carries a video and its thumbnail path; any other result carries
                // an image path that goes to the cropper.
                if (resultCode == 2) {
                    mediaType = "2";
                    Log.e(TAG, "onActivityResult: resultCode " + mediaType);
                    selected_image_path = data.getExtras().getString("selected_video_thumbnail_path");
                    selected_video_path = data.getExtras().getString("selected_video_path");
                    new VideoCompressor().execute();
                    add_post_images_rv.setVisibility(View.GONE);
                    add_post_video_image_rl.setVisibility(View.VISIBLE);
                    add_post_add_images_tv.setVisibility(View.GONE);
                    add_post_youtube_rl.setVisibility(View.GONE);
                    arrayList.clear();
                    AddNewsModel addNewsModel = new AddNewsModel();
                    addNewsModel.setImagePath("");
                    addNewsModel.setId("");
                    addNewsModel.setStatus("");
                    arrayList.add(addNewsModel);
                } else {
                    selected_image_path = data.getExtras().getString("selected_image_path");
                    startcropImage(selected_image_path);
                }
            } else if (requestCode == 116) {
                if (audio) {
                    AppMethods.showToast(this, getResources().getString(R.string.audio_file_exist));
                }
                audio = true;
                // The content uri becomes a file path for upload, while the duration is read from
                // the uri itself.
                Uri uri = data.getData();
                audioData = AppMethods.getRealPathFromURI(this, uri);
                audiofile = new File(audioData);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(this, uri);
                // The duration is in milliseconds as a string. If the file has no duration, this
                // is null and no time is shown.
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                Log.e(TAG, "onActivityResult: " + audioData);
                Log.e(TAG, "onActivityResult:durationStr " + time);
                add_post_record_rl.setVisibility(View.VISIBLE);
                add_post_delete_record_iv.setVisibility(View.VISIBLE);
                add_post_record_time_tv.setText(time == null ? "" : AppMethods.convertMillSecs(Long.parseLong(time)));
                // audioTimer is taken from the text just shown, so the same length goes out as
                // audioduration.
                audioTimer = add_post_record_time_tv.getText().toString();
            } else if (requestCode == 112) {
                try {
                    String croppath = data.getStringExtra("image-path");
                    // A crop that returns no path adds nothing.
                    if (croppath == null) {
                        return;
                    }
                    mediaType = "1";
                    Log.e(TAG, "onActivityResult: croppath : " + croppath);
                    final AddNewsModel addNewsModel = new AddNewsModel();
                    addNewsModel.setImagePath(croppath);
                    addNewsModel.setId("");
                    addNewsModel.setStatus("1");
                    if (arrayList.size() == 0) {
                        arrayList.add(addNewsModel);
                    } else {
                        arrayList.add(arrayList.size() - 1, addNewsModel);
                    }
                    imagesAdapter.notifyDataSetChanged();
                    // Size above 1 means at least one real image besides the placeholder, so the
                    // list replaces the other media rows.
                    if (arrayList.size() > 1) {
                        add_post_images_rv.setVisibility(View.VISIBLE);
                        add_post_video_image_rl.setVisibility(View.GONE);
                        add_post_add_images_tv.setVisibility(View.GONE);
                        add_post_youtube_rl.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode != RESULT_CANCELED) {
            // With no result data from a picker that was not cancelled, every media attachment is
            // dropped and the post type goes back to "0". A cancelled picker leaves them as they were.
            Log.e(TAG, "onActivityResult: 111before " + mediaType);
            mediaType = "0";
            uploadfile = null;
            uploadimage = null;
            Log.e(TAG, "onActivityResult: 111after " + mediaType);
        }
    }

    /**
     * Offers picking an audio file, which returns as 116, or recording one. The record branch asks
     * for microphone permission when it is missing, and the dialog closes either way.
     */
    public void audioDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_audio);
        LinearLayout audio = dialog.findViewById(R.id.dialog_media_audio_ll);
        LinearLayout record = dialog.findViewById(R.id.dialog_media_record_ll);
        RelativeLayout closeRL = dialog.findViewById(R.id.dialog_audio_cls_rl);
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent, "Gallery"), 116);
                dialog.dismiss();
            }
        });
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermessionUtil.checkAudioRecordPermissions(AddPostActivity.this)) {
                    recordDialog();
                } else {
                    PermessionUtil.requestAudioRecord(AddPostActivity.this);
                }
                dialog.dismiss();
            }
        });
        closeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Opened from the add images text: gallery goes through imagesDisplay, camera through
     * selectPic.
     */
    public void camGalleryDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_cam_gal);
        LinearLayout photos = dialog.findViewById(R.id.dialog_media_gallery_ll);
        LinearLayout cam = dialog.findViewById(R.id.dialog_media_cam_ll);
        RelativeLayout closeRL = dialog.findViewById(R.id.dialog_media_cls_rl);
        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagesDisplay();
                dialog.dismiss();
            }
        });
        cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethods.selectPic(AddPostActivity.this, "camera");
                dialog.dismiss();
            }
        });
        closeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void youTubeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_youtube_link);
        RelativeLayout add_post_youtube_cls_rl = dialog.findViewById(R.id.add_post_youtube_cls_rl);
        final EditText add_post_youtube_et = dialog.findViewById(R.id.add_post_youtube_et);
        TextView add_post_youtube_ok_tv = dialog.findViewById(R.id.add_post_youtube_ok_tv);
        add_post_youtube_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is stored before it is checked.
                youtubeUrl = add_post_youtube_et.getText().toString();
                if (add_post_youtube_et.getText().toString().isEmpty()) {
                    AppMethods.showToast(AddPostActivity.this, getString(R.string.youtube_validation));
                } else if (youtubeUrl.contains("https://www.youtube.com/watch?v=") || youtubeUrl.contains("https://youtu.be/")) {
                    if (youtubeUrl.contains("https://www.youtube.com/watch?v=")) {
                        try {
                            // The id is what follows the first "=" up to "&" or "?": for
                            // watch?v=abc123&t=5 the split gives "abc123&t" and then abc123. A
                            // link ending at "=" has no index 1, throws, and shows the invalid
                            // link toast.
                            String[] youtubeStr = youtubeUrl.split("=");
                            String videoID = youtubeStr[1].split("[&?]")[0];
                            add_post_youtube_rl.setVisibility(View.GONE);
                            mediaType = "3";
                            youtubeInit(videoID);
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppMethods.showToast(AddPostActivity.this, getString(R.string.valid_youtube));
                        }
                    } else if (youtubeUrl.contains("https://youtu.be/")) {
                        try {
                            // For youtu.be/xyz?t=5 the id is xyz. This branch leaves mediaType to
                            // be set when the thumbnail loads.
                            String[] youtubeStr = youtubeUrl.split("be/");
                            String videoID = youtubeStr[1].split("[&?]")[0];
                            add_post_youtube_rl.setVisibility(View.GONE);
                            youtubeInit(videoID);
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppMethods.showToast(AddPostActivity.this, getString(R.string.valid_youtube));
                        }
                    }
                } else {
                    AppMethods.showToast(AddPostActivity.this, getString(R.string.valid_youtube));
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

    public void youtubeInit(final String videoID) {
        // Hides the image and video areas and loads the thumbnail for videoID. The YouTube row
        // appears, and mediaType becomes "3", only once the thumbnail arrives.
        if (readyForLoadingYoutubeThumbnail) {
            add_post_images_rv.setVisibility(View.GONE);
            add_post_video_image_rl.setVisibility(View.GONE);
            add_post_add_images_tv.setVisibility(View.GONE);
            Log.e(TAG, "youtubeInit: jjjjjjjjjjjjjjjjjjjjjjjjjjjj");
            readyForLoadingYoutubeThumbnail = false;
            add_post_youtube_iv.initialize("aaaaaaaaa", new YouTubeThumbnailView.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubeThumbnailView thumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                    youTubeThumbnailLoader.setVideo(videoID);
                    youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                        @Override
                        public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                            youTubeThumbnailView.setVisibility(View.VISIBLE);
                            add_post_youtube_iv.setVisibility(View.VISIBLE);
                            add_post_youtube_rl.setVisibility(View.VISIBLE);
                            // The loader is released once its one thumbnail has loaded.
                            youTubeThumbnailLoader.release();
                            mediaType = "3";
                        }

                        @Override
                        public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                            add_post_images_rv.setVisibility(View.GONE);
                            add_post_video_image_rl.setVisibility(View.GONE);
                            add_post_add_images_tv.setVisibility(View.GONE);
                            add_post_youtube_rl.setVisibility(View.GONE);
                        }
                    });
                    // Cleared once the loader is set up, so a later link can load its own
                    // thumbnail.
                    readyForLoadingYoutubeThumbnail = true;
                }

                @Override
                public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                    readyForLoadingYoutubeThumbnail = true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear any values that will change if the activity is launched again
        getIntent().replaceExtras(new Bundle());
        getIntent().setAction("");
        getIntent().setData(null);
        getIntent().setFlags(0);
        Log.e(TAG, "onDestroy");
    }

    /**
     * Reads a share that started this activity. It runs only when the user is logged in and is
     * allowed to post: from initUI, or once the storage permission asked for there is granted.
     */
    public void getDataFromIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // intentType comes from the launching intent's "intentType" extra and can be null.
        intentType = intent.getStringExtra("intentType");
        Log.e(TAG, "getDataFromIntent123: called");

        // Unlike onNewIntent, the list is not reset here, because clearData in initUI has just
        // done it.
        if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent); // Handle multiple images being sent
            }
        } else if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                Log.e(TAG, "getDataFromIntent: -----------");
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            } else if (type.startsWith("video/")) {
                handleVideo(intent); // Handle single video being sent
            }
        }
    }

    void handleSendMultipleImages(Intent intent) {
        // Takes at most the first six shared images, so nine uris give size 6. Each is read as a
        // thumbnail, saved as a PNG, recompressed to WEBP within 640×480 at quality 75 into the
        // public Pictures folder, and sent to the cropper.
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            Log.e(TAG, "handleSendMultipleImages: before " + imageUris.size());
            int size = 0;
            if (imageUris.size() > 6) {
                size = 6;
            } else {
                size = imageUris.size();
            }
            Log.e(TAG, "handleSendMultipleImages: after " + size);
            for (int i = 0; i < size; i++) {
                Log.e(TAG, "handleSendMultipleImages: " + imageUris.get(i));
                try {
                    uploadfile = new Compressor(this)
                            .setMaxWidth(640)
                            .setMaxHeight(480)
                            .setQuality(75)
                            .setCompressFormat(Bitmap.CompressFormat.WEBP)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .compressToFile(AppMethods.saveBitmapIntoSdcard(this, AppMethods.getThumbnail(this, imageUris.get(i)), "Share_" + AppMethods.getDateforsave() + "_" + i + ".png"));

                    // Each compressed image gets its own cropper launch; an image joins the list
                    // only when its crop returns as 112.
                    startcropImage(String.valueOf(uploadfile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Logs the last compressed file, which is still the previous one if this image
                // failed.
                Log.e(TAG, "selectedpath: " + uploadfile);
            }
        }
    }

    public Bitmap getBitmapfromstringfile(String s) {
        mBitmap = BitmapFactory.decodeFile(s);
        originalBitmap = mBitmap;

        // scale so that the longer side becomes 1300 px
        float scale = Math.max(mBitmap.getWidth(), mBitmap.getHeight()) / 1300f;
        // With the 1300 px rule, 2600×1950 gives scale 2 and 1300×975; a 650×400 image gives scale
        // 0.5 and is enlarged to 1300×800. originalBitmap keeps the unscaled decode.
        mBitmap = Bitmap.createScaledBitmap(mBitmap, (int) (mBitmap.getWidth() / scale), (int) (mBitmap.getHeight() / scale), true);
        return mBitmap;
    }

    public String getSelectedFilestringPath(Bitmap myBitmap) {
        String s = "";
        try {
            // Names the file by the current second and saves it as a JPEG under crop_album. An I/O
            // failure returns the empty string, and saveBitmapIntoSdcard1 itself may return null.
            s = saveBitmapIntoSdcard1(this, myBitmap, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    public String getPath(Uri uri) {
        // Queries the file path column for a media uri through a managed cursor and returns its
        // first row.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    // Handle text being sent
    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        Log.e(TAG, "handleSendText: " + sharedText);
        if (sharedText != null) {
            // Starts null and only holds an id once a youtu.be link has been split.
            String videoID = null;
            Log.e(TAG, "handleSendText:videoID " + videoID);
            Log.e(TAG, "handleSendText:-------->>>>> " + sharedText);
            if (sharedText.contains("https://youtu.be/")) {
                try {
                    youtubeUrl = "";
                    youtubeUrl = sharedText;
                    // What follows "be/", up to a '?' or '&', is taken as the video id. A link with
                    // nothing after it throws on index 1 and shows the invalid link toast.
                    String[] youtubeStr = sharedText.split("be/");
                    String Url = youtubeStr[0];
                    Log.e(TAG, "handleSendText:url-----> " + Url);
                    videoID = youtubeStr[1].split("[&?]")[0];
                    Log.e(TAG, "handleSendText:videoID----> " + videoID);
                    add_post_youtube_rl.setVisibility(View.GONE);
                    add_post_youtube_iv.setVisibility(View.GONE);
                    mediaType = "3";
                    // Reset so that an earlier unfinished thumbnail load does not make youtubeInit
                    // skip this one.
                    readyForLoadingYoutubeThumbnail = true;
                    youtubeInit(videoID);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppMethods.showToast(this, getString(R.string.valid_youtube));
                }
            } else {
                // Any other shared text becomes the post body, replacing what was typed.
                add_post_news_et.setText(sharedText);
            }
        }
    }

    // video
    void handleVideo(Intent intent) {
        Log.e(TAG, "handleVideo: ");
        Uri videoUris = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        try {
            // The copy happens inside this log argument: getVideouri writes the shared video to
            // disk, so this line is needed and not just logging. A failed copy throws and the
            // compressor is not started.
            Log.e(TAG, "handleVideo: " + getFilesize(getVideouri(videoUris)));
            // This path names the same file stream2file wrote, so the compressor converts the copy
            // of the shared video.
            selected_video_path = AppMethods.createGalleryAlbumDirectory(this) + "/" + getString(R.string.app_name) + "shareiv.mp4";
            new VideoCompressor().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFilesize(File file) {
        // Integer division: 3 500 000 bytes gives 3417 KB and 3 MB.
        long file_size = file.length();
        long kilobytes = file_size / 1024;
        long megabytes = kilobytes / 1024;
        return "File_size:is--> " + file_size + "Bytes----" + kilobytes + "KBytes----" + megabytes + "Mb";
    }

    public File getVideouri(Uri videoUris) throws FileNotFoundException, IOException {
        Log.e(TAG, "getVideouri: " + videoUris);
        // Streams the shared content into a file, because the compressor needs a path rather than
        // a uri.
        InputStream inputStream = getContentResolver().openInputStream(videoUris);
        File videoFile = stream2file(inputStream);
        Log.e(TAG, "getVideouri:sssss--> " + getFilesize(videoFile));
        return videoFile;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public File stream2file(InputStream in) throws IOException {
        final File videoFile2;
        File file = AppMethods.createGalleryAlbumDirectory(this);
        // Each share overwrites the same file name, so only the latest shared video is kept.
        videoFile2 = new File(file, "/" + getString(R.string.app_name) + "shareiv.mp4");
        try (FileOutputStream out = new FileOutputStream(videoFile2)) {
            IOUtils.copy(in, out);
        }
        // Marks the post as a video and points uploadfile and uploadimage at the raw copy until
        // the compressor replaces them.
        mediaType = "2";
        Log.e(TAG, "onActivityResult: 111above " + mediaType);
        uploadfile = videoFile2;
        Glide.with(this).load(videoFile2).placeholder(R.drawable.postbg1).into(add_post_video_image_iv);
        uploadimage = videoFile2;
        Log.e(TAG, "stream2file: " + uploadimage);
        return videoFile2;
    }

    void handleSendImage(Intent intent) {
        // Same pipeline as one entry of handleSendMultipleImages, without an index in the file
        // name.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            try {
                uploadfile = new Compressor(this)
                        .setMaxWidth(640)
                        .setMaxHeight(480)
                        .setQuality(75)
                        .setCompressFormat(Bitmap.CompressFormat.WEBP)
                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                        .compressToFile(AppMethods.saveBitmapIntoSdcard(this, AppMethods.getThumbnail(this, imageUri), "Share_" + AppMethods.getDateforsave() + ".png"));
                Log.e(TAG, "handleSendImage: " + uploadfile);
                startcropImage(String.valueOf(uploadfile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showProgressDialog() {
        try {
            // A new dialog is made on each call and stored in progressDialog;
            // dismissProgressDialog closes that one, so it must follow a show.
            progressDialog = new ProgressDialog(this);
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

    public void setDate() {
        try {
            // The text is read as month/day/year; split(" ")[0] drops the space onDateSet appends.
            // Text that does not parse throws, and the catch shows no picker.
            String d = add_post_date_tv.getText().toString().trim().split(" ")[0];
            String[] d1 = d.split("/");
            Log.e(TAG, "getEndDateTime: " + d1[0]);
            Log.e(TAG, "getEndDateTime: " + d1[1]);
            int year = Integer.parseInt(d1[2]);
            // The picker counts months from zero, so month 1 becomes 0.
            int month = Integer.parseInt(d1[0]) - 1;
            int date = Integer.parseInt(d1[1]);
            System.out.println("the selected " + date);
            final DatePickerDialog mDatePicker = new DatePickerDialog(this, new mDateSetListener(), year, month, date);
            // Days before today cannot be chosen; the minimum is one second before now.
            mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            mDatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.cancel();
                    }
                }
            });
            // These buttons replace the picker's own; OK calls onDateSet directly with the
            // picker's current values.
            mDatePicker.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        DatePicker datePicker = mDatePicker.getDatePicker();
                        mDateSetListener mdatelistener = new mDateSetListener();
                        mdatelistener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
                                datePicker.getDayOfMonth());
                    }
                }
            });
            mDatePicker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class mDateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Builds day/month/year text with the month made one-based again, converts it with
            // dateConversion2 and shows the result, which is also kept in expiryDate.
            add_post_date_tv.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year + " ");
            expiryDate = AppMethods.dateConversion2(add_post_date_tv.getText().toString());
            add_post_date_tv.setText(expiryDate);
            System.out.println(add_post_date_tv.getText().toString());
        }
    }

    public void validate() {
        // Checks run in order: connection, headline, date text, category, then the four location
        // ids. The first failure shows its toast and nothing is sent; body text and media are
        // optional.
        if (!AppMethods.isConnectingToInternet(this)) {
            AppMethods.alertForNoInternet(this);
        } else {
            Log.e(TAG, "validate: " + stateID + "-----------disID----------->" + distID + "----------->mandalId----------->" + mandalID + "----------->cityID----------->" + cityID);
            if (add_post_headline_et.getText().toString().trim().isEmpty()) {
                AppMethods.showToast(this, getResources().getString(R.string.validate_title));
            } else if (add_post_date_tv.getText().toString().trim().isEmpty()) {
                AppMethods.showToast(this, getResources().getString(R.string.validate_date));
            } else if (catID.isEmpty()) {
                AppMethods.showToast(this, getResources().getString(R.string.validate_cat));
            } else if (stateID.isEmpty()) {
                AppMethods.showToast(this, getResources().getString(R.string.validate_details));
            } else if (distID.isEmpty()) {
                AppMethods.showToast(this, getResources().getString(R.string.validate_details));
            } else if (mandalID.isEmpty()) {
                AppMethods.showToast(this, getResources().getString(R.string.validate_details));
            } else if (cityID.isEmpty()) {
                AppMethods.showToast(this, getResources().getString(R.string.validate_details));
            } else {
                postData();
            }
        }
    }

    public void postData() {
        Log.e(TAG, "onActivityResult: postData " + mediaType);
        // Sends the whole post as one multipart request tagged "new_newspost", whose reply goes to
        // postDataJson.
        AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(this, true);
        RequestParams requestParams = new RequestParams();
        requestParams.put("title", add_post_headline_et.getText().toString().trim());
        requestParams.put("category", catID);
        requestParams.put("description", add_post_news_et.getText().toString().trim());
        requestParams.put("type", mediaType);
        // piclat and piclog are always "0.0"; the user's position comes from the static fields of
        // PlayLocation.
        requestParams.put("piclat", "0.0");
        requestParams.put("piclog", "0.0");
        requestParams.put("uid", sm.getuserID());
        requestParams.put("expdate", AppMethods.dateConversion3(add_post_date_tv.getText().toString()));
        requestParams.put("userlat", String.valueOf(PlayLocation.playlat));
        requestParams.put("userlog", String.valueOf(PlayLocation.playlog));
        requestParams.put("version_update", "2");
        try {
            // Each arrayList entry goes out as media_array[i] from i = 0, the trailing placeholder
            // included. An entry that cannot be added throws, and the catch ends the loop at that
            // entry.
            for (int i = 0; i < arrayList.size(); i++) {
                Log.e(TAG, "addNewsApi:media_galleries getImagePath--------->>>> " + arrayList.get(i).getImagePath());
                File filei = new File(arrayList.get(i).getImagePath());
                requestParams.put("media_array[" + i + "]", filei);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If uploadfile cannot be added, the exception also skips the image put.
            requestParams.put("media", uploadfile);
            requestParams.put("image", uploadimage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        requestParams.put("state", stateID);
        requestParams.put("mandal", mandalID);
        requestParams.put("district", distID);
        requestParams.put("city", cityID);
        requestParams.put("language", sm.getLanguage());
        requestParams.put("youtubeUrl", youtubeUrl);

        try {
            // When the audio file cannot be added, an empty audiofile value is sent instead, still
            // with the duration.
            requestParams.put("audiofile", audiofile);
            requestParams.put("audioduration", audioTimer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            requestParams.put("audiofile", "");
            requestParams.put("audioduration", audioTimer);
        }
        Log.e(TAG, "postData:--------------> " + requestParams);
        asyncHttpResponse.postAsyncHttp("new_newspost", requestParams, "", false);
        // Stops a second tap from sending the post twice. A reply other than success makes the
        // button clickable again.
        add_post_tv.setClickable(false);
    }

    @Override
    public void onupdate(int position, int value) throws JSONException {

    }

    public void postDataJson(String responce) {
        try {
            JSONObject jsonObject1 = new JSONObject(responce);
            String mSuccess = jsonObject1.optString("status");
            String mMessage = jsonObject1.optString("message");
            // On success the form is cleared, "addpost_state" is set to "yes" in the session, and
            // Welcome starts as the root of a new task. Any other status shows the server's
            // message and re-enables the post button, as an unparsable reply does too.
            if (mSuccess.equals("success")) {
                clearData();
                sm.setStringData("addpost_state", "yes");
                Intent it = new Intent(AddPostActivity.this, Welcome.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
                finish();
                AppMethods.showToast(AddPostActivity.this, getResources().getString(R.string.news_post_success));
            } else {
                AppMethods.showToast(AddPostActivity.this, mMessage);
                add_post_tv.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            add_post_tv.setClickable(true);
        }
    }

    public void clearData() {
        // Resets what makes up a post: media type, audio, the image list back to its placeholder,
        // the text fields, the media rows and the upload files. Category, location ids, date,
        // youtubeUrl and audioTimer are kept.
        mediaType = "0";
        audiofile = new File("");
        arrayList.clear();
        AddNewsModel addNewsModel = new AddNewsModel();
        addNewsModel.setImagePath("");
        addNewsModel.setId("");
        addNewsModel.setStatus("");
        arrayList.add(addNewsModel);
        add_post_news_et.setText("");
        add_post_headline_et.setText("");
        add_post_video_image_rl.setVisibility(View.GONE);
        add_post_images_rv.setVisibility(View.GONE);
        add_post_youtube_rl.setVisibility(View.GONE);
        add_post_record_rl.setVisibility(View.GONE);
        audioData = "";
        add_post_tv.setClickable(true);
        uploadfile = null;
        uploadimage = null;
    }

    public void listGone() {
        // Clears image media state: mediaType goes back to "0", the upload files are dropped and
        // the image list is hidden, while arrayList itself is left as it is.
        Log.e(TAG, "listGone: ");
        mediaType = "0";
        uploadfile = null;
        uploadimage = null;
        add_post_images_rv.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(TAG, "onRequestPermissionsResult: " + requestCode);
        // Only request code 1 is handled: when storage is then granted, the share that started the
        // activity is read.
        if (requestCode == 1 && PermessionUtil.checkStoragePermissions(this)) {
            getDataFromIntent();
        }
    }


    public String saveBitmapIntoSdcard1(Activity activity, Bitmap finalBitmap, String filename) throws IOException {
        // Writes a JPEG at quality 70 into crop_album, with main_folder_name put before the file
        // name; any failure returns null.
        File file = createGalleryAlbumDirectory1(activity);
        FileOutputStream out = null;
        String filePathName = null;
        try {
            file = new File(file, "/" + activity.getString(R.string.main_folder_name) + filename);
            out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
            filePathName = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return filePathName;
    }

    public File createGalleryAlbumDirectory1(Activity act) {
        // mkdir returns false both when the folder exists and when it cannot be made, so the
        // folder is returned either way. The base folder is created first, so this one-level mkdir
        // can succeed.
        String path = createBaseDirectory1(act).getAbsolutePath();
        File file = new File(path + "/" + "crop_album");
        boolean success = file.mkdir();
        if (success) {
            System.out.println("Gallery Directory created");
        } else {
            System.out.println("Gallery Directory is not created or exists");
        }
        return file;
    }

    public File createBaseDirectory1(Activity act) {
        // Creates the base folder named main_folder_name at the root of external storage; as
        // above, the result is only logged.
        String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path + "/" + act.getString(R.string.main_folder_name));
        boolean success = file.mkdir();
        if (success) {
            System.out.println("Base Directory created");
        } else {
            System.out.println("Base Directory is not created or exists");
        }
        return file;
    }

    public void startcropImage(String mCurrentPhotoPath) {
        Log.e(TAG, "startcropImage: called " + mCurrentPhotoPath);
        // The cropper gets the path with scale on and aspectX and aspectY of 0; the cropped path
        // comes back under "image-path" with request code 112.
        Intent intent = new Intent(AddPostActivity.this, CropImageFilter.class);
        intent.putExtra("image-path", mCurrentPhotoPath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        startActivityForResult(intent, 112);
    }

    /**
     * Converts selected_video_path on a background thread behind a progress dialog, then sets up
     * the video attachment from MediaController.cachedFile on the main thread. Each branch of
     * onPostExecute dismisses the dialog.
     */
    class VideoCompressor extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.e(TAG, "doInBackground:1-> " + AppMethods.getFilesize(selected_video_path));
            Log.e(TAG, "doInBackground: " + selected_video_path);
            boolean convertedFile = false;
            try {
                // Any exception during conversion counts as not converted, so the user sees the
                // unsupported file toast.
                convertedFile = MediaController.getInstance().convertVideo(selected_video_path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertedFile;
        }

        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);
            try {
                if (compressed) {
                    mediaType = "2";
                    add_post_video_image_rl.setVisibility(View.VISIBLE);
                    // The converted file is the one uploaded as "media", replacing any raw copy
                    // set earlier.
                    comp_video_path = MediaController.cachedFile.getPath();
                    Log.e(TAG, "onPostExecute: " + AppMethods.getFilesize(comp_video_path));
                    Log.e(TAG, "onPostExecute:selected_image_path-----> " + selected_image_path);
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(comp_video_path, MediaStore.Video.Thumbnails.MINI_KIND);
                    uploadfile = new File(comp_video_path);
                    // An empty selected_image_path means a thumbnail is made from the converted
                    // video and saved to a file; otherwise the given thumbnail is uploaded and
                    // shown.
                    if (selected_image_path.equals("")) {
                        uploadimage = AppMethods.Bitmap2File(bitmap);
                        Glide.with(AddPostActivity.this).load(uploadimage).placeholder(R.drawable.postbg1).into(add_post_video_image_iv);
                    } else {
                        uploadimage = new File(selected_image_path);
                        Glide.with(AddPostActivity.this).load(selected_image_path).placeholder(R.drawable.postbg1).into(add_post_video_image_iv);
                    }
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                    AppMethods.showToast(AddPostActivity.this, "Can't able to attach this unsupported file");
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
        }
    }
}
