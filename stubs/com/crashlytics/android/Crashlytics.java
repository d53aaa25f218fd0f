/*
 * Stand-in for the Crashlytics crash reporting kit, which no registry serves here. It is only
 * handed to Fabric.with and does nothing: no report is collected or sent.
 */
package com.crashlytics.android;

public class Crashlytics {

    public Crashlytics() {
    }
}
