package com.mv.manyamvoice.registartion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.sidemenu.Welcome;

import localserver.NewsServer;

import org.junit.Test;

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
}
