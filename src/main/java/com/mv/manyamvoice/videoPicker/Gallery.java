package com.mv.manyamvoice.videoPicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Video picker started for a result with the extras "title", "mode" and "maxSelection". It runs
 * the folder and video screens of MultipleVideoSelection, which pick one video only, and returns
 * the chosen paths under "result". The title and mode extras are not needed for that flow.
 */
public class Gallery extends Activity {

    private static final int REQUEST_VIDEOS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the picker is already open; its result still comes back here.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, MultipleVideoSelection.class), REQUEST_VIDEOS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEOS && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("result", data.getStringArrayListExtra("videolist"));
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
