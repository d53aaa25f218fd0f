/*
 * Sets up app-wide services when the process starts and logs each activity lifecycle event under
 * one tag. onCreate registers this object as its own lifecycle listener, starts Crashlytics with
 * native crash support, and reads the saved language from SessionManager to apply it as the
 * locale. It then installs the default Calligraphy font setup. All of this happens before any
 * activity is created, so the first screen already gets the chosen locale and fonts.
 */
package com.mv.manyamvoice.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;
import com.mv.manyamvoice.widget.TextField;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Application entry point. It registers itself for the activity lifecycle callbacks, which log
 * each activity's lifecycle.
 */
public class AppController extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = AppController.class.getSimpleName();
    SessionManager session;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        // SessionManager is built on the base context, because the application context is only
        // being set up at this point.
        session = new SessionManager(getBaseContext());
        // The saved language is applied here, ahead of every activity, so later resource lookups
        // can resolve in that language.
        AppMethods.setLocale(getBaseContext(), session.getLanguage());
        // TextField views take their font from the textFieldStyle attribute; other text views fall
        // back to NATS.otf unless a fontPath attribute overrides it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/NATS.otf")
                .setFontAttrId(R.attr.fontPath)
                .addCustomStyle(TextField.class, R.attr.textFieldStyle)
                .build()
        );
        // Logs at error level whether the app counts as in background at startup; nothing reads
        // the result.
        Log.e(TAG, "initData: " + AppMethods.isAppIsInBackground(getApplicationContext()));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here: attachBaseContext runs before onCreate, and classes
        // in secondary dex files would fail to load during startup without it.
        MultiDex.install(this);
    }


    /**
     * Each lifecycle callback only logs the activity's package-relative class name and changes no
     * state.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.e(TAG, "onActivityStarted: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.e(TAG, "onActivityResumed: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.e(TAG, "onActivityPaused: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.e(TAG, "onActivityStopped: " + activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.e(TAG, "onActivitySaveInstanceState: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e(TAG, "onActivityDestroyed: " + activity.getLocalClassName());
    }
}
