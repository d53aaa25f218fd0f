/*
 * Lists the device's video folders ("buckets") from MediaStore in a three-column grid, each tile
 * showing the path of that folder's newest existing video. Tapping a folder runs getVideos, which
 * fills the static videosList and selected lists, and then opens MyGalleryVideo with FROM set to
 * "Videos". That screen copies those lists in its own onCreate, so getVideos has to finish before
 * it starts. The video_slt_all_rl button hands MyGalleryVideo's static imagesSelected and
 * mediaList back to the caller as the activity result.
 */
package com.mv.manyamvoice.videoPicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mv.manyamvoice.R;
import com.mv.manyamvoice.videoPicker.Adapters.BucketsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MultipleVideoSelection extends AppCompatActivity {

  private static final String TAG = MultipleVideoSelection.class.getSimpleName();
  /**
   * These are static so MyGalleryVideo can read them after it starts; getVideos keeps them the
   * same length, with one false flag per kept path.
   */
  public static ArrayList<String> videosList = new ArrayList<>();
  public static List<Boolean> selected = new ArrayList<>();

  /**
   * Index 0 is the bucket name and index 1 is the file path; getVideoBuckets reads the columns
   * through these indexes.
   */
  private final String[] projection = new String[]{MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
      MediaStore.Video.VideoColumns.DATA};

  private final String[] videoProjection = new String[]{MediaStore.Video.VideoColumns.DISPLAY_NAME,
      MediaStore.Video.VideoColumns.DATA};

  /**
   * These are parallel lists, so the thumbnail path for bucketNames[i] is bitmapList[i];
   * BucketsAdapter is given these same list objects.
   */
  private List<String> bucketNames = new ArrayList<>();
  private List<String> bitmapList = new ArrayList<>();
  private static RecyclerView recyclerView;
  private BucketsAdapter mAdapter;
  RelativeLayout video_slt_all_rl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Fullscreen layout
    setContentView(R.layout.activity_multiple_video_selection);
    // The static lists outlive any one activity instance, so they are emptied before the reload.
    bucketNames.clear();
    bitmapList.clear();
    videosList.clear();
    selected.clear();
    // The buckets must be loaded before populateRecyclerView builds the adapter over these lists.
    getVideoBuckets();
    populateRecyclerView();
  }

  private void populateRecyclerView() {
    recyclerView = findViewById(R.id.recycler_view);
    video_slt_all_rl = findViewById(R.id.video_slt_all_rl);
    mAdapter = new BucketsAdapter(bucketNames, bitmapList, this);
    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(mAdapter);
    recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this
        , recyclerView, new ClickListener() {
      @Override
      public void onClick(View view, int position) {
        // Runs synchronously on the UI thread, so videosList is already filled when MyGalleryVideo
        // copies it.
        getVideos(bucketNames.get(position));
        Intent intent = new Intent(MultipleVideoSelection.this, MyGalleryVideo.class);
        intent.putExtra("FROM", "Videos");
        startActivity(intent);
      }

      @Override
      public void onLongClick(View view, int position) {
      }
    }));
    mAdapter.notifyDataSetChanged();
    // If nothing was picked, a toast is shown and the activity stays open; otherwise the paths go
    // back under the keys "videolist" and "mediaList".
    video_slt_all_rl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.e(TAG, "onClick: " + MyGalleryVideo.imagesSelected.toString());
        if (MyGalleryVideo.imagesSelected.isEmpty()) {
          Toast.makeText(MultipleVideoSelection.this, "Please select Video", Toast.LENGTH_SHORT).show();
        } else {
          Intent mIntent = new Intent();
          mIntent.putStringArrayListExtra("videolist", MyGalleryVideo.imagesSelected);
          mIntent.putStringArrayListExtra("mediaList", MyGalleryVideo.mediaList);
          setResult(Activity.RESULT_OK, mIntent);
          finish();
        }
      }
    });

  }

  public void getVideos(String bucket) {
    // Rows come back sorted by date_added ascending, and the loop starts at the last row, so the
    // newest videos come first.
    Cursor videocursor = this.getContentResolver().query(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        videoProjection, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =?",
        new String[]{bucket}, "date_added");
    // Refilled below with one false per kept path, so selected[i] lines up with videosList[i].
    selected.clear();
    ArrayList<String> videosListnew = new ArrayList<>(videocursor.getCount());

    HashSet<String> videoList = new HashSet<>();

    // this loop adds videos to the videosList, skipping missing files and duplicates

    if (videocursor.moveToLast()) {
      do {
        if (Thread.interrupted()) {
          return;
        }
        String data = videocursor.getString(videocursor.getColumnIndex(videoProjection[1]));
        File file = new File(data);
        // A path that is listed but no longer on disk is skipped, and so is a path already seen,
        // so each file appears once.
        if (!file.exists() || videoList.contains(data)) {
          continue;
        }
        videosListnew.add(data);
        videoList.add(data);
        selected.add(false);
      } while (videocursor.moveToPrevious());
    }
    videocursor.close();

    if (videosListnew == null) {
      videosListnew = new ArrayList<String>();
    }

    // Fills the existing static list in place, so the list object stays the same.
    videosList.clear();
    videosList.addAll(videosListnew);
  }

  // Collects one entry per video bucket with the path of its newest video
  public void getVideoBuckets() {
    // Sorted by date_added ascending so that the backward walk below meets each bucket's newest
    // video first.
    Cursor cursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added");

    ArrayList<String> name = new ArrayList<>(cursor.getCount());
    ArrayList<String> bitmap = new ArrayList<>(cursor.getCount());
    HashSet<String> bucketNamesSet = new HashSet<>();
    // move cursor to last element
    if (cursor.moveToLast()) {
      do {
        if (Thread.interrupted()) {
          return;
        }
        // bucket name and video path
        String bucketName = cursor.getString(cursor.getColumnIndex(projection[0]));
        String videoPath = cursor.getString(cursor.getColumnIndex(projection[1]));
        File file = new File(videoPath);
        // Only the first existing file per bucket is kept. For example, if the newest file in
        // "Camera" has been deleted, the next newest file that still exists becomes its thumbnail.
        if (!file.exists() || bucketNamesSet.contains(bucketName)) {
          continue;
        }
        name.add(bucketName);
        bitmap.add(videoPath);
        bucketNamesSet.add(bucketName);

      } while (cursor.moveToPrevious());
    }
    cursor.close();

    if (name == null) {
      name = new ArrayList<String>();
    }

    // Cleared and refilled in place, so the adapter built later holds these same objects.
    bucketNames.clear();
    bitmapList.clear();
    bucketNames.addAll(name);
    bitmapList.addAll(bitmap);
  }

  public static interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
  }

  /**
   * Watches touches on the grid without consuming them and turns them into onClick and onLongClick
   * calls with the adapter position under the finger.
   */
  public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private ClickListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
      this.clickListener = clickListener;
      gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
          return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
          View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
          if (child != null && clickListener != null) {
            clickListener.onLongClick(child, recyclerView.getChildPosition(child));
          }
        }
      });
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

      View child = rv.findChildViewUnder(e.getX(), e.getY());
      // The detector returns true only on the up event of a single tap, because onSingleTapUp
      // returns true. So onClick fires once per tap, not on the down or move events.
      if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
        clickListener.onClick(child, rv.getChildPosition(child));
      }
      // Returning false leaves scrolling and the item views' own touch handling to the
      // RecyclerView.
      return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

  }

}
