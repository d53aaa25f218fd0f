/*
 * Shows one image, taken from the "profile_pic" intent extra, full screen in a zoomable view
 * loaded with Glide, and closes the screen when the image is tapped.
 */
package com.mv.manyamvoice.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;
import com.mv.manyamvoice.R;

public class FullIMageActivity extends AppCompatActivity {
   String url="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailog_image);
        initUI();
    }
    private void initUI() {
        ZoomageView imageView = findViewById(R.id.fullScreenImageView);
        url=getIntent().getStringExtra("profile_pic");

        // Glide loads only when the extra was supplied and the view was found, so a missing URL
        // leaves the view empty.
        if (url != null && imageView != null) {
            Glide.with(this).load(url).into(imageView);
        }

        // A tap on the image ends the activity and returns to the previous screen.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
