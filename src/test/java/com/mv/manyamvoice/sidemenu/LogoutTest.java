/*
 * Signs a user in through the session directly, opens Welcome, and uses the drawer's logout entry
 * twice. The confirmation's negative button must leave the session logged in. The positive one
 * must open Login, clear the login flag and user id, and mark the user inactive on the test
 * server.
 */
package com.mv.manyamvoice.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.registartion.Login;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LogoutTest extends AppTestBase {

    @Test
    public void logoutFromTheDrawerTellsTheServerClearsTheSessionAndShowsLogin() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        session().setuserID(ravi.id);
        session().LoggedIn();
        Welcome welcome = start(Welcome.class, new Intent(app(), Welcome.class));

        click(welcome, R.id.home_nav_logout_ll);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Checked right after the negative click, so a declined dialog leaves the session as it
        // was.
        assertTrue(session().IsLogin());

        click(welcome, R.id.home_nav_logout_ll);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(welcome, Login.class);
        assertFalse(session().IsLogin());
        assertEquals("", session().getuserID());
        // ravi is the test server's record of the user, so "0" here shows the logout request
        // reached the server.
        assertEquals("0", ravi.active);
    }
}
