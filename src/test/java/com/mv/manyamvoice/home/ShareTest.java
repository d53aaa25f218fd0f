/*
 * Tests the share button on a post's details screen. Each test creates a post as the signed-in
 * user, opens it, clicks share and inspects the intent wrapped in the ACTION_CHOOSER that the
 * screen started. Storage permissions are granted before every test, and the last test denies
 * write access to see the screen ask for it. Text and YouTube posts share their title and link, an
 * image post shares a stream, and a post with both video and audio first shows a choice dialog.
 */
package com.mv.manyamvoice.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.mv.manyamvoice.R;

import localserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShareTest extends PostTestBase {
    /**
     * The user signed in before each test; its id owns every post the tests create.
     */
    private NewsServer.User me;

    @Before
    public void signInWithStorage() {
        me = signIn("Ravi", "9000000001");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The intent inside the share chooser the screen opened. */
    private static Intent shared(IndividuvalPostDetails d) {
        // The one-element array lets the polling lambda keep the intent it found.
        Intent[] chooser = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees a new start; it
        // is polled because the chooser may start later than the click.
        waitFor("a share", () -> (chooser[0] = shadowOf(d).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void textAndYoutubePostsShareTheirTitleAndLink() {
        String id = post(me.id, "title=Roads repaired");
        IndividuvalPostDetails d = open(id);
        click(d, R.id.content_ind_post_det_share_tv);
        // The shared text is the title, two spaces, the post link ending in the post id, a blank
        // line and a closing line.
        assertEquals("Roads repaired  http://newsportal.example/" + id + "\n\nRead more news in our app.",
                shared(d).getStringExtra(Intent.EXTRA_TEXT));

        String yt = post(me.id, "title=Match&youtubeUrl=https://youtu.be/abc123");
        IndividuvalPostDetails video = open(yt);
        click(video, R.id.content_ind_post_det_share_tv);
        // For a YouTube post the link is followed by a blank line and the video's URL.
        assertTrue(shared(video).getStringExtra(Intent.EXTRA_TEXT).contains(yt + "\n\nhttps://youtu.be/abc123"));
    }

    @Test
    public void anImagePostSharesTheDownloadedPicture() {
        IndividuvalPostDetails d = open(post(me.id, "title=Waterfall", "media_array0", "fall.png"));
        click(d, R.id.content_ind_post_det_share_tv);
        Intent share = shared(d);
        assertEquals("image/*", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void audioWithAVideoOffersTheChoiceAndSharesTheAudio() {
        IndividuvalPostDetails d = open(post(me.id, "title=Festival&type=2&audioduration=00:07",
                "media", "v.mp4", "image", "t.png", "audiofile", "s.mp3"));
        click(d, R.id.content_ind_post_det_share_tv);
        Dialog choice = ShadowDialog.getLatestDialog();
        // Choosing the audio row must share the mp3 file with type audio/mpeg rather than the
        // video.
        choice.findViewById(R.id.dialog_multishare_audio_ll).performClick();
        Intent share = shared(d);
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(file.getPath().endsWith("manyamvoice.mp3"));
        assertEquals("audio/mpeg", share.getType());
    }

    @Test
    public void withoutStoragePermissionItAsksForIt() {
        // Only write access is denied, and it must be the first permission the share requests.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IndividuvalPostDetails d = open(post(me.id, "title=Roads"));
        click(d, R.id.content_ind_post_det_share_tv);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
    }
}
