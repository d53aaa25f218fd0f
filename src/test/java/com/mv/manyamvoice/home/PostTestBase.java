package com.mv.manyamvoice.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;

import localserver.NewsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/** Signs a user in and makes posts on the server (new_newspost as multipart, with files). */
public abstract class PostTestBase extends AppTestBase {

    /** Registers a user and stores them in the session as signed in. */
    protected NewsServer.User signIn(String name, String phone) {
        NewsServer.User u = registerUser(name, phone);
        session().setuserID(u.id);
        session().setUsername(name);
        session().setStringData("user_type", "1");
        session().LoggedIn();
        return u;
    }

    /** new_newspost by uid with the form fields plus files as (part name, file name) pairs; the post id. */
    protected String post(String uid, String form, String... files) {
        try {
            String b = "b" + System.nanoTime();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (String kv : ("uid=" + uid + "&category=1&state=1&district=1&mandal=1&city=1&language=en&" + form).split("&")) {
                String[] p = kv.split("=", 2);
                part(body, b, "name=\"" + p[0] + "\"", p[1].getBytes(StandardCharsets.UTF_8));
            }
            for (int i = 0; i < files.length; i += 2) {
                part(body, b, "name=\"" + files[i] + "\"; filename=\"" + files[i + 1] + "\"", png());
            }
            body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "new_newspost").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
            try (OutputStream out = c.getOutputStream()) {
                body.writeTo(out);
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                if (!in.next().contains("success")) throw new AssertionError("not posted: " + form);
            }
            List<NewsServer.Post> all = server.posts();
            return all.get(all.size() - 1).id;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Post details opened as a feed row opens them. */
    protected static IndividuvalPostDetails open(String id) {
        IndividuvalPostDetails d = start(IndividuvalPostDetails.class,
                new Intent(app(), IndividuvalPostDetails.class).putExtra("back", "0").putExtra("id", id));
        waitFor("post details", () -> text(d, R.id.content_ind_post_det_title_tv).length() > 0);
        return d;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row at pos of a list, once the list has that many rows. */
    protected static View row(RecyclerView list, int pos) {
        waitFor("row " + pos, () -> list.getAdapter().getItemCount() > pos && list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void part(ByteArrayOutputStream out, String b, String disposition, byte[] data) throws IOException {
        out.write(("--" + b + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    /** A small real PNG (every uploaded file is one; the app only downloads and shows them). */
    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
