/*
 * Checks that removing the app's task from recents clears the saved feed filter. launch starts
 * Splash with the launcher intent, takes the service the splash started, and drives it through
 * create and one start command. removeTask then plays the system's removal sequence on it. One
 * test fills the filter in the session and in the open filter panel and expects both to be reset.
 * The other clears Home.instance first, so removal runs with no home screen ever shown.
 */
package com.mv.manyamvoice.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.registartion.Splash;
import com.mv.manyamvoice.sidemenu.Home;
import com.mv.manyamvoice.sidemenu.Welcome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

public class OnClearFromRecentServiceTest extends AppTestBase {

    /** Launches the app as the launcher does and returns the service that the splash started. */
    private static ServiceController<OnClearFromRecentService> launch(Splash[] splash) {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The one-slot array hands the Splash back to the caller alongside the returned service.
        splash[0] = start(Splash.class, launcher);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(OnClearFromRecentService.class.getName(), started.getComponent().getClassName());
        // Built from the splash's own intent so the service sees the same extras; startCommand(0,
        // 1) passes no flags and start id 1.
        return Robolectric.buildService(OnClearFromRecentService.class, started).create().startCommand(0, 1);
    }

    /** What Android does when the task is swiped away: onTaskRemoved, then the stopped service is destroyed. */
    private static void removeTask(ServiceController<OnClearFromRecentService> service) {
        service.get().onTaskRemoved(new Intent());
        // The service must stop itself from onTaskRemoved; only a stopped service is then
        // destroyed, which the next line mimics.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void filtersAreClearedWhenTheAppIsRemovedFromRecents() {
        signIn(registerUser("Ravi", "9000000001"));
        session().setFiltertype(1);
        session().setCategories("[{\"category_id\":\"1\"}]");
        session().setDate("12/31/2099");
        Splash[] splash = new Splash[1];
        ServiceController<OnClearFromRecentService> service = launch(splash);
        // Idling three seconds lets the splash go on to start Welcome, which next then picks up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Welcome.status = false; // as in a new process
        Welcome w = next(splash[0], Welcome.class);
        click(w, R.id.welcome_filter_rl);
        // Opening the panel shows the saved date, proving the session values reached the screen
        // before removal.
        assertEquals("12/31/2099", ((TextView) w.findViewById(R.id.content_filter_eod)).getText().toString());

        removeTask(service);
        assertEquals(0, session().getFilterType());
        assertEquals("", session().getCategories() + session().getDate());
        // The open panel's views are reset as well, not only the stored preferences.
        assertEquals("", ((TextView) w.findViewById(R.id.content_filter_eod)).getText().toString());
        assertEquals(0, ((Spinner) w.findViewById(R.id.filter_type)).getSelectedItemPosition());
    }

    @Test
    public void removalBeforeAnyHomeScreenDoesNotCrash() {
        Home.instance = null; // a new process that has shown only the sign-in screens
        ServiceController<OnClearFromRecentService> service = launch(new Splash[1]);
        removeTask(service);
        assertEquals(0, session().getFilterType());
    }
}
