/*
 * Stand-in for Firebase's instance ID service, which no registry serves here in a build that fits
 * the support library. Starting the service (for example through its INSTANCE_ID_EVENT intent
 * filter) calls onTokenRefresh once and then stops it.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the token may have changed; subclasses read the new one from FirebaseInstanceId. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
