package com.mv.manyamvoice.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

/**
 * Plays the stream at url on a loop from inside a service.
 */
public class BackgroundSoundService extends Service {
    private static final String TAG = "BackgroundSoundService";
    MediaPlayer player;
    String url;

    Intent intent;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind()");
        return null;
    }

    @Override
    public void onCreate(){

        super.onCreate();

        player = new MediaPlayer();
        // Looping means playback continues until the service is destroyed.
        player.setLooping(true); // Set looping
        player.setVolume(100,100);
        Toast.makeText(this, "Service started...", Toast.LENGTH_SHORT).show();
        Log.i(TAG, "onCreate() , service started...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Throws if the start intent carries no extras.
        url = intent.getExtras().getString("url");
        try {
            // Any failure while setting the source or preparing is only printed.
            player.setDataSource(url);
            player.prepare();

        }catch(Exception e){
        e.printStackTrace();
    }
        player.start();
        // Not recreated after its process is killed: a restart would bring a null intent and no
        // url, and the dialog that stops the sound dies with the process.
        return START_NOT_STICKY;
    }

    public IBinder onUnBind(Intent intent) {
        Log.i(TAG, "onUnBind()");
        return null;
    }

    public void onStop() {
        Log.i(TAG, "onStop()");
    }
    public void onPause() {
        Log.i(TAG, "onPause()");
    }
    @Override
    public void onDestroy() {
        // The player is stopped before release; it cannot be used after release.
        player.stop();
        player.release();
        Toast.makeText(this, "Service stopped...", Toast.LENGTH_SHORT).show();
        Log.i(TAG, "onCreate() , service stopped...");
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG, "onLowMemory()");
    }
}
