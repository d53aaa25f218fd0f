package com.mv.manyamvoice.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;

import localserver.NewsServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Signs a user in and makes posts on the server (new_newspost as multipart, with files). */
public abstract class PostTestBase extends AppTestBase {

    /** Registers a user and stores them in the session as signed in. */
    protected NewsServer.User signIn(String name, String phone) {
        NewsServer.User u = registerUser(name, phone);
        signIn(u);
        return u;
    }

    /** new_newspost by uid with the form fields plus files as (part name, file name) pairs; the post id. */
    protected String post(String uid, String form, String... files) {
        List<String> parts = new ArrayList<>(Arrays.asList(
                ("uid=" + uid + "&category=1&state=1&district=1&mandal=1&city=1&language=en&" + form).split("&")));
        for (int i = 0; i < files.length; i += 2) {
            parts.add(files[i] + "=" + files[i + 1]);
        }
        if (!addPost(parts.toArray(new String[0])).contains("success")) throw new AssertionError("not posted: " + form);
        List<NewsServer.Post> all = server.posts();
        return all.get(all.size() - 1).id;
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
}
