package com.mv.manyamvoice.registartion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.EditText;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetPwdTest extends AppTestBase {

    private ForgetPwd open() {
        Login login = start(Login.class, new Intent(app(), Login.class));
        click(login, R.id.activity_login_forgetpwd);
        return next(login, ForgetPwd.class);
    }

    @Test
    public void registeredNumberGetsANewCodeAndTheScreenCloses() {
        registerUser("Ravi", "9000000001");
        String before = server.lastOtp("9000000001");
        ForgetPwd forget = open();
        ((EditText) forget.findViewById(R.id.activity_forgotpwd_email_et)).setText("9000000001");
        click(forget, R.id.activity_forgotpwd_send);

        waitFor("the reply", forget::isFinishing);
        assertEquals("A one-time code has been sent to 9000000001, use it to log in", ShadowToast.getTextOfLatestToast());
        assertNotEquals(before, server.lastOtp("9000000001"));
    }

    @Test
    public void unknownOrEmptyNumberKeepsTheScreenOpen() {
        ForgetPwd forget = open();
        click(forget, R.id.activity_forgotpwd_send);
        assertEquals(forget.getString(R.string.validate_email), ShadowToast.getTextOfLatestToast());

        ((EditText) forget.findViewById(R.id.activity_forgotpwd_email_et)).setText("9000000077");
        click(forget, R.id.activity_forgotpwd_send);
        waitFor("the reply", () -> "This number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
    }
}
