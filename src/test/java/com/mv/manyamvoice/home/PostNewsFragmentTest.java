/*
 * Robolectric tests for the Home feed, run against the local news server. Posts are added straight
 * to the server, a user is signed in, and Welcome is opened. tab() selects a Home tab and returns
 * that tab's PostNewsFragment. Rows are checked in one of two ways: row() binds a detached row
 * view, while shownRow() returns the holder the list has actually laid out. The tests cover row
 * layouts by post type, location filtering per tab, paging, refresh, bad replies, navigation,
 * guest limits, likes and sharing.
 */
package com.mv.manyamvoice.home;

import static com.mv.manyamvoice.sidemenu.WelcomeTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.sidemenu.Home;
import com.mv.manyamvoice.sidemenu.Welcome;

import localserver.NewsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


public class PostNewsFragmentTest extends AppTestBase {

    /** Taps tab i of Home and returns its feed. */
    public static PostNewsFragment tab(Welcome w, int i) {
        // Home sits in Welcome's containerView, and its tab layout holds the five feed tabs.
        Home home = (Home) w.getSupportFragmentManager().findFragmentById(R.id.containerView);
        ((TabLayout) home.getView().findViewById(R.id.tabs)).getTabAt(i).select();
        // Tab selection attaches child fragments through the main looper, so it must go idle
        // before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Every child fragment is cast, so the search only works while Home's children are all
        // feeds; the match is on the type field equal to the tab index.
        for (Fragment f : home.getChildFragmentManager().getFragments())
            if (((PostNewsFragment) f).type == i) return (PostNewsFragment) f;
        throw new AssertionError("no tab " + i);
    }

    /** Binds row i of the feed into a fresh row view, as the list does when it scrolls there. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter a = rv.getAdapter();
        // Always view type 0, and the row is never attached to the list, so
        // findViewHolderForAdapterPosition will not find it.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /**
     * INVISIBLE and GONE both count as hidden.
     */
    static boolean shows(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void feedRowsByTypeInFiveLocationTabs() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        String u = "uid=" + ravi.id;
        // The location fields go one level shallower with each post. state=1 matches the first
        // four posts, district=1 matches three, mandal=1 two and city=1 one. The link is in state
        // 2, and the song has no location.
        addPost(u, "title=Plain text", "type=0", "state=1", "district=1", "mandal=1", "city=1");
        addPost(u, "title=One photo", "type=1", "media_array[0]=a.png", "state=1", "district=1", "mandal=1", "city=2");
        addPost(u, "title=Two photos", "type=1", "media_array[0]=a.png", "media_array[1]=b.png", "state=1", "district=1", "mandal=2");
        addPost(u, "title=A video", "type=2", "media=v.mp4", "image=t.png", "state=1", "district=2");
        addPost(u, "title=A link", "type=3", "youtubeUrl=https://www.youtube.com/watch?v=abc123", "state=2");
        addPost(u, "title=A song", "type=0", "audiofile=s.mp3", "audioduration=00:42");
        // The oldest post, Plain text, is blocked and shows as the last row, 5, because the feed
        // lists the newest first.
        server.posts().get(0).blockNews = "1";
        server.posts().get(1).editedBy = "1";
        signIn(ravi);
        Welcome w = welcome();
        PostNewsFragment all = tab(w, 0);
        settle();
        assertEquals(6, all.posts_rv.getAdapter().getItemCount());
        // Row 0 is the song, the last post added.
        View song = row(all.posts_rv, 0);
        assertTrue(shows(song, R.id.row_post_news_audio_ll));
        assertEquals("00:42", text(song, R.id.row_post_news_audio_time_tv));
        assertTrue(shows(row(all.posts_rv, 1), R.id.row_post_news_youtube_post_rl));
        assertTrue(shows(row(all.posts_rv, 2), R.id.row_post_news_video_post_rl));
        assertTrue(shows(row(all.posts_rv, 3), R.id.row_post_news_multiple_posts_vp));
        View photo = row(all.posts_rv, 4);
        assertTrue(shows(photo, R.id.row_post_news_signal_post_iv));
        assertEquals(w.getString(R.string.edited_by_admin), text(photo, R.id.row_post_news_edited_tv));
        View locked = row(all.posts_rv, 5);
        assertTrue(shows(locked, R.id.row_post_news_locked_rl) && !shows(locked, R.id.row_show_data_ll));
        assertTrue(!shows(song, R.id.row_post_news_edited_tv) && !shows(song, R.id.row_post_news_locked_rl));

        // The two-photo row must be laid out as a real holder before its slider's pager has pages
        // to tap.
        all.posts_rv.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup slider = all.posts_rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.row_post_news_multiple_posts_vp);
        ViewPager pages = (ViewPager) slider.getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        // Server index 2 is the Two photos post, so tapping a page must open its details.
        assertEquals(server.posts().get(2).id, next(w, IndividuvalPostDetails.class).getIntent().getStringExtra("id"));

