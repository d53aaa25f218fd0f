/*
 * Stand-in for a Firebase Cloud Messaging message, which no registry serves here in a build that
 * fits the support library. It carries only the data map (string keys and values).
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? new HashMap<String, String>() : new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
