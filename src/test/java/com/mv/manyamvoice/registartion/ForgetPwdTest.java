/*
 * Drives the forgotten-password screen, reached from the login screen's link, against the local
 * test server. A registered number gets a fresh one-time code, and that code then completes the
 * normal login path to Welcome. An empty, blank or unregistered number leaves the screen open with
 * a message instead.
 */
package com.mv.manyamvoice.registartion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.sidemenu.Welcome;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetPwdTest extends AppTestBase {

    /**
     * Kept by open() so the first test can type into the login screen again once the
     * forgotten-password screen has finished and control is back there.
     */
    private Login login;

    private ForgetPwd open() {
        login = start(Login.class, new Intent(app(), Login.class));
        click(login, R.id.activity_login_forgetpwd);
        return next(login, ForgetPwd.class);
    }

    @Test
    public void registeredNumberGetsANewCodeThatLogsIn() {
        registerUser("Ravi", "9000000001");
        // This is the code the server holds from registration; the later assertNotEquals proves
        // the request issued a new code rather than reusing this one.
        String before = server.lastOtp("9000000001");
        ForgetPwd forget = open();
        ((EditText) forget.findViewById(R.id.activity_forgotpwd_email_et)).setText("9000000001");
        click(forget, R.id.activity_forgotpwd_send);

        // The screen finishes only after the server reply is handled, so waiting on isFinishing
        // also waits for the toast checked next.
        waitFor("the reply", forget::isFinishing);
        assertEquals("A one-time code has been sent to 9000000001, use it to log in", ShadowToast.getTextOfLatestToast());
        String code = server.lastOtp("9000000001");
        assertNotEquals(before, code);
        ((EditText) login.findViewById(R.id.activity_login_email_et)).setText("9000000001");
        click(login, R.id.activity_login_getlogin_fab);
        VerifyOTP verify = next(login, VerifyOTP.class);
        ((EditText) verify.findViewById(R.id.vop_username_tie)).setText(code);
        click(verify, R.id.vop_submit_btn);
        next(verify, Welcome.class);
        assertTrue(session().IsLogin());
    }

    @Test
    public void unknownOrEmptyNumberKeepsTheScreenOpen() {
        ForgetPwd forget = open();
        click(forget, R.id.activity_forgotpwd_send);
        assertEquals(forget.getString(R.string.validate_email), ShadowToast.getTextOfLatestToast());
        ((EditText) forget.findViewById(R.id.activity_forgotpwd_email_et)).setText("   ");
        // Clears the earlier toast so the next assertion can only pass if the blank input produces
        // its own message, not the one already shown.
        ShadowToast.reset();
        click(forget, R.id.activity_forgotpwd_send);
        assertEquals(forget.getString(R.string.validate_email), ShadowToast.getTextOfLatestToast());

        ((EditText) forget.findViewById(R.id.activity_forgotpwd_email_et)).setText("9000000077");
        click(forget, R.id.activity_forgotpwd_send);
        waitFor("the reply", () -> "This number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike the success path, an unknown number must not close the screen.
        assertFalse(forget.isFinishing());
    }
}
