/*
 * Robolectric tests for the post details screen, run against the local news server. Each test
 * signs a user in, creates a post with PostTestBase's post helper, and opens the screen the way a
 * feed row does. Each then checks the shown fields, the media controls, the intents and dialogs
 * that taps produce, and the state the server records afterwards. The tests share no data with one
 * another; each one builds its own users and posts.
 */
package com.mv.manyamvoice.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mv.manyamvoice.R;
import com.mv.manyamvoice.sidemenu.Welcome;

import cn.jzvd.JZVideoPlayerStandard;
import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

public class PostDetailsTest extends PostTestBase {

    @Test
    public void aRowOpensTheImagePostWithItsPagerAndAuthor() {
        signIn("Ravi", "9000000001");
        NewsServer.User sita = registerUser("Sita", "9000000002");
        // Files go in as pairs of part name and file name; the two media_array parts make a
        // two-image post.
        post(sita.id, "title=Rain in Araku&description=Heavy rain today", "media_array0", "a.png", "media_array1", "b.png");
        OtherUserNewsActivity list = start(OtherUserNewsActivity.class, new Intent(app(), OtherUserNewsActivity.class)
                .putExtra("userID", sita.id).putExtra("userName", "Sita").putExtra("userPic", ""));
        // Tapping the first row of Sita's list should start the details screen for her only post.
        row(list.findViewById(R.id.other_user_rv), 0).performClick();

        IndividuvalPostDetails d = next(list, IndividuvalPostDetails.class);
        waitFor("details", () -> text(d, R.id.content_ind_post_det_title_tv).equals("Rain in Araku"));
        assertEquals("Heavy rain today", text(d, R.id.content_ind_post_det_des_tv));
        // The date is compared with the value the server stored, so the test does not depend on
        // the clock.
        assertEquals(server.posts().get(0).postdate, text(d, R.id.content_ind_post_det_date_tv));
        assertEquals("1", text(d, R.id.content_ind_post_det_views_tv));
        // The post helper always sends category=1, which the screen shows as Politics.
        assertEquals("Politics", text(d, R.id.content_ind_post_det_cat_tv));
        assertEquals("Sita", text(d, R.id.content_ind_post_useraname_tv));
        assertEquals("Likes(0)", text(d, R.id.content_ind_post_det_like_tv));
        assertEquals("Comments(0)", text(d, R.id.content_ind_post_det_comment_tv));
        assertEquals(View.GONE, d.findViewById(R.id.news_delete_rl).getVisibility());
        ViewPager pager = d.findViewById(R.id.image_viewpager);
        // Two images give two pager pages and two tab dots.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((TabLayout) d.findViewById(R.id.image_tab)).getTabCount());

        // Tapping a banner opens a full-screen dialog that pages through the same two images.
        pager.getChildAt(0).findViewById(R.id.row_banner_iv).performClick();
        ViewPager full = ShadowDialog.getLatestDialog().findViewById(R.id.post_details_image_view_pager);
        assertEquals(2, full.getAdapter().getCount());
    }

