/*
 * Covers the guest entry screen opened from login, where a visitor picks state, district, mandal
 * and village from spinners filled by server lists, then taps done to register. The shared pick
 * helper waits for each list, so the four picks must run in that order, each choice bringing in
 * the next list. Tests check the stored user and session after success, a refusal with nothing
 * sent when a place is missing or has been emptied, and a language switch that restarts the screen
 * in Telugu.
 */
package com.mv.manyamvoice.registartion;

import static com.mv.manyamvoice.registartion.SignUpTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.Spinner;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.sidemenu.Welcome;

import localserver.NewsServer;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GuestLoginTest extends AppTestBase {

    private GuestLoginActivity open() {
        Login login = start(Login.class, new Intent(app(), Login.class));
        click(login, R.id.guest_login_tv);
        return next(login, GuestLoginActivity.class);
    }

    @Test
    public void guestWithTheFourPlacesReachesWelcome() {
        GuestLoginActivity guest = open();
        // Position 0 of each spinner is its prompt, so position 2 is the second real entry.
        pick(guest, R.id.guest_state_sp, 2, "Telangana");
        pick(guest, R.id.guest_dis_sp, 2, "Adilabad");
        pick(guest, R.id.guest_mandal_sp, 1, "Utnoor");
        pick(guest, R.id.guest_city_sp, 1, "Utnoor");
        click(guest, R.id.guest_done_fab);

        next(guest, Welcome.class);
        NewsServer.User u = server.users().get(0);
        // The server keeps the places as ids, not labels; the string reads type, state, district,
        // mandal and village in that order, with 2 as the guest type.
        assertEquals("2 2 4 6 9", u.type + " " + u.state + " " + u.district + " " + u.mandal + " " + u.city);
        assertTrue(session().IsLogin());
        assertEquals("2", session().getStringData("user_type"));
        assertEquals(u.id, session().getuserID());
        assertEquals("9", session().getCity());
    }

    @Test
    public void aMissingPlaceIsRefusedBeforeTheServer() {
        GuestLoginActivity guest = open();
        pick(guest, R.id.guest_state_sp, 1, "Andhra Pradesh");
        pick(guest, R.id.guest_dis_sp, 1, "Visakhapatnam");
        click(guest, R.id.guest_done_fab);
        assertEquals(guest.getString(R.string.validate_details), ShadowToast.getTextOfLatestToast());
        assertTrue(server.users().isEmpty());
    }

    /**
     * Gives the screen the server's reply for a place with nothing under it (the village, mandal,
     * then district list comes back empty) and checks that each spinner keeps only its prompt.
     */
    static void emptyPlaceLists(Activity screen, int city, int mandal, int district) throws JSONException {
        settle();
        String none = "{\"status\":\"success\",\"message\":\"No data found\",\"result\":[]}";
        String[] requests = {"getcities", "getmandals", "getdistricts"};
        int[] spinners = {city, mandal, district};
        for (int i = 0; i < requests.length; i++) {
            ((AsyncHttpResponse.AsyncHttpResponseListener) screen).onAsyncHttpResponseGet(none, requests[i], false);
            // Runs the main-thread work the handler posted, so the adapter is updated before its
            // count is read.
            shadowOf(Looper.getMainLooper()).idle();
            // A count of 1 means only the prompt is left; the request name is the assertion
            // message, so a failure shows which list kept its items.
            assertEquals(requests[i], 1, ((Spinner) screen.findViewById(spinners[i])).getAdapter().getCount());
        }
    }

    @Test
    public void anEmptyPlaceListLeavesNoEarlierPlaceToPickOrSend() throws JSONException {
        GuestLoginActivity guest = open();
        pick(guest, R.id.guest_state_sp, 1, "Andhra Pradesh");
        pick(guest, R.id.guest_dis_sp, 1, "Visakhapatnam");
        pick(guest, R.id.guest_mandal_sp, 1, "Paderu");
        pick(guest, R.id.guest_city_sp, 2, "Minumuluru");
        // All four places had been chosen; once the lists are emptied, the done button must be
        // refused like a missing place, and no user reaches the server.
        emptyPlaceLists(guest, R.id.guest_city_sp, R.id.guest_mandal_sp, R.id.guest_dis_sp);
        click(guest, R.id.guest_done_fab);
        assertEquals(guest.getString(R.string.validate_details), ShadowToast.getTextOfLatestToast());
        assertTrue(server.users().isEmpty());
    }

    @Test
    public void languageSwitchBringsTheScreenBackInTeluguAndTheGuestLoginCarriesIt() {
        GuestLoginActivity guest = open();
        ((SwitchCompat) guest.findViewById(R.id.guest_language_sc)).setChecked(false);
        GuestLoginActivity again = next(guest, GuestLoginActivity.class);
        assertTrue(guest.isFinishing());
        pick(again, R.id.guest_state_sp, 1, "ఆంధ్రప్రదేశ్");
        // Index 0 holds the translated prompt for the state list.
        assertEquals("రాష్ట్రం", ((Spinner) again.findViewById(R.id.guest_state_sp)).getAdapter().getItem(0));
        pick(again, R.id.guest_dis_sp, 1, "విశాఖపట్నం");
        pick(again, R.id.guest_mandal_sp, 2, "అరకులోయ");
        pick(again, R.id.guest_city_sp, 1, "అరకు");
        click(again, R.id.guest_done_fab);
        next(again, Welcome.class);
        // The chosen language goes to the server with the registration and is also kept in the
        // session.
        assertEquals("te", server.users().get(0).language);
        assertEquals("te", session().getLanguage());
    }
}
