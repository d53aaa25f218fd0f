/*
 * Receives SMS broadcasts and rebuilds each message from its PDU. When the sender passes the
 * KABURU check, it forwards the message body to listeners in the same process as a local "sms"
 * broadcast with a "message" extra. Exceptions are swallowed at two levels, so a bad intent or
 * sender produces no broadcast and no error.
 */
package com.mv.manyamvoice.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.mv.manyamvoice.utils.AppMethods;

public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = "SmsReceiver";
    LocalBroadcastManager broadcaster;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive: called ");

        // This is set on every receive, before sendResult uses it; calling sendResult from outside
        // before any onReceive would find it null.
        broadcaster = LocalBroadcastManager.getInstance(context);

        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();

        try {

            if (bundle != null) {

                // If the extras have no pdus entry, pdusObj is null, reading its length throws,
                // the outer catch swallows it, and nothing is sent.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");

                SmsMessage[] message = new SmsMessage[pdusObj.length];

                // Each PDU is handled on its own, so a message that arrives in several parts is
                // forwarded as separate broadcasts, one for each matching part.
                for (int i = 0; i < pdusObj.length; i++) {
                    message[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String sender = "";

                    sender = message[i].getDisplayOriginatingAddress();

                    String messageBody = message[i].getDisplayMessageBody();


                    try {
                        Log.e(TAG, "onReceive: senderNum :" + sender);
                        // The inner catch covers a null sender or a failing comparison, so one bad
                        // part does not stop the loop from going on to the next.
                        if (AppMethods.getLastNStringChars(sender, 6).equals("KABURU")) {
                            sendResult(messageBody);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void sendResult(String message) {
        Intent intent = new Intent("sms");
        intent.putExtra("message", message);
        broadcaster.sendBroadcast(intent);
    }
}