    @Test
    public void videoYoutubeAndAudioPostsShowTheirMedia() {
        NewsServer.User me = signIn("Ravi", "9000000001");
        // type=2 marks a video post, with media as the clip and image as its thumbnail.
        IndividuvalPostDetails video = open(post(me.id, "title=Festival&type=2", "media", "v.mp4", "image", "t.png"));
        JZVideoPlayerStandard player = video.findViewById(R.id.videoplayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        // Only the end of the URL is checked, because the stored name ends with an underscore and
        // the uploaded file name.
        assertTrue(player.getCurrentUrl().toString().endsWith("_v.mp4"));

        IndividuvalPostDetails youtube = open(post(me.id, "title=Match&type=3&youtubeUrl=https://youtu.be/abc123"));
        waitFor("thumbnail", () -> youtube.findViewById(R.id.post_youtube_thumbnail_icon).getVisibility() == View.VISIBLE);
        click(youtube, R.id.post_youtube_thumbnail_icon);
        // The short youtu.be link must come out in the watch?v= form.
        assertEquals("https://www.youtube.com/watch?v=abc123", shadowOf(youtube).getNextStartedActivity().getDataString());

        // type=0 with an audiofile part makes an audio post; audioduration is shown as sent.
        IndividuvalPostDetails audio = open(post(me.id, "title=Song&type=0&audioduration=00:07", "audiofile", "s.mp3"));
        assertEquals(View.VISIBLE, audio.findViewById(R.id.content_ind_post_det_voice_ll).getVisibility());
        assertEquals("00:07", text(audio, R.id.content_ind_post_det_voice_time_tv));
        assertEquals(View.GONE, audio.findViewById(R.id.image_rl).getVisibility());
        // ShadowMediaPlayer fails on a data source it has no MediaInfo for, so the file is
        // registered with 7000 ms, matching 00:07, and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.audio_file), new ShadowMediaPlayer.MediaInfo(7000, 0));
        click(audio, R.id.content_ind_post_det_voice_ll);
        AlertDialog playing = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(playing.isShowing());
        playing.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismiss runs on the main looper, so the looper must go idle before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(playing.isShowing());
    }

    @Test
    public void aYoutubeLinkWithMoreParametersPlaysItsOwnVideo() {
        NewsServer.User me = signIn("Ravi", "9000000001");
        // One link carries a time parameter and the other a share query; both must play the bare
        // video id.
        for (String link : new String[]{"https://www.youtube.com/watch?v=abc123&t=42s", "https://youtu.be/abc123?si=Xy7"}) {
            // addPost sends only these fields, without the post helper's defaults, and the newest
            // post is the last in server.posts().
            addPost("uid=" + me.id, "title=Match", "type=3", "youtubeUrl=" + link);
            List<NewsServer.Post> posts = server.posts();
            IndividuvalPostDetails d = open(posts.get(posts.size() - 1).id);
            waitFor("thumbnail", () -> d.findViewById(R.id.post_youtube_thumbnail_icon).getVisibility() == View.VISIBLE);
            click(d, R.id.post_youtube_thumbnail_icon);
            // The link is used as the assertion message, so a failure names the case that broke.
            assertEquals(link, "https://www.youtube.com/watch?v=abc123", shadowOf(d).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void likeThenUnlikeChangesTheCountOnTheServer() {
        NewsServer.User me = signIn("Ravi", "9000000001");
        IndividuvalPostDetails d = open(post(registerUser("Sita", "9000000002").id, "title=Roads"));
        // The like is made by tapping the count text and undone by tapping the surrounding layout,
        // so both routes are covered.
        click(d, R.id.content_ind_post_det_like_tv);
        waitFor("liked", () -> text(d, R.id.content_ind_post_det_like_tv).equals("Likes(1)"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.post_likeorunlike_selected_iv).getVisibility());
        assertTrue(server.posts().get(0).likedBy.contains(me.id));
        // The count's background switches between the like and unlike drawables.
        assertEquals(R.drawable.roundercorner_like, background(d.findViewById(R.id.content_ind_post_det_like_tv)));

        click(d, R.id.post_likeorunlike_ll);
        waitFor("unliked", () -> text(d, R.id.content_ind_post_det_like_tv).equals("Likes(0)"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.post_likeorunlike_iv).getVisibility());
        assertEquals(R.drawable.roundercorner_unlike, background(d.findViewById(R.id.content_ind_post_det_like_tv)));
    }

    @Test
    public void returningRefreshesTheCountsAndTheAudioSeekBarStillWorks() {
        NewsServer.User me = signIn("Ravi", "9000000001");
        String id = post(me.id, "title=Song&audioduration=00:07", "audiofile", "s.mp3");
        // The controller is kept so the test can drive the lifecycle, which open() does not allow.
        ActivityController<IndividuvalPostDetails> c = Robolectric.buildActivity(IndividuvalPostDetails.class,
                new Intent(app(), IndividuvalPostDetails.class).putExtra("back", "0").putExtra("id", id)).setup();
        IndividuvalPostDetails d = c.get();
        waitFor("details", () -> text(d, R.id.content_ind_post_det_like_tv).equals("Likes(0)"));
        // Sita likes the post on the server behind the screen's back; only a reload can show it.
        serverPost("postlike", "newsid=" + id + "&uid=" + registerUser("Sita", "9000000002").id);

        // A full leave-and-return cycle; the counts must reload on the way back.
        c.pause().stop().restart().start().resume();
        waitFor("refreshed", () -> text(d, R.id.content_ind_post_det_like_tv).equals("Likes(1)"));
        assertEquals("2", text(d, R.id.content_ind_post_det_views_tv));
        // There is no assertion here, so the test only checks that touching the seek bar after the
        // reload does not throw.
        d.findViewById(R.id.seek_bar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void ownerDeletesThePostOnlyAfterConfirming() {
        NewsServer.User me = signIn("Ravi", "9000000001");
        IndividuvalPostDetails d = open(post(me.id, "title=Old news"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.news_delete_rl).getVisibility());

        // The first attempt is cancelled with the negative button, and the post must survive it.
        click(d, R.id.news_delete_rl);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.posts().size());

        click(d, R.id.news_delete_rl);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server list must be empty and the success message must be showing before its button
        // is pressed.
        waitFor("deleted", () -> server.posts().isEmpty()
                && "The news has been deleted".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog leads to the Welcome screen.
        next(d, Welcome.class);
    }

    @Test
    public void ownerEditOpensTheUpdateScreenFilledWithThePost() {
        NewsServer.User me = signIn("Ravi", "9000000001");
        IndividuvalPostDetails d = open(post(me.id, "title=Bridge opened&description=The new bridge is open"));
        click(d, R.id.news_edit_rl);
        UpdatePostActivity edit = next(d, UpdatePostActivity.class);
        assertEquals("Bridge opened", ((EditText) edit.findViewById(R.id.add_post_headline_et)).getText().toString());
        assertEquals("The new bridge is open", ((EditText) edit.findViewById(R.id.add_post_news_et)).getText().toString());
        // The editor must stay open once it has been filled from the post.
        assertFalse(edit.isFinishing());
    }
}
