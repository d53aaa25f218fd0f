/*
 * Stand-in for Fabric, the crash reporting service's entry point, which no registry serves here.
 * with() accepts the kits and does nothing else: no API key is read and nothing goes over the
 * network.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    private Fabric() {
    }

    /** Takes the context and the kits; crash reporting stays off in this stand-in. */
    public static void with(Context context, Object... kits) {
        Log.d(TAG, "crash reporting stand-in: " + kits.length + " kit(s), nothing is sent");
    }
}
