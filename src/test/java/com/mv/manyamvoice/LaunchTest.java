/*
 * Starts the app from its launcher intent under Robolectric, lets three seconds of the splash's
 * delayed work run, then builds whichever activity the splash started and returns its simple class
 * name. With an empty session the permission screen is expected; with the session marked logged
 * in, Welcome is expected.
 */
package com.mv.manyamvoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mv.manyamvoice.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app started as Android starts it: the launcher intent, then the screen after the splash,
 * against the local server.
 */
public class LaunchTest extends AppTestBase {

    @Test
    public void launcherOpensThePermissionScreenWhenLoggedOut() throws Exception {
        assertEquals("PermissionDataActivity", screenAfterSplash());
    }

    @Test
    public void launcherOpensWelcomeWhenLoggedIn() throws Exception {
        // Must run before screenAfterSplash, which builds the splash; it is the only difference
        // from the logged-out test.
        new SessionManager(RuntimeEnvironment.getApplication()).LoggedIn();
        assertEquals("Welcome", screenAfterSplash());
    }

    private static String screenAfterSplash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        // Runs the work posted on the main looper up to three seconds of virtual time, so a
        // delayed start by the splash is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = start(next);
        String name = screen.getClass().getSimpleName();
        System.out.println("Screen after the splash: " + name);
        return name;
    }

    private static Activity start(Intent intent) throws Exception {
        // An intent with no component, naming only an action, would throw here.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
