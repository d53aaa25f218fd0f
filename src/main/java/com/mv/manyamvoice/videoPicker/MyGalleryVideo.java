/*
 * Shows the files of one bucket in a three-column grid, where a tap toggles a file in or out of
 * the static imagesSelected list. MultipleVideoSelection reads that list when it returns its
 * result. The FROM extra picks the rules: "Images" allows up to 25 files of at most 10 whole MB
 * each. Any other value allows one video of at most 25 whole MB. mediaList and selected are copied
 * from MultipleVideoSelection's static lists and stay index-aligned: selected[i] tells whether
 * mediaList[i] is picked.
 */
package com.mv.manyamvoice.videoPicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.mv.manyamvoice.R;
import com.mv.manyamvoice.videoPicker.Adapters.MediaAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyGalleryVideo extends AppCompatActivity {

  private MediaAdapter mAdapter;
  /**
   * This holds the FROM extra; only "Images" uses the image rules, and every other value uses the
   * video rules.
   */
  public static String parent;
  private RecyclerView recyclerView;
  public static List<Boolean> selected = new ArrayList<>();
  public static ArrayList<String> imagesSelected = new ArrayList<>();
  public static ArrayList<String> mediaList = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Fullscreen layout
    setContentView(R.layout.activity_open_gallery_new);

    FloatingActionButton fab = findViewById(R.id.fab);
    // The button only closes this screen; the picks stay in the static imagesSelected list for the
    // bucket screen to return.
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    // Picks made in a bucket opened earlier are dropped each time this screen opens.
    imagesSelected.clear();
    if (imagesSelected.size() <= 25) {
      setTitle(String.valueOf(imagesSelected.size()));
    } else {
      Toast.makeText(this, "Limit reached :" + imagesSelected.size(), Toast.LENGTH_SHORT).show();
    }
    recyclerView = findViewById(R.id.recycler_view);
    // The caller must start this screen with extras that include FROM, because getExtras() is
    // dereferenced here and parent is compared in the click handling.
    parent = getIntent().getExtras().getString("FROM");
    mediaList.clear();
    selected.clear();

    if (parent.equals("Images")) {

    } else {
      mediaList.addAll(MultipleVideoSelection.videosList);
      selected.addAll(MultipleVideoSelection.selected);
    }

    populateRecyclerView();
  }

  private void populateRecyclerView() {
    // Rebuilds each flag from imagesSelected by path, so selected[i] is true only when
    // mediaList[i] is among the picks.
    for (int i = 0; i < selected.size(); i++) {
      if (imagesSelected.contains(mediaList.get(i))) {
        selected.set(i, true);
      } else {
        selected.set(i, false);
      }
    }
    mAdapter = new MediaAdapter(mediaList, selected, getApplicationContext());
    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
    recyclerView.setLayoutManager(mLayoutManager);
    // A change duration of zero makes notifyItemChanged redraw a toggled tile straight away,
    // without the change animation.
    recyclerView.getItemAnimator().setChangeDuration(0);
    recyclerView.setAdapter(mAdapter);

    recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this
        , recyclerView, new ClickListener() {
      @Override
      public void onClick(View view, int pos) {
        if (parent.equals("Images")) {
          if (imagesSelected.size() >= 25) {
            Toast.makeText(MyGalleryVideo.this, "limitreached :" + imagesSelected.size(), Toast.LENGTH_SHORT).show();
          } else {
            Log.e("onClick", "onClick: getFilesize : " + getFilesize(mediaList.get(pos)));
            // Sizes are whole megabytes rounded down, so a 10.9 MB file counts as 10 and passes
            // this check.
            if (getFilesize(mediaList.get(pos)) <= 10) {
              if (!(selected.get(pos).equals(true))) {
                imagesSelected.add(mediaList.get(pos));
              } else {
                // This guard skips the removal when the path is missing from imagesSelected, since
                // indexOf would return -1.
                if (imagesSelected.indexOf(mediaList.get(pos)) != -1) {
                  imagesSelected.remove(imagesSelected.indexOf(mediaList.get(pos)));
                }
              }
              // The flag is flipped only after imagesSelected has been updated, so the two stay in
              // step; notifyItemChanged then redraws just this tile.
              selected.set(pos, !selected.get(pos));
              mAdapter.notifyItemChanged(pos);
              if (imagesSelected.size() != 0) {
                setTitle(String.valueOf(imagesSelected.size()));
              } else {
                setTitle("Gallery");
              }
            } else {
              Toast.makeText(MyGalleryVideo.this, "Upload File size should not exceed 25 MB", Toast.LENGTH_SHORT).show();
            }
          }
        } else {
          // Once one video is picked, a tap on any other tile is refused, but a tap on the picked
          // tile goes on and deselects it.
          if (imagesSelected.size() > 0 && !selected.get(pos)) {
            Toast.makeText(MyGalleryVideo.this, "Select only one video", Toast.LENGTH_SHORT).show();
          } else {
            Log.e("onClick", "onClick:getFilesizevideo " + getFilesize(mediaList.get(pos)));
            // A 25.9 MB file gives 25 after truncation and is accepted; a 26 MB file is rejected.
            if (getFilesize(mediaList.get(pos)) <= 25) {
              if (!(selected.get(pos).equals(true))) {
                imagesSelected.add(mediaList.get(pos));
              } else {
                if (imagesSelected.indexOf(mediaList.get(pos)) != -1) {
                  imagesSelected.remove(imagesSelected.indexOf(mediaList.get(pos)));
                }
              }
              selected.set(pos, !selected.get(pos));
              mAdapter.notifyItemChanged(pos);
              if (imagesSelected.size() != 0) {
                setTitle(String.valueOf(imagesSelected.size()));
              } else {
                setTitle("Gallery");
              }
            } else {
              Toast.makeText(MyGalleryVideo.this, "Upload File size should not exceed 25 MB", Toast.LENGTH_SHORT).show();
            }
          }
        }
      }

      @Override
      public void onLongClick(View view, int position) {
      }
    }));
  }

  /**
   * This counts the bytes of a quality-100 JPEG encoding of the bitmap, not the bitmap's size in
   * memory.
   */
  public long getBitmapSize(Bitmap bitmap) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
    byte[] byteArray = stream.toByteArray();
    return byteArray.length;
  }

  /**
   * Both divisions truncate: 5,767,168 bytes / 1024 = 5632, and 5632 / 1024 = 5. A missing file
   * has length 0, so it gives 0.
   */
  public long getFilesize(String filePath) {
    long fileSize = new File(filePath).length();
    fileSize = fileSize / 1024;
    fileSize = fileSize / 1024;
    return fileSize;
  }

  public static interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
  }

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
      // On a single tap's up event the tapped child's position goes to onClick; the method returns
      // false, so the grid still scrolls normally.
      if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
        clickListener.onClick(child, rv.getChildPosition(child));
      }
      return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

  }

}
