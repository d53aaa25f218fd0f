package com.mv.manyamvoice.registartion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.sidemenu.Welcome;

import localserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** Login with the phone's own SIM numbers, and the permissions screen before Login. */
public class SetUpNumberTest extends AppTestBase {

    @Before
    public void phoneWithPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
    }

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
        sims("+919000000050", "+919000000001");
        SetUpNumberActivity setUp = start(SetUpNumberActivity.class, new Intent(app(), SetUpNumberActivity.class));
        next(setUp, Welcome.class);

        session().logoutUser();
        sims("+919000000050", "+919000000051");
        setUp = start(SetUpNumberActivity.class, new Intent(app(), SetUpNumberActivity.class));
        next(setUp, GuestLoginActivity.class);
        assertFalse(session().IsLogin());
    }

    @Test
    public void permissionScreenOkOpensLogin() {
        PermissionDataActivity info = start(PermissionDataActivity.class, new Intent(app(), PermissionDataActivity.class));
        info.onBackPressed();
        assertFalse(info.isFinishing());
        click(info, R.id.dialog_per_ok_tv);
        assertEquals("1", next(info, Login.class).getIntent().getStringExtra("allowPer"));
    }
}
