/*
 * Tests the registration form opened from login, which has a name, a ten-digit phone, four place
 * spinners filled one after another from server lists, and a terms checkbox. All of these are
 * checked before anything is sent. A full form reaches the code screen with the new user stored
 * and its id and village already in the session. Each missing piece gets its own message, and a
 * registered number gets the server's refusal. pick is also used by the guest tests, and the
 * language switch restarts the form in Telugu.
 */
package com.mv.manyamvoice.registartion;

import static com.mv.manyamvoice.registartion.GuestLoginTest.emptyPlaceLists;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;

import localserver.NewsServer;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTestBase {

    /** Waits for the server's list in the spinner, then picks the item at pos. */
    static void pick(Activity screen, int spinner, int pos, String label) {
        // Polls until the adapter exists, is long enough for pos and has label at pos, which shows
        // that the list for the previous choice has arrived rather than an older one.
        Spinner sp = screen.findViewById(spinner);
        waitFor("the list of " + label, () -> sp.getAdapter() != null && sp.getAdapter().getCount() > pos
                && label.equals(sp.getAdapter().getItem(pos)));
        sp.setSelection(pos, false); // fires the listener once, from layout, as a tap does
        // Waiting for the selection to take effect means the next pick sees the list that this
        // choice asked for.
        waitFor(label + " chosen", () -> label.equals(sp.getSelectedItem()));
    }

    /**
     * Opens sign-up through the login screen's register link and types the name and phone; the
     * places and the terms box are left to each test.
     */
    private SignUp fill(String name, String phone) {
        Login login = start(Login.class, new Intent(app(), Login.class));
        click(login, R.id.activity_login_getregister);
        SignUp signUp = next(login, SignUp.class);
        ((EditText) signUp.findViewById(R.id.activity_signup_name_et)).setText(name);
        ((EditText) signUp.findViewById(R.id.activity_signup_email_et)).setText(phone);
        return signUp;
    }

    @Test
    public void signUpWithTheFourPlacesAndTheTermsOpensVerifyOtp() {
        SignUp signUp = fill("Lakshmi", "9000000005");
        pick(signUp, R.id.signup_state_sp, 1, "Andhra Pradesh");
        pick(signUp, R.id.signup_dis_sp, 2, "East Godavari");
        pick(signUp, R.id.signup_mandal_sp, 2, "Maredumilli");
        pick(signUp, R.id.signup_city_sp, 1, "Maredumilli");
        ((CheckBox) signUp.findViewById(R.id.activity_signup_termsandcond_cv)).setChecked(true);
        click(signUp, R.id.activity_getsignup);

        next(signUp, VerifyOTP.class);
        NewsServer.User u = server.users().get(0);
        // Places are stored as server ids, not as the labels chosen.
        assertEquals("Lakshmi 9000000005 1 2 4 7", u.name + " " + u.phone + " " + u.state + " " + u.district + " " + u.mandal + " " + u.city);
        assertEquals(u.id, session().getuserID());
        // Sign-up puts the new id and village in the session already, before the code is verified.
        assertEquals("7", session().getCity());
    }

    @Test
    public void aMissingFieldStopsTheSignUpBeforeTheServer() {
        // The checks fire in a fixed order of name, phone length, places and terms, so each step
        // fixes only the earlier fault and expects the next message.
        SignUp signUp = fill("", "9000000005");
        click(signUp, R.id.activity_getsignup);
        assertEquals(signUp.getString(R.string.validate_name), ShadowToast.getTextOfLatestToast());

        ((EditText) signUp.findViewById(R.id.activity_signup_name_et)).setText("Lakshmi");
        ((EditText) signUp.findViewById(R.id.activity_signup_email_et)).setText("900000005");
        click(signUp, R.id.activity_getsignup);
        // The phone-length check uses an alert dialog rather than a toast.
        assertEquals(signUp.getString(R.string.validate_phone_number),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) signUp.findViewById(R.id.activity_signup_email_et)).setText("9000000005");
        pick(signUp, R.id.signup_state_sp, 1, "Andhra Pradesh");
        pick(signUp, R.id.signup_dis_sp, 1, "Visakhapatnam");
        pick(signUp, R.id.signup_mandal_sp, 1, "Paderu");
        // Only the village is still unpicked here.
        click(signUp, R.id.activity_getsignup);
        assertEquals(signUp.getString(R.string.validate_details), ShadowToast.getTextOfLatestToast());

        pick(signUp, R.id.signup_city_sp, 2, "Minumuluru");
        click(signUp, R.id.activity_getsignup);
        assertEquals(signUp.getString(R.string.validate_checkbox), ShadowToast.getTextOfLatestToast());
        assertTrue(server.users().isEmpty());
    }

    @Test
    public void anEmptyPlaceListLeavesNoEarlierPlaceToPickOrSend() throws JSONException {
        SignUp signUp = fill("Lakshmi", "9000000005");
        pick(signUp, R.id.signup_state_sp, 1, "Andhra Pradesh");
        pick(signUp, R.id.signup_dis_sp, 1, "Visakhapatnam");
        pick(signUp, R.id.signup_mandal_sp, 1, "Paderu");
        pick(signUp, R.id.signup_city_sp, 2, "Minumuluru");
        ((CheckBox) signUp.findViewById(R.id.activity_signup_termsandcond_cv)).setChecked(true);
        // With all fields valid, only the emptied place lists can cause the refusal that follows.
        emptyPlaceLists(signUp, R.id.signup_city_sp, R.id.signup_mandal_sp, R.id.signup_dis_sp);
        click(signUp, R.id.activity_getsignup);
        assertEquals(signUp.getString(R.string.validate_details), ShadowToast.getTextOfLatestToast());
        assertTrue(server.users().isEmpty());
    }

    @Test
    public void aRegisteredNumberGetsTheServersMessage() {
        registerUser("Ravi", "9000000001");
        SignUp signUp = fill("Ravi", "9000000001");
        pick(signUp, R.id.signup_state_sp, 2, "Telangana");
        pick(signUp, R.id.signup_dis_sp, 1, "Bhadradri Kothagudem");
        pick(signUp, R.id.signup_mandal_sp, 1, "Bhadrachalam");
        pick(signUp, R.id.signup_city_sp, 1, "Bhadrachalam");
        ((CheckBox) signUp.findViewById(R.id.activity_signup_termsandcond_cv)).setChecked(true);
        click(signUp, R.id.activity_getsignup);
        // The server's own message is shown as a toast, and the server still holds just the one
        // user.
        waitFor("the refusal", () -> "This number is already registered, please log in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.users().size());
    }

    @Test
    public void languageSwitchBringsSignUpBackInTeluguAndTheSignUpCarriesIt() {
        SignUp signUp = fill("Lakshmi", "9000000005");
        ((SwitchCompat) signUp.findViewById(R.id.content_toggle_lan_switch)).setChecked(false);
        SignUp again = next(signUp, SignUp.class);
        assertTrue(signUp.isFinishing());
        ((EditText) again.findViewById(R.id.activity_signup_name_et)).setText("Lakshmi");
        ((EditText) again.findViewById(R.id.activity_signup_email_et)).setText("9000000005");
        pick(again, R.id.signup_state_sp, 1, "ఆంధ్రప్రదేశ్");
        // Index 0 holds the translated prompt, and the first real state is at 1.
        assertEquals("రాష్ట్రం", ((Spinner) again.findViewById(R.id.signup_state_sp)).getAdapter().getItem(0));
        pick(again, R.id.signup_dis_sp, 1, "విశాఖపట్నం");
        pick(again, R.id.signup_mandal_sp, 1, "పాడేరు");
        pick(again, R.id.signup_city_sp, 1, "పాడేరు");
        ((CheckBox) again.findViewById(R.id.activity_signup_termsandcond_cv)).setChecked(true);
        click(again, R.id.activity_getsignup);
        next(again, VerifyOTP.class);
        assertEquals("te", server.users().get(0).language);
    }
}
