package com.mv.manyamvoice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.utils.SessionManager;

import localserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Starts the local news server in-process on a free port and points the app at it; helpers to wait
 * for replies (they arrive on the main looper) and to follow the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The screens that the case opened, closed at its end as Android ends them. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    protected NewsServer server;

    @Before
    public void startServer() {
        server = NewsServer.start(0);
        RestBase.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        // No reply or image load of this test may arrive in the next one: the app has to stay
        // still for a while, as loads outside the request pool (Glide, downloads) end late.
        settle();
        // A screen left open keeps its timers (the OTP countdown) running into the next case.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        opened.clear();
        long still = System.currentTimeMillis(), end = still + 10000;
        while (System.currentTimeMillis() - still < 300 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                still = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        server.stop();
    }

    /** Posts a form straight to the server (to set up data the way another screen would). */
    protected String serverPost(String name, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + name).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return in.hasNext() ? in.next() : "";
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A registered user as signup leaves them (state/district/mandal/village 1). */
    protected NewsServer.User registerUser(String name, String phone) {
        serverPost("signup", "name=" + name + "&phonenumber=" + phone
                + "&state=1&district=1&mandal=1&city=1&language=en&terms=1");
        for (NewsServer.User u : server.users()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        throw new AssertionError("not registered: " + phone);
    }

    /** Stores the user in the session as Login.saveData and VerifyOTP leave it: signed in. */
    protected static void signIn(NewsServer.User u) {
        session().setStringData("user_type", u.type);
        session().setStringData("block_status", u.blocked);
        session().userDetails(u.id, u.name, u.phone, "", u.state, u.district, u.mandal, u.city, "en", "", "1");
        session().LoggedIn();
    }

    /**
     * new_newspost as multipart, as the app sends it. Each part is "name=value"; a value that is a
     * file name (.png, .mp4, .mp3) is sent as that file: a small real PNG, or a few bytes.
     */
    protected String addPost(String... parts) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "new_newspost").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
            OutputStream out = c.getOutputStream();
            for (String p : parts) {
                String[] kv = p.split("=", 2);
                boolean file = kv[1].matches("\\w+\\.(png|mp4|mp3)");
                out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + kv[0] + "\""
                        + (file ? "; filename=\"" + kv[1] + "\"" : "") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(file ? media(kv[1]) : kv[1].getBytes(StandardCharsets.UTF_8));
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write("--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] media(String name) throws Exception {
        if (!name.endsWith(".png")) return ("fake " + name).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SessionManager session() {
        return new SessionManager(app());
    }

    /** Runs the main looper until the condition holds (replies come from the server's thread). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Runs the main looper until no request to the server is in flight and nothing is left to run,
     * as a person waits for the screen to stop changing (replies may start further requests).
     */
    protected static void settle() {
        ThreadPoolExecutor pool;
        try {
            Field client = RestBase.class.getDeclaredField("client");
            client.setAccessible(true);
            pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        int[] quiet = {0};
        waitFor("the app to settle", () -> {
            boolean still = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = still ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Waits until the activity starts another one, then starts that one and returns it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor("a screen after " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " but opened " + started[0].getComponent().getClassName());
        }
        return start(expected, started[0]);
    }

    /** Scrolls back a little, then down to the end, as a person drags the list again. */
    protected static void dragToTheEnd(RecyclerView list) {
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        settle();
    }

    /** The drawable resource that a view's background was made from. */
    protected static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
