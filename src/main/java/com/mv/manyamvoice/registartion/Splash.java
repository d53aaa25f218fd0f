/*
 * Chooses the first screen of the app. onCreate alternates the splash layout on each launch, sets
 * Telugu as the language on the first launch only, and starts OnClearFromRecentService. onResume
 * passes the launch intent to onNewIntent: an intent carrying a link opens the linked post for a
 * logged-in user, or Login otherwise. An intent without a link runs initData, which after 3
 * seconds opens Welcome, the permission screen or Login. onPause cancels that timer, so it is
 * posted again on each resume.
 */
package com.mv.manyamvoice.registartion;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.mv.manyamvoice.R;
import com.mv.manyamvoice.home.IndividuvalPostDetails;
import com.mv.manyamvoice.services.OnClearFromRecentService;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.PermessionUtil;
import com.mv.manyamvoice.utils.SessionManager;

/**
 * Launch screen. It alternates between two splash layouts and then routes either to a deep-linked
 * post, the home screen, the permission screen or login.
 */
public class Splash extends AppCompatActivity {
    private TextView version_code;
    SessionManager session;
    /**
     * Runs the delayed choice of the next screen; it is cleared when the splash pauses.
     */
    Handler handler = new Handler();
    private static final String TAG = "Splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(this);
        // The addpost_state flag is reset to no on every launch.
        session.setStringData("addpost_state", "no");
        String splashType = session.getSplashType("splash_type");

        // An empty lang_set_intial marks the first launch: Telugu is set once, and the stored
        // marker stops later launches from overriding a language picked afterwards.
        if (session.getStringData("lang_set_intial").equals("")) {

            session.setStringData("lang_set_intial", "yes");
            session.setLanguage("te");
            AppMethods.setLocale(this, session.getLanguage());
        }

        // A stored splash1 shows the first layout and stores splash2; any other value shows the
        // second layout and stores splash1, so consecutive launches alternate.
        if (splashType.equals("splash1")) {
            Log.e(TAG, "onCreate: splash_type : splash1");
            setContentView(R.layout.activity_splash);
            session.setSplashType("splash_type", "splash2");
            AppMethods.hashKey(this);
        } else {
            Log.e(TAG, "onCreate: splash_type : splash2");
            setContentView(R.layout.activity_splash2);
            session.setSplashType("splash_type", "splash1");
            AppMethods.hashKey(this);
        }
        AppMethods.hashKey(this);
        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));


    }

    /**
     * Shows the version and posts the routing step 3000 ms later on handler. A stored login is
     * checked first and wins over the SMS permission check.
     */
    private void initData() {
        version_code = findViewById(R.id.activity_splash_version);
        version_code.setText(AppMethods.getVersionCode(this));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (session.IsLogin()) {
                    Intent intent = new Intent(Splash.this, Welcome.class);
                    startActivity(intent);
                    finish();
                } else if (!PermessionUtil.checkReadSmsPermissions(Splash.this)) {
                    // The permission screen explains why the SMS permission is asked, then opens
                    // Login, which asks for it.
                    startActivity(new Intent(Splash.this, PermissionDataActivity.class));
                    finish();
                } else {
                    Intent intent = new Intent(Splash.this, Login.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 3000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the launch intent, so every resume reruns the routing through onNewIntent and
        // posts again the timer that onPause removed.
        Intent intent = getIntent();
        Log.d(TAG, "onResume: action : " + intent.getAction());
        try {
            onNewIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pending choice is dropped: a splash left with back starts no screen, and one that is
     * resumed again waits anew from onResume instead of starting the next screen twice.
     */
    @Override
    protected void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Also called directly by onResume. With a link, the id is the link text with the prefix
     * removed. A link that is only the prefix gives an empty id, and then no screen starts and no
     * timer is posted. The id is saved under newsid only for a logged-in user.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String link;
        try {
            if (intent != null) {
                Uri data = intent.getData();

                if (data != null) {
                    link = String.valueOf(data);
                    Log.e(TAG, "onNewIntent: " + link);
                    // the news id is whatever follows the site prefix in the link
                    String newsId = link.replace("http://newsportal.example/", "");
                    Log.e(TAG, "onNewIntent: newsid " + newsId);
                    if (null != newsId && newsId.length() > 0) {
                        if (session.IsLogin()) {
                            session.setStringData("newsid", newsId);
                            Intent intent_Name = new Intent(this, IndividuvalPostDetails.class);
                            intent_Name.putExtra("id", newsId);
                            intent_Name.putExtra("back", "0");
                            intent_Name.putExtra("id_from_deep", true);
                            startActivity(intent_Name);
                            finish();
                        } else {
                            Intent intent_Name = new Intent(this, Login.class);
                            intent_Name.putExtra("allowPer", "0");
                            startActivity(intent_Name);
                            finish();
                        }
                    }
                } else
                    initData();
            } else initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
