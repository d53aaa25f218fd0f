/*
 * Robolectric tests of the location screen opened from Welcome, which chains state, district,
 * mandal and city spinners. The choose helper waits until a named entry appears in a spinner and
 * then selects it, so each lower level can fill in after the level above it changes. One test
 * checks that the spinners start at the saved place and that a new place is saved on both the
 * server and the session. The other checks that an incomplete choice is refused.
 */
package com.mv.manyamvoice.home;

import static com.mv.manyamvoice.sidemenu.WelcomeTest.welcome;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.sidemenu.Welcome;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class LocationTest extends AppTestBase {

    /**
     * Spinner rows are HashMaps whose "name" key holds the shown name; with no selection the
     * result is "".
     */
    private static String chosen(Location l, int spinner) {
        Spinner s = l.findViewById(spinner);
        Object row = s.getSelectedItem();
        return row == null ? "" : String.valueOf(((HashMap<?, ?>) row).get("name"));
    }

    private static void choose(Location l, int spinner, String name) {
        // Settling first lets any pending load finish before the entries are searched.
        settle();
        Spinner s = l.findViewById(spinner);
        // Keeps polling until the named entry exists, because a spinner is refilled only after the
        // level above it is chosen.
        waitFor(name, () -> {
            for (int i = 0; i < s.getCount(); i++) {
                if (name.equals(((HashMap<?, ?>) s.getItemAtPosition(i)).get("name"))) {
                    s.setSelection(i);
                    return true;
                }
            }
            return false;
        });
    }

    private static Location openFromWelcome() {
        Welcome w = welcome();
        click(w, R.id.welcome_loc_rl);
        return next(w, Location.class);
    }

    @Test
    public void spinnersStartAtTheSavedPlaceAndTheNewPlaceIsSentAndSaved() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        signIn(ravi);
        Location l = openFromWelcome();
        settle();
        // All four spinners start at the user's saved place.
        assertEquals("Andhra Pradesh/Visakhapatnam/Paderu/Paderu", chosen(l, R.id.activity_signup_state_sp) + "/"
                + chosen(l, R.id.activity_signup_dist_sp) + "/" + chosen(l, R.id.activity_signup_mandel_sp) + "/"
                + chosen(l, R.id.activity_signup_city_sp));

        choose(l, R.id.activity_signup_state_sp, "Telangana");
        choose(l, R.id.activity_signup_dist_sp, "Bhadradri Kothagudem");
        choose(l, R.id.activity_signup_mandel_sp, "Bhadrachalam");
        choose(l, R.id.activity_signup_city_sp, "Bhadrachalam");
        settle();
        assertEquals("Bhadrachalam", chosen(l, R.id.activity_signup_city_sp));
        click(l, R.id.fab);

        next(l, Welcome.class);
        // After saving, the server's user and the local session hold the same four ids for the
        // chosen place.
        assertEquals("2/3/5/8", ravi.state + "/" + ravi.district + "/" + ravi.mandal + "/" + ravi.city);
        assertEquals("2/3/5/8", session().getState() + "/" + session().getDistrict() + "/" + session().getMandal()
                + "/" + session().getCity());
        assertEquals(l.getString(R.string.location_update), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingLevelIsRefused() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        signIn(ravi);
        Location l = openFromWelcome();
        choose(l, R.id.activity_signup_state_sp, "Telangana");
        choose(l, R.id.activity_signup_dist_sp, "Adilabad");
        // Waits for the Adilabad mandals to load, then sends without choosing a mandal or city.
        waitFor("the mandals of Adilabad", () -> ((Spinner) l.findViewById(R.id.activity_signup_mandel_sp)).getCount() == 2);
        click(l, R.id.fab);
        assertEquals(l.getString(R.string.validate_sel_details), ShadowToast.getTextOfLatestToast());
        // The refused update leaves the server's state unchanged at "1".
        assertEquals("1", server.users().get(0).state);
    }
}
