/*
 * A started service used to learn when the app's task is removed. onTaskRemoved stops the service,
 * so onDestroy then runs and calls clearData on the Home screen's static instance.
 * START_NOT_STICKY keeps the system from restarting it after it is killed.
 */
package com.mv.manyamvoice.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mv.manyamvoice.sidemenu.Home;

public class OnClearFromRecentService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClearFromRecentService", "Service Started");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClearFromRecentService", "Service Destroyed");

        // Home.instance is null when no Home screen was made in this process.
        if (Home.instance != null) Home.instance.clearData();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");
        // Stopping here is what leads to onDestroy and the data clearing.
        stopSelf();
    }
}
