/*
 * Feeds push messages to the messaging service the way Firebase would. deliver() resolves the
 * MESSAGING_EVENT intent through the manifest, runs the service with the JSON string in the "body"
 * extra, and idles the main looper. Tests then inspect the notifications posted through
 * NotificationManager and the last intent in each one's pending-intent stack, or the alert popup
 * on Welcome. The "type" field chooses the case: 1 opens a post, 2 opens the comments unless the
 * sender is the signed-in user, and 5 is an admin message that notifies, or pops up at once when
 * Welcome is in front. Token refresh must store the new token as the session's device id.
 */
package com.mv.manyamvoice.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.home.CommentsActivity;
import com.mv.manyamvoice.home.IndividuvalPostDetails;
import com.mv.manyamvoice.sidemenu.Welcome;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

/** Push messages as the messaging service receives them (the "body" data entry), and token refresh. */
public class NotificationMessageServiceTest extends AppTestBase {

    @Test
    public void postNotificationOpensThePost() {
        NewsServer.User ravi = signIn("Ravi", "9000000001");
        String id = newsId(serverPost("new_newspost", "uid=" + ravi.id + "&title=Bridge+opened&description=Today"));
        // In a type 1 message, message.message is the notification text and news_id the post that
        // a tap opens.
        deliver("{\"type\":\"1\",\"message\":{\"message\":\"Bridge opened\",\"news_id\":\"" + id + "\",\"sender_id\":\"7\"}}");

        Notification shown = onlyNotification();
        assertEquals("Bridge opened", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        IndividuvalPostDetails post = start(IndividuvalPostDetails.class, opened(shown));
        TextView title = post.findViewById(R.id.content_ind_post_det_title_tv);
        // The title fills in only after the post loads, so the test polls for it.
        waitFor("the post", () -> title.getText().toString().equals("Bridge opened"));
    }

    @Test
    public void commentNotificationOpensTheCommentsButNotForOnesOwnComment() {
        NewsServer.User ravi = signIn("Ravi", "9000000001");
        // The sender_id equals the signed-in user's id, so no notification may appear.
        deliver("{\"type\":\"2\",\"alertmsg\":\"Ravi commented\",\"message\":{\"news_id\":\"3\",\"sender_id\":\"" + ravi.id + "\"}}");
        assertEquals(0, notifications().size());

        deliver("{\"type\":\"2\",\"alertmsg\":\"Sita commented\",\"message\":{\"news_id\":\"3\",\"sender_id\":\"99\"}}");
        Intent intent = opened(onlyNotification());
        assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
        // news_id is passed on to the comments screen as its "id" extra.
        assertEquals("3", intent.getStringExtra("id"));
    }

    @Test
    public void adminMessageInBackgroundOpensWelcomeWithThePopup() {
        signIn("Ravi", "9000000001");
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list makes the app appear not to be running in front, so the message
        // must become a notification.
        shadowOf(am).setProcesses(Collections.emptyList());
        deliver("{\"type\":\"5\",\"alertmsg\":\"Notice\",\"message\":{\"message\":\"Office closed on Monday\"}}");

        start(Welcome.class, opened(onlyNotification()));
        assertPopup("Office closed on Monday");
    }

    @Test
    public void adminMessageWithNoWelcomeLeftOpensWelcomeWithThePopup() {
        signIn("Ravi", "9000000001");
        // Welcome is set up and destroyed, so no Welcome instance remains when the message
        // arrives.
        Robolectric.buildActivity(Welcome.class, new Intent(app(), Welcome.class)).setup().destroy();
        deliver("{\"type\":\"5\",\"alertmsg\":\"Notice\",\"message\":{\"message\":\"Office closed on Monday\"}}");

        start(Welcome.class, opened(onlyNotification()));
        assertPopup("Office closed on Monday");
    }

    @Test
    public void adminMessageWithWelcomeInFrontShowsThePopupAtOnce() {
        signIn("Ravi", "9000000001");
        start(Welcome.class, new Intent(app(), Welcome.class));
        deliver("{\"type\":\"5\",\"alertmsg\":\"Notice\",\"message\":{\"message\":\"Roads closed\"}}");

        // With Welcome in front the popup appears directly and no notification is posted.
        assertEquals(0, notifications().size());
        assertPopup("Roads closed");
    }

    @Test
    public void tokenRefreshKeepsTheNewTokenAsTheDeviceId() {
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app().getPackageName());
        assertEquals(NotificationInstanceIDService.class.getName(),
                app().getPackageManager().resolveService(event, 0).serviceInfo.name);
        // create then startCommand runs the service as the system would for a token refresh.
        Robolectric.buildService(NotificationInstanceIDService.class, event).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), session().getDeviceID());
    }

    private NewsServer.User signIn(String name, String phone) {
        NewsServer.User user = registerUser(name, phone);
        session().setuserID(user.id);
        session().LoggedIn();
        return user;
    }

    private static String newsId(String reply) {
        // Keeps only the digits after the "newsid" key, quoted or not: a reply containing
        // "newsid":"12" gives "12". With no match, replaceAll returns the reply unchanged.
        return reply.replaceAll(".*\"newsid\"\\s*:\\s*\"?(\\d+).*", "$1");
    }

    /** Firebase hands a message to the service that the manifest names for MESSAGING_EVENT. */
    private static void deliver(String body) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName())
                .putExtra("body", body);
        // The assertion checks that the manifest routes this action to the service before it is
        // run.
        assertEquals(NotificationMessageService.class.getName(),
                app().getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(NotificationMessageService.class, event).create().startCommand(0, 1);
        // Idling lets anything the service posted to the main thread happen before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Notification onlyNotification() {
        assertEquals(1, notifications().size());
        return notifications().get(0);
    }

    /** The screen a tap on the notification opens (the last of its task stack). */
    private static Intent opened(Notification notification) {
        // getSavedIntents returns the intents the pending intent starts; the last one is the
        // screen left on top.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    private static void assertPopup(String message) {
        // The popup may be shown from a queued task, so the looper is idled before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        assertEquals(message, shadowOf(popup).getMessage().toString());
    }
}
