package com.mv.manyamvoice.notifications;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mv.manyamvoice.utils.SessionManager;

/**
 * Firebase calls onTokenRefresh when the instance ID token changes; this class keeps the new token
 * in the session as the device id and logs that it arrived.
 */
public class NotificationInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        new SessionManager(this).setDeviceID(FirebaseInstanceId.getInstance().getToken());
        Log.d(TAG, "Refreshed token received");
    }

    private void sendRegistrationToServer(String token) {
    }
}
