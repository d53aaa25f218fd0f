/*
 * Stand-in for Firebase Instance ID, which no registry serves here in a build that fits the
 * support library. getToken() gives a token the stand-in makes itself: a random UUID, made once
 * per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String TOKEN = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The same token for the whole life of the process. */
    public String getToken() {
        return TOKEN;
    }
}