        for (int t = 1; t <= 4; t++) {
            PostNewsFragment level = tab(w, t);
            // Tab t narrows by one more level, leaving 5 - t rows: 4, 3, 2, then 1 for t = 1 to 4.
            int expected = 5 - t;
            waitFor("tab " + t, () -> level.posts_rv.getAdapter().getItemCount() == expected);
        }
    }

    @Test
    public void youTubeLinksWithMoreParametersShowTheirVideosThumbnail() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        addPost("uid=" + ravi.id, "title=A link", "type=3", "youtubeUrl=https://www.youtube.com/watch?v=abc123&t=42");
        addPost("uid=" + ravi.id, "title=A share", "type=3", "youtubeUrl=https://youtu.be/def456?si=x1");
        signIn(ravi);
        PostNewsFragment all = tab(welcome(), 0);
        waitFor("the feed", () -> all.posts_rv.getAdapter().getItemCount() == 2);
        // The log is cleared so that only thumbnails loaded by the two binds below are counted.
        ShadowLog.clear();
        row(all.posts_rv, 0);
        row(all.posts_rv, 1);
        List<String> loaded = new ArrayList<>();
        // substring(13) drops the 13-character prefix youTubeData: and its space, leaving the URL.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("NewPostNewsAdapter"))
            if (l.msg.startsWith("youTubeData: ")) loaded.add(l.msg.substring(13));
        // Row 0 is the newer share link, so def456 comes first; both thumbnail URLs keep only the
        // video id and drop the extra parameters.
        assertEquals(Arrays.asList("http://img.youtube.com/vi/def456/mqdefault.jpg",
                "http://img.youtube.com/vi/abc123/mqdefault.jpg"), loaded);
    }

    @Test
    public void feedPagesOnScrollAndRefreshesFromTheTop() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        for (int i = 1; i <= 12; i++) addPost("uid=" + ravi.id, "title=News " + i);
        signIn(ravi);
        PostNewsFragment all = tab(welcome(), 0);
        // The first page holds 10 of the 12 posts.
        waitFor("the first page", () -> all.posts_rv.getAdapter().getItemCount() == 10);
        // Scrolling far past the end should request the next page.
        all.posts_rv.scrollBy(0, 100000);
        waitFor("the second page", () -> all.posts_rv.getAdapter().getItemCount() == 12);
        // The oldest post is last, at index 11.
        assertEquals("News 1", all.arrayList.get(11).getTitle());

        addPost("uid=" + ravi.id, "title=Fresh news");
        // A refresh starts over from the first page, so the list drops back to 10 rows with the
        // new post on top.
        all.onRefresh();
        waitFor("the refreshed page", () -> all.arrayList.size() == 10 && !all.mSwipeRefreshLayout.isRefreshing());
        assertEquals("Fresh news", all.arrayList.get(0).getTitle());
    }

    @Test
    public void badPageKeepsTheFeedAndAPostWithoutMediaKeepsThoseAfterIt() throws Exception {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        for (int i = 1; i <= 13; i++) addPost("uid=" + ravi.id, "title=News " + i);
        signIn(ravi);
        PostNewsFragment all = tab(welcome(), 0);
        waitFor("the first page", () -> all.posts_rv.getAdapter().getItemCount() == 10);
        // The next page comes back as a plain error page instead of JSON.
        String base = RestBase.BASE_URL;
        // BASE_URL is static and shared across tests. Pointing it into uploads/ makes the next
        // page return a non-JSON page. It is restored before the asserts, so a failed assert
        // cannot leave it changed for other tests.
        RestBase.BASE_URL = base + "uploads/";
        all.posts_rv.scrollBy(0, 100000);
        settle();
        RestBase.BASE_URL = base;
        assertEquals(View.VISIBLE, all.mSwipeRefreshLayout.getVisibility());
        assertEquals(10, all.posts_rv.getAdapter().getItemCount());

        // The page again, as the server sends it, but its first post has no media_array.
        JSONObject reply = new JSONObject(serverPost("getnews2", "uid=" + ravi.id + "&min=10&max=10&type=0&id="));
        reply.getJSONArray("result").getJSONObject(0).remove("media_array");
        // The reply is handed straight to the fragment's response handler with the same request
        // name the feed uses.
        all.onAsyncHttpResponseGet(reply.toString(), "getnews2", false);
        // 10 + 3 = 13: the post without media is still added, and so are the two after it.
        assertEquals(13, all.posts_rv.getAdapter().getItemCount());
        assertEquals("News 3", all.arrayList.get(10).getTitle());
        // A missing media_array gives an empty banner list, not an error.
        assertEquals(0, all.arrayList.get(10).getBannerlist().size());
        assertEquals("News 1", all.arrayList.get(12).getTitle());
    }

    @Test
    public void rowNameAndCommentsOpenTheirScreens() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        addPost("uid=" + ravi.id, "title=Bridge opened");
        String id = server.posts().get(0).id;
        signIn(ravi);
        Welcome w = welcome();
        PostNewsFragment all = tab(w, 0);
        waitFor("the feed", () -> all.posts_rv.getAdapter().getItemCount() == 1);
        View r = row(all.posts_rv, 0);
        r.performClick();
        Intent details = next(w, IndividuvalPostDetails.class).getIntent();
        assertEquals(id, details.getStringExtra("id"));
        // The feed opens details with back set to "0", the same extra open() in PostTestBase
        // sends.
        assertEquals("0", details.getStringExtra("back"));
        r.findViewById(R.id.row_post_news_user_name_tv).performClick();
        assertEquals(ravi.id, next(w, OtherUserNewsActivity.class).getIntent().getStringExtra("userID"));
        r.findViewById(R.id.row_post_news_comments_tv).performClick();
        assertEquals(id, next(w, CommentsActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void guestGetsNoCommentsAndLockedRowsOpenNothing() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        addPost("uid=" + ravi.id, "title=Bridge opened");
        // The only post is blocked, so its row should ignore the taps below.
        server.posts().get(0).blockNews = "1";
        serverPost("guestLogin", "deviceid=d1&state=1&district=1&mandal=1&city=1&language=en");
        // The guest login added a second user at index 1, and the test signs in as that guest.
        signIn(server.users().get(1));
        Welcome w = welcome();
        PostNewsFragment all = tab(w, 0);
        waitFor("the feed", () -> all.posts_rv.getAdapter().getItemCount() == 1);
        View r = row(all.posts_rv, 0);
        r.performClick();
        r.findViewById(R.id.row_post_news_user_name_tv).performClick();
        r.findViewById(R.id.row_post_news_comments_tv).performClick();
        // None of the three taps starts an activity; the comments tap instead shows the comment
        // error dialog.
        assertEquals(null, shadowOf(w).getNextStartedActivity());
        assertEquals(w.getString(R.string.commet_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Idling first lets the list lay out after a data change, so the returned holder shows the
     * adapter's latest bind.
     */
    private static View shownRow(PostNewsFragment f, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return f.posts_rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void likeAndUnlikeFollowTheServer() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        NewsServer.User sita = registerUser("Sita", "9000000002");
        addPost("uid=" + sita.id, "title=Gone soon");
        addPost("uid=" + sita.id, "title=Bridge opened");
        NewsServer.Post post = server.posts().get(1);
        // Sita likes her own post first, so the count starts at 1 and Ravi's like makes it 2.
        serverPost("postlike", "uid=" + sita.id + "&newsid=" + post.id);
        signIn(ravi);
        PostNewsFragment all = tab(welcome(), 0);
        waitFor("the feed", () -> all.posts_rv.getAdapter().getItemCount() == 2);
        assertEquals("Likes(1)", text(shownRow(all, 0), R.id.row_post_news_like_count_tv));

        shownRow(all, 0).findViewById(R.id.row_post_news_like_ll).performClick();
        waitFor("the like", () -> all.arrayList.get(0).getLikes().equals("2"));
        View liked = shownRow(all, 0);
        assertEquals("Likes(2)", text(liked, R.id.row_post_news_like_count_tv));
        assertTrue(shows(liked, R.id.row_post_news_like_iv) && !shows(liked, R.id.row_post_news_un_like_iv));
        assertEquals(R.drawable.roundercorner_like, background(liked.findViewById(R.id.row_post_news_like_count_tv)));
        assertTrue(post.likedBy.contains(ravi.id));

        liked.findViewById(R.id.row_post_news_like_ll).performClick();
        waitFor("the unlike", () -> all.arrayList.get(0).getLikes().equals("1"));
        assertTrue(shows(shownRow(all, 0), R.id.row_post_news_un_like_iv));
        assertEquals(R.drawable.roundercorner_unlike, background(shownRow(all, 0).findViewById(R.id.row_post_news_like_count_tv)));
        assertTrue(!post.likedBy.contains(ravi.id));

        // The older post, Gone soon, is deleted on the server while row 1 still shows it. Liking
        // that row must be refused with the server's message, and the count must stay at 0.
        serverPost("deleteNews", "uid=" + sita.id + "&news_id=" + server.posts().get(0).id);
        shownRow(all, 1).findViewById(R.id.row_post_news_like_ll).performClick();
        waitFor("the refusal", () -> "News not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", all.arrayList.get(1).getLikes());
    }

    @Test
    public void shareNeedsStorageThenSendsTextOrTheDownloadedFile() throws Exception {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        String u = "uid=" + ravi.id;
        // A photo post whose photo was deleted on the edit screen, which was then left unsaved.
        addPost(u, "title=Photo deleted", "type=1", "media_array[0]=a.png");
        // The first post's only image is removed on the server, so that post has no photo left to
        // share.
        serverPost("delete_newsImage", "imgage_id=" + server.posts().get(0).images.get(0)[0]);
        addPost(u, "title=A photo", "type=1", "media_array[0]=a.png");
        addPost(u, "title=Song and clip", "type=2", "media=v.mp4", "audiofile=s.mp3");
        addPost(u, "title=A song", "type=0", "audiofile=s.mp3");
        addPost(u, "title=A video", "type=2", "media=v.mp4", "image=t.png");
        addPost(u, "title=A link", "type=3", "youtubeUrl=https://youtu.be/abc123");
        addPost(u, "title=Plain text");
        signIn(ravi);
        Welcome w = welcome();
        PostNewsFragment all = tab(w, 0);
        settle();
        // Newest first, rows 0 to 6 are Plain text, A link, A video, A song, Song and clip, A
        // photo and Photo deleted.
        assertEquals(7, all.posts_rv.getAdapter().getItemCount());
        RecyclerView rv = all.posts_rv;
        row(rv, 0).findViewById(R.id.row_post_news_share_tv).performClick();
        // Without storage permission, the first tap only asks for the permission and starts no
        // share.
        assertEquals("only the permission is asked", android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(w).getNextStartedActivity().getAction());
        assertTrue(java.util.Arrays.asList(shadowOf(w).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));

        shadowOf(w.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Server index 6 is the plain text post in row 0.
        String id = server.posts().get(6).id;
        row(rv, 0).findViewById(R.id.row_post_news_share_tv).performClick();
        // A text share is the title, a space, link_3_share, the id, a blank line, then sharepost.
        assertEquals("Plain text " + w.getString(R.string.link_3_share) + id + "\n\n" + w.getString(R.string.sharepost),
                shared(w).getStringExtra(Intent.EXTRA_TEXT));
        row(rv, 1).findViewById(R.id.row_post_news_share_tv).performClick();
        assertTrue(shared(w).getStringExtra(Intent.EXTRA_TEXT).contains("https://youtu.be/abc123"));

        // The downloaded copy holds the server's content for v.mp4 and is shared as kaburu.mp4.
        row(rv, 2).findViewById(R.id.row_post_news_share_tv).performClick();
        assertEquals("fake v.mp4", sharedFile(w, "kaburu.mp4"));
        row(rv, 3).findViewById(R.id.row_post_news_share_tv).performClick();
        assertEquals("fake s.mp3", sharedFile(w, "kaburu.mp3"));
        // A post with both a clip and audio asks which one to share; the video choice shares the
        // mp4.
        row(rv, 4).findViewById(R.id.row_post_news_share_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_multishare_video_image_ll).performClick();
        assertEquals("fake v.mp4", sharedFile(w, "kaburu.mp4"));
        row(rv, 5).findViewById(R.id.row_post_news_share_tv).performClick();
        Intent photo = shared(w);
        assertEquals("image/*", photo.getType());
        // A photo share points into the media store, not to a plain file.
        assertTrue("the watermarked picture in the media store", photo.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .startsWith(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        row(rv, 6).findViewById(R.id.row_post_news_share_tv).performClick();
        // A photo post whose photo is gone falls back to text: two spaces, link_2_post and the id,
        // with no blank line.
        assertEquals("Photo deleted  " + w.getString(R.string.link_2_post) + server.posts().get(0).id + w.getString(R.string.sharepost),
                shared(w).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The item inside the share chooser the activity started next. */
    private static Intent shared(Welcome w) {
        // A one-element array lets the lambda keep the intent it finds.
        Intent[] chooser = new Intent[1];
        // Shares can start only after a download, so the test waits until an activity has been
        // started.
        waitFor("a share", () -> (chooser[0] = shadowOf(w).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String sharedFile(Welcome w, String name) throws Exception {
        android.net.Uri uri = shared(w).getParcelableExtra(Intent.EXTRA_STREAM);
        // The name is checked before the file is read from the local path of the URI.
        assertTrue(uri.getPath().endsWith("/" + name));
        return new String(java.nio.file.Files.readAllBytes(new java.io.File(uri.getPath()).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Reads text from a row view; PostTestBase's text reads it from an activity.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
