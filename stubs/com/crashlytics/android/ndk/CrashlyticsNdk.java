/*
 * Stand-in for the Crashlytics native (NDK) crash reporting kit, which no registry serves here.
 * It is only handed to Fabric.with and does nothing.
 */
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {

    public CrashlyticsNdk() {
    }
}
