/*
 * Takes a registered number up to the OTP screen, then broadcasts a hand-built SMS and reads the
 * code field. receiveSms assembles a GSM SMS-DELIVER PDU with an alphanumeric sender. It sends the
 * PDU as SMS_RECEIVED with the 3gpp format extra and runs the main looper, so the receiver acts
 * before any assertion. When the sender matches, the code the test server issued must fill the
 * field and complete sign-in; from another sender the field stays empty.
 */
package com.mv.manyamvoice.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.internal.telephony.GsmAlphabet;
import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.registartion.Login;
import com.mv.manyamvoice.registartion.VerifyOTP;
import com.mv.manyamvoice.sidemenu.Welcome;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The OTP SMS, delivered as Android delivers it, fills the code on the OTP screen. */
public class SmsReceiverTest extends AppTestBase {

    @Test
    public void smsFromTheAppsSenderFillsTheCodeAndSignsIn() throws Exception {
        VerifyOTP verify = otpScreen();
        // The body starts with the code the server issued for this number during otpScreen.
        receiveSms("VM-KABURU", server.lastOtp("9000000001") + " is your Manyam Voice code");
        assertEquals(server.lastOtp("9000000001"), text(verify));
        next(verify, Welcome.class);
        assertTrue(session().IsLogin());
    }

    @Test
    public void smsFromAnotherSenderIsIgnored() throws Exception {
        VerifyOTP verify = otpScreen();
        // A code-shaped body from a different sender shows the sender alone decides whether the
        // code is taken.
        receiveSms("VM-BANKOK", "123456 is your bank code");
        assertEquals("", text(verify));
    }

    private VerifyOTP otpScreen() {
        registerUser("Ravi", "9000000001");
        Login login = start(Login.class, new Intent(app(), Login.class));
        ((EditText) login.findViewById(R.id.activity_login_email_et)).setText("9000000001");
        click(login, R.id.activity_login_getlogin_fab);
        return next(login, VerifyOTP.class);
    }

    private static String text(VerifyOTP verify) {
        return ((EditText) verify.findViewById(R.id.vop_username_tie)).getText().toString();
    }

    /** Broadcasts SMS_RECEIVED with one GSM SMS-DELIVER PDU from an alphanumeric sender. */
    private static void receiveSms(String sender, String body) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The packed array's first byte is the character count in septets, followed by the packed
        // bits.
        byte[] from = GsmAlphabet.stringToGsm7BitPacked(sender);
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        // Each GSM character is seven bits and a semi-octet four, rounded up: the nine-character
        // "VM-KABURU" gives (9 * 7 + 3) / 4 = 16.
        pdu.write((from[0] * 7 + 3) / 4); // address length in semi-octets
        pdu.write(0xD0); // alphanumeric address
        // Skips the count byte and writes only the packed sender.
        pdu.write(from, 1, from.length - 1);
        pdu.write(new byte[]{0, 0, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0}, 0, 9); // PID, DCS, time
        byte[] text = GsmAlphabet.stringToGsm7BitPacked(body);
        // Written with its leading septet count, which serves as the user-data length that follows
        // the timestamp.
        pdu.write(text, 0, text.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // Each PDU is read from the "pdus" array and decoded by the "format" extra.
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        app().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
