/*
 * Turns the notifications switch off from the settings screen and checks the results: the server
 * stores it, the session's "notify" value follows, and a toast confirms. After leaving settings
 * and returning, the switch must still be off.
 */
package com.mv.manyamvoice.sidemenu;

import static com.mv.manyamvoice.sidemenu.WelcomeTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NotificationsFragmentTest extends AppTestBase {

    @Test
    public void switchIsSentAndKept() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        signIn(ravi);
        // Preset to "1" so the switch starts checked and the tap turns it off.
        session().setStringData("notify", "1");
        Welcome w = welcome();
        click(w, R.id.home_nav_settings_ll);
        SwitchCompat sw = w.findViewById(R.id.notifications_sc);
        assertTrue(sw.isChecked());
        // The switch is marked pressed before the click, matching a touch rather than a
        // programmatic change.
        sw.setPressed(true);
        sw.performClick();
        // The session changes only after the server replies, so the test waits on it before
        // checking the server record.
        waitFor("the reply", () -> "0".equals(session().getStringData("notify")));
        assertEquals("0", ravi.notify);
        assertEquals("Notifications turned off", ShadowToast.getTextOfLatestToast());

        click(w, R.id.home_nav_home_ll);
        click(w, R.id.home_nav_settings_ll);
        assertFalse("kept when the screen opens again", ((SwitchCompat) w.findViewById(R.id.notifications_sc)).isChecked());
    }
}
