/*
 * Turns incoming Firebase data messages into alerts for the user. onMessageReceived parses the
 * JSON in the "body" entry and reads the outer type, alertmsg and message. It then routes by type:
 * "1" and "2" become system notifications, and "5" becomes either a notification plus data saved
 * in the session, or a popup shown on Welcome. generateNotification picks the build path by
 * Android version: setNormalNotification before O, and the static generateOreoNotification, with a
 * channel, from O onward. Both paths give the same tap target for each type: a back stack built
 * from Welcome that opens IndividuvalPostDetails for "1", Welcome for "5" and CommentsActivity for
 * "2".
 */
package com.mv.manyamvoice.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.home.CommentsActivity;
import com.mv.manyamvoice.home.IndividuvalPostDetails;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;

import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class NotificationMessageService extends FirebaseMessagingService {

    private static final String TAG = "NotificationMessageSer";

        /**
         * Fields hold the values parsed from the latest message; the type-5 popup runnable reads
         * alertmsg and message from here when it runs on the main thread.
         */
        String type = "";
    String alertmsg = "";
    String message = "";
    String notification_type = "";
    String news_id = "";
    String sender_id = "";
    String receiver_id = "";
    String headerMsg = "";
    SessionManager sm;

    public NotificationMessageService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {



        // A SessionManager is made for each message from the application context; only type 5
        // (saving popup data) and type 2 (comparing the user id with the sender) use it.
        sm = new SessionManager(getApplicationContext());

            Map<String, String> data = remoteMessage.getData();

            Set<Map.Entry<String, String>> entries = data.entrySet();

            for (Map.Entry<String, String> entry : entries) {

            }
            try {
                // The "body" entry is a JSON string; if it is absent, data.get returns null and
                // toString throws, which the catch below handles, so the message is dropped.
                JSONObject dataobj = new JSONObject(data.get("body").toString());
                Log.e(TAG, "onMessageReceived: "+data.get("body"));
                type = dataobj.optString("type");
                alertmsg = dataobj.optString("alertmsg");
                // The millisecond clock is appended, so "Hi" becomes "Hi- " followed by that
                // number; types 5 and 2 replace this value with the nested object's message before
                // using it.
                message = dataobj.optString("message")+"- "+System.currentTimeMillis();

                // For type 1 the message text is parsed again as a nested JSON object whose fields
                // replace the outer ones; the header comes from city_notification, and the nested
                // message is the notification text.
                if (type.equals("1")) {

                    dataobj = new JSONObject(message);
                    message = dataobj.optString("message");
                    notification_type = dataobj.optString("notification_type");
                    news_id = dataobj.optString("news_id");
                    sender_id = dataobj.optString("sender_id");
                    receiver_id = dataobj.optString("receiver_id");
                    headerMsg = getApplicationContext().getString(R.string.city_notification);
                    generateNotification(type, message, news_id, headerMsg,"");

                }else if (type.equals("5")) {

                    // For type 5 the outer "message" must be a JSON object; if it is missing,
                    // optJSONObject returns null, the next line throws, and the catch below ends
                    // the call with nothing shown.
                    dataobj = dataobj.optJSONObject("message");
                    message = dataobj.optString("message");
                    notification_type = dataobj.optString("notification_type");
                    news_id = dataobj.optString("news_id");
                    sender_id = dataobj.optString("sender_id");
                    receiver_id = dataobj.optString("receiver_id");
                    headerMsg = getApplicationContext().getString(R.string.app_name);


                    // When the app is in the background, or no Welcome is there to show it, a
                    // system notification is shown; otherwise the admin popup is posted to the main
                    // thread, because UI work cannot run on the messaging thread.
                    if( AppMethods.isAppIsInBackground(getApplicationContext()) || !Welcome.isInstanciated()) {
                        // The popup data is saved in the session, so Welcome can show it after the
                        // notification is tapped.
                        sm.setStringData("adminmsgpopup", "show");
                        sm.setStringData("admin_alertmessage", alertmsg);
                        sm.setStringData("admin_message", message);
                        // The notification text is alertmsg; the nested message goes in as msg and
                        // is also kept in the session.
                        generateNotification(type, alertmsg, news_id, headerMsg,message);
                    }else{

                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable()
                        {
                            public void run()
                            {
                               AppMethods.showAdmimessagePopup(Welcome.instance(),alertmsg,message);
                            }

                        });
                    }

                }

               else if (type.equals("2")) {

                    // Type 2 follows the same nested-object rule as type 5; it shows alertmsg as
                    // the text, and tapping opens CommentsActivity for news_id.
                    dataobj = dataobj.optJSONObject("message");
                    message = dataobj.optString("message");
                    notification_type = dataobj.optString("notification_type");
                    news_id = dataobj.optString("news_id");
                    sender_id = dataobj.optString("sender_id");
                    receiver_id = dataobj.optString("receiver_id");
                    headerMsg = getApplicationContext().getString(R.string.app_name);


                    // receiver will get the notification but sender will not

                    if(!sm.getuserID().equals(sender_id)) {
                        generateNotification(type, alertmsg, news_id, headerMsg,"");
                    }

                }

            } catch (Exception e) {
                // Any parse error, missing entry or null nested object ends here, so the stack
                // trace is printed and no notification is posted.
                e.printStackTrace();
            }

    }


    /**
     * Before Android O a NotificationCompat notification is posted directly; from O onward the
     * channel-based path is used. Both show message.
     */
    public void generateNotification(String type, String message, String news_id, String title,String msg){


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Notification notification = setNormalNotification(type, message, news_id, title,msg);
            // The id is the current time in milliseconds cast to int, which keeps the low 32 bits;
            // notifications posted in different milliseconds get different ids, so one does not
            // replace another.
            notificationManager.notify((int)System.currentTimeMillis(), notification);
        }else {
            // On O and later, message becomes the body and title becomes the channel name; msg is
            // not passed on.
            generateOreoNotification(this, message, type, title, news_id);
        }
    }

    /**
     * nextInt(8999) returns 0 to 8998, so the result is 1000 to 9998; it serves as the
     * PendingIntent request code, so a different code keeps intents for the same activity from
     * matching an earlier PendingIntent and its extras.
     */
    public int generateRandom(){
        Random random = new Random();
        return random.nextInt(8999) + 1000;
    }


    /**
     * Builds, but does not post, a notification for the path before O; generateNotification posts
     * it.
     */
    public Notification setNormalNotification(String type, String message, String news_id, String title, String msg) {
        PendingIntent pendingIntent = null;
        TaskStackBuilder stackBuilder = null;

        stackBuilder = TaskStackBuilder.create(this);
        // addParentStack adds the parent activities declared for Welcome ahead of the target
        // intent added below, so Back from the opened screen goes through them.
        stackBuilder.addParentStack(Welcome.class);

        if (type.equals("1")) {
            Intent intent = new Intent(this, IndividuvalPostDetails.class);
            intent.putExtra("id", news_id);
            intent.putExtra("back", "1");
            stackBuilder.addNextIntent(intent);
        } else if (type.equals("5")) {
            Intent intent = new Intent(this, Welcome.class);
            stackBuilder.addNextIntent(intent);
        } else if (type.equals("2")) {
            Intent intent = new Intent(this, CommentsActivity.class);
            intent.putExtra("id", news_id);
            intent.putExtra("back", "1");
            stackBuilder.addNextIntent(intent);
        }

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        pendingIntent = stackBuilder.getPendingIntent(generateRandom(), PendingIntent.FLAG_ONE_SHOT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.appicon);//get image
        Notification notification = null;

        if (AppMethods.PhoneVersion() < 21) {

            // Sound and vibration are set on the notification itself, since before O there is no
            // channel to carry them; the pattern {1000, 1000} waits one second and then vibrates
            // for one second.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.notify)
                    .setAutoCancel(true)
                    .setLargeIcon(icon)
                    .setContentIntent(pendingIntent)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setVibrate(new long[]{1000, 1000})
                    .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification))
                    .setContentText(message);
            notification = notificationBuilder.build();
        } else {

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.notify)
                    .setAutoCancel(true)
                    .setLargeIcon(icon)
                    .setContentIntent(pendingIntent)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setVibrate(new long[]{1000, 1000})
                    .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification))
                    .setContentText(message);
            notification = notificationBuilder.build();

        }

        return  notification;
    }

    /**
     * From O onward, builds a channel and posts a notification; on an older version it only
     * prepares the pending intent and posts nothing.
     */
    public static void generateOreoNotification(Context context, String body, String type, String title, String news_id) {
        Log.d(TAG, "generateOreoNotification() called with: context = [" + context + "], extra = [" + body + "], type = [" + type + "]");
        String CHANNEL_ID= null;
        int importance= 0;
        PendingIntent pendingIntent = null;
        TaskStackBuilder stackBuilder = null;

        stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Welcome.class);

        if (type.equals("1")) {
            Intent intent = new Intent(context, IndividuvalPostDetails.class);
            intent.putExtra("id", news_id);
            intent.putExtra("back", "1");
            stackBuilder.addNextIntent(intent);
        } else if (type.equals("5")) {

            Intent intent = new Intent(context, Welcome.class);
            stackBuilder.addNextIntent(intent);
        } else if (type.equals("2")) {
            Intent intent = new Intent(context, CommentsActivity.class);
            intent.putExtra("id", news_id);
            intent.putExtra("back", "1");
            stackBuilder.addNextIntent(intent);
        }

        Random random = new Random();
        // Same range as generateRandom, 1000 to 9998, used as the request code.
        int pendingIntentId = random.nextInt(8999) + 1000;
        pendingIntent = stackBuilder.getPendingIntent(pendingIntentId, PendingIntent.FLAG_ONE_SHOT);
        Bitmap largeIcon= BitmapFactory.decodeResource(context.getResources(),R.mipmap.appicon);

        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // nextInt(6) returns 0 to 5, so the id is 5 to 10; posting with an id that is already
            // showing replaces that notification, so at most six from this path are visible at
            // once.
            int random_id = new Random().nextInt(11 - 5) + 5;
            // The channel id is the message type, so types "1", "2" and "5" each get their own
            // channel, named with the header passed as title.
            CHANNEL_ID = type;// The id of the channel.
            CharSequence name = title;// The user-visible name of the channel.
            importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(ActivityCompat.getColor(context,R.color.colorPrimary));

            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

           // The visible title is always app_name, since title only names the channel;
           // BigTextStyle lets a long body expand in full.
           notification = new Notification.Builder(context, CHANNEL_ID)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(body)
                    .setSmallIcon(R.drawable.notify)
                   .setChannelId(CHANNEL_ID)
                    .setAutoCancel(true)

                    .setStyle(new Notification.BigTextStyle().bigText(body))
                    .setContentIntent(pendingIntent).build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                // The channel is created before notify, because a notification posted to a channel
                // that does not exist yet is not shown; creating an existing id again does not add
                // a second channel.
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationManager.notify(random_id, notification);
        }

    if (body.contains("stop")){

    }}

}
