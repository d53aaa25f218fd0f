/*
 * Exercises phone-number login against the local test server. A known number goes to the
 * one-time-code screen and on to Welcome, while an unknown one opens sign-up with the number
 * carried over. Bad input, a non-JSON reply or a wrong code each stop the flow without starting
 * another screen. Other tests cover the resend countdown, the report-to-admin dialog and the
 * language switch. loginAs reaches the code screen for a registered number, and endCountdown
 * shortens the timer so that resend and report become usable.
 */
package com.mv.manyamvoice.registartion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.sidemenu.Welcome;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void registeredNumberSignsInWithTheCodeTheServerPrinted() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        Login login = start(Login.class, new Intent(app(), Login.class));
        ((EditText) login.findViewById(R.id.activity_login_email_et)).setText("9000000001");
        click(login, R.id.activity_login_getlogin_fab);

        VerifyOTP verify = next(login, VerifyOTP.class);
        ((EditText) verify.findViewById(R.id.vop_username_tie)).setText(server.lastOtp("9000000001"));
        click(verify, R.id.vop_submit_btn);

        next(verify, Welcome.class);
        assertTrue(session().IsLogin());
        assertEquals(ravi.id, session().getuserID());
        assertEquals("Ravi", session().getUsername());
    }

    @Test
    public void unknownNumberOpensSignUpWithTheNumberFilledIn() {
        Login login = start(Login.class, new Intent(app(), Login.class));
        ((EditText) login.findViewById(R.id.activity_login_email_et)).setText("9000000099");
        click(login, R.id.activity_login_getlogin_fab);

        SignUp signUp = next(login, SignUp.class);
        assertEquals("9000000099", ((EditText) signUp.findViewById(R.id.activity_signup_email_et)).getText().toString());
        // Only reaching sign-up must not create a user on the server.
        assertTrue(server.users().isEmpty());
    }

    @Test
    public void anEmptyNumberOrOneThatIsNotTenDigitsIsNotSent() {
        Login login = start(Login.class, new Intent(app(), Login.class));
        click(login, R.id.activity_login_getlogin_fab);
        // Empty input is reported by a toast, while the nine-digit number below gets an alert
        // dialog, so the two checks read different Robolectric shadows.
        assertEquals(login.getString(R.string.validate_email), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.activity_login_email_et)).setText("900000000");
        click(login, R.id.activity_login_getlogin_fab);
        assertEquals(login.getString(R.string.validate_phone_number),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No started activity shows that nothing moved the user onward.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aReplyThatIsNotJsonShowsAnError() {
        Login login = start(Login.class, new Intent(app(), Login.class));
        ((EditText) login.findViewById(R.id.activity_login_email_et)).setText("9000000001");
        // With the base URL pointed at the server's uploads path, the login request gets a reply
        // that is not JSON, and the screen must turn that into the generic error toast.
        RestBase.BASE_URL = server.baseUrl() + "uploads/";
        click(login, R.id.activity_login_getlogin_fab);
        waitFor("the error", () -> login.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aWrongCodeIsRefused() {
        registerUser("Ravi", "9000000001");
        VerifyOTP verify = loginAs("9000000001");
        ((EditText) verify.findViewById(R.id.vop_username_tie)).setText("0" + server.lastOtp("9000000001"));
        click(verify, R.id.vop_submit_btn);

        // The latest dialog is the "Loading..." one until the reply has been handled.
        waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Invalid one-time code".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertFalse(session().IsLogin());
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void resendWorksOnlyAfterTheCountdownAndTheNewCodeSignsIn() {
        registerUser("Ravi", "9000000001");
        VerifyOTP verify = loginAs("9000000001");
        String first = server.lastOtp("9000000001");
        // Tapped while the countdown runs, resend must not ask the server for a new code, so the
        // code is unchanged right after.
        click(verify, R.id.vop_resend_tv);
        assertEquals(first, server.lastOtp("9000000001"));

        endCountdown(verify);
        click(verify, R.id.vop_resend_tv);
        // The resend reply arrives asynchronously, so the test polls until the server holds a
        // different code.
        waitFor("a new code", () -> !first.equals(server.lastOtp("9000000001")));
        ((EditText) verify.findViewById(R.id.vop_username_tie)).setText(server.lastOtp("9000000001"));
        click(verify, R.id.vop_submit_btn);
        next(verify, Welcome.class);
        assertTrue(session().IsLogin());
    }

    @Test
    public void reportToAdminSendsTheMessageWithThePhoneNumber() {
        registerUser("Ravi", "9000000001");
        VerifyOTP verify = loginAs("9000000001");
        endCountdown(verify);
        click(verify, R.id.vop_report_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first tap with the text field empty only shows the validation toast; the same dialog
        // is then filled in and tapped again.
        dialog.findViewById(R.id.dialog_report_ok_tv).performClick();
        assertEquals(verify.getString(R.string.validate_report), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.dialog_report_et)).setText("No SMS arrives");
        dialog.findViewById(R.id.dialog_report_ok_tv).performClick();
        waitFor("the report", () -> !server.adminMessages().isEmpty());
        // The report carries the number typed on the login screen along with the message.
        assertEquals("9000000001", server.adminMessages().get(0).get("phonenumber"));
        assertEquals("No SMS arrives", server.adminMessages().get(0).get("message"));
    }

    @Test
    public void languageSwitchBringsLoginBackInTeluguAndTheLoginCarriesIt() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        Login login = start(Login.class, new Intent(app(), Login.class));
        ((SwitchCompat) login.findViewById(R.id.content_toggle_lan_switch)).setChecked(false);

        Login again = next(login, Login.class);
        assertTrue(login.isFinishing());
        assertEquals("te", session().getLanguage());
        assertEquals("లాగిన్", ((TextView) again.findViewById(R.id.activity_login_getlogin_btn)).getText().toString());
        // The restarted screen's switch reflects the saved Telugu choice.
        assertFalse(((SwitchCompat) again.findViewById(R.id.content_toggle_lan_switch)).isChecked());
        ((EditText) again.findViewById(R.id.activity_login_email_et)).setText("9000000001");
        click(again, R.id.activity_login_getlogin_fab);
        next(again, VerifyOTP.class);
        // The server's record for the user now says Telugu, so the login request carried the
        // chosen language.
        assertEquals("te", ravi.language);
    }

    /**
     * Starts a fresh login screen, submits the number and returns the code screen; the number must
     * already be registered, or sign-up opens instead.
     */
    private VerifyOTP loginAs(String phone) {
        Login login = start(Login.class, new Intent(app(), Login.class));
        ((EditText) login.findViewById(R.id.activity_login_email_et)).setText(phone);
        click(login, R.id.activity_login_getlogin_fab);
        return next(login, VerifyOTP.class);
    }

    /** Skips most of the 30 s count: the timer shows the resend label when seconds reaches 0. */
    private static void endCountdown(VerifyOTP verify) {
        // The visible report link is the signal used here that the countdown has reached its end.
        verify.seconds = 1;
        waitFor("the end of the countdown", () -> verify.findViewById(R.id.vop_report_tv).getVisibility() == View.VISIBLE);
    }
}
