/*
 * Checks the login that reads SIM numbers from the phone. Every test starts with the phone-state
 * permission granted and a ready SIM, then installs its own numbers with sims before starting the
 * screen. A registered number in any slot leads to Welcome with the session filled in. Unknown
 * numbers, no active subscription or a denied permission lead to guest login instead. The last
 * test follows the full launch from splash through the permission screen and the SMS permission
 * request.
 */
package com.mv.manyamvoice.registartion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.sidemenu.Welcome;

import localserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.time.Duration;

/** Login with the phone's own SIM numbers, reached from the launcher through the permissions screen. */
public class SetUpNumberTest extends AppTestBase {

    /**
     * Runs before every test; the test that needs a denied permission revokes it itself.
     */
    @Before
    public void phoneWithPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    /**
     * Sets the slot count to the number of arguments, uses the first number as the line-1 number,
     * and gives each slot i an active subscription with id i+1 and slot index i. At least one
     * number is required, since numbers[0] is read.
     */
    private static void sims(String... numbers) {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneCount(numbers.length);
        shadowOf(tm).setLine1Number(numbers[0]);
        SubscriptionInfo[] infos = new SubscriptionInfo[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            infos[i] = SubscriptionInfoBuilder.newBuilder().setId(i + 1).setSimSlotIndex(i).setNumber(numbers[i]).buildSubscriptionInfo();
        }
        shadowOf(app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(infos);
    }

    @Test
    public void singleSimWithARegisteredNumberOpensWelcomeLoggedIn() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        // The SIM number carries the +91 prefix while the user was registered with ten digits, and
        // the test expects the two to match.
        sims("+919000000001");
        SetUpNumberActivity setUp = start(SetUpNumberActivity.class, new Intent(app(), SetUpNumberActivity.class));
        next(setUp, Welcome.class);
        assertTrue(session().IsLogin());
        assertEquals(ravi.id, session().getuserID());
        assertEquals("Ravi", session().getUsername());
    }

    @Test
    public void dualSimLogsInWithEitherNumberAndUnknownNumbersGoToGuestLogin() {
        registerUser("Ravi", "9000000001");
        // The registered number is in the second slot, so the screen has to look past the first.
        sims("+919000000050", "+919000000001");
        SetUpNumberActivity setUp = start(SetUpNumberActivity.class, new Intent(app(), SetUpNumberActivity.class));
        next(setUp, Welcome.class);

        // Logging out lets the same test start the screen again, this time with two unknown
        // numbers.
        session().logoutUser();
        sims("+919000000050", "+919000000051");
        setUp = start(SetUpNumberActivity.class, new Intent(app(), SetUpNumberActivity.class));
        next(setUp, GuestLoginActivity.class);
        assertFalse(session().IsLogin());
    }

    @Test
    public void aSecondSimWithoutANumberKeepsTheFirstOnesNumber() {
        registerUser("Ravi", "9000000001");
        // An empty number in the second slot must not replace the first slot's number.
        sims("+919000000001", "");
        next(start(SetUpNumberActivity.class, new Intent(app(), SetUpNumberActivity.class)), Welcome.class);
        assertTrue(session().IsLogin());
    }

    @Test
    public void withNoNumberToReadTheLoginGoesOnToGuestLogin() {
        // Two SIM slots and no active subscription: the list is null.
        sims("+919000000050", "+919000000051");
        // Replaces the subscriptions that sims just set, leaving only the slot count and line-1
        // number.
        shadowOf(app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(null);
        next(start(SetUpNumberActivity.class, new Intent(app(), SetUpNumberActivity.class)), GuestLoginActivity.class);

        // One SIM, and neither phone permission.
        sims("+919000000001");
        // With the permission denied, the number is not read, so guest login follows.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        next(start(SetUpNumberActivity.class, new Intent(app(), SetUpNumberActivity.class)), GuestLoginActivity.class);
        assertFalse(session().IsLogin());
    }

    @Test
    public void launcherShowsThePermissionScreenThenLoginAsksForSmsAndTheSimNumberLogsIn() {
        registerUser("Ravi", "9000000001");
        sims("+919000000001");
        Splash splash = start(Splash.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        // Moves the main looper three seconds ahead so the splash delay runs out and the next
        // screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PermissionDataActivity info = next(splash, PermissionDataActivity.class);
        // Back is ignored on the permission screen, so it stays open until its OK button is used.
        info.onBackPressed();
        assertFalse(info.isFinishing());
        click(info, R.id.dialog_per_ok_tv);

        Login login = next(info, Login.class);
        // Login asks for SMS reading only, and the request shows up as the system permission
        // activity being started.
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS}, asked.requestedPermissions);
        assertEquals("the system's permission dialog", PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(login).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_SMS);
        // Robolectric does not deliver the result by itself, so the test grants the permission and
        // calls the callback with the recorded request code.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting sends the app through the SIM-number screen and on to Welcome.
        next(next(login, SetUpNumberActivity.class), Welcome.class);
        assertTrue(session().IsLogin());
        // A SIM login is stored as user type 1, with the number in the email field and all four
        // places as 1.
        assertEquals("1", session().getStringData("user_type"));
        assertEquals("9000000001", session().getemailID());
        assertEquals("1/1/1/1", session().getState() + "/" + session().getDistrict() + "/" + session().getMandal() + "/" + session().getCity());
    }
}
