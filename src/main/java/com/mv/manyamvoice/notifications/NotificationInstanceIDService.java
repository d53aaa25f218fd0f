package com.mv.manyamvoice.notifications;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Firebase calls onTokenRefresh when the instance ID token changes; this class only fetches the
 * new token and logs that it arrived.
 */
public class NotificationInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");
    }

    private void sendRegistrationToServer(String token) {
    }
}
