/*
 * Exercises editing an existing post. Each test first creates the post straight on the local
 * server with a synchronous HTTP client, then opens it through its details screen and the edit
 * button, as a user would reach it. Tests check that fields, images, audio and video are
 * prefilled, change some of them, submit, and read the stored post back from server.posts().
 * Deleting an image or the video acts on the server at once, before any submit. The last test
 * covers the older Updatepost screen, which is given the post's fields as intent extras.
 */
package com.mv.manyamvoice.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.model.ImagesModel;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.mv.manyamvoice.utils.MediaPickerActivity;
import com.mv.manyamvoice.videoPicker.Gallery;
import com.mv.manyamvoice.videoPicker.MultipleVideoSelection;
import com.mv.manyamvoice.videoPicker.MyGalleryVideo;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Editing one's own post from its details screen. */
public class UpdatePostTest extends AddPostTestBase {

    /** Posts news straight to the server, as the add screen would have. */
    NewsServer.Post existing(RequestParams params) {
        // SyncHttpClient runs the request on the calling thread, so the post exists on the server
        // when this returns; a failure reply throws from the handler and fails the test.
        new SyncHttpClient().post(server.baseUrl() + "new_newspost", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                throw new AssertionError(body);
            }
        });
        // The new post is taken as the last one the server holds; each test creates only one,
        // which is why later checks read index 0.
        return server.posts().get(server.posts().size() - 1);
    }

    /**
     * Fixed values that the save checks compare against: category 4, expiry 2030-01-15 and place
     * ids 1/2/3/5 for state, district, mandal and city.
     */
    RequestParams news(NewsServer.User u, String type) {
        RequestParams p = new RequestParams();
        p.put("uid", u.id);
        p.put("title", "Bridge work starts");
        p.put("description", "Work on the bridge starts on Monday.");
        p.put("category", "4");
        p.put("type", type);
        p.put("expdate", "2030-01-15");
        p.put("state", "1");
        p.put("district", "2");
        p.put("mandal", "3");
        p.put("city", "5");
        return p;
    }

    /** The post's details screen, then its edit button. */
    static UpdatePostActivity edit(NewsServer.Post post) {
        IndividuvalPostDetails details = start(IndividuvalPostDetails.class,
                new Intent(app(), IndividuvalPostDetails.class).putExtra("id", post.id).putExtra("back", "0"));
        // Waiting for the edit button to become visible also means the post's details have loaded.
        waitFor("the post's details", () -> details.findViewById(R.id.news_edit_rl).getVisibility() == View.VISIBLE);
        click(details, R.id.news_edit_rl);
        UpdatePostActivity up = next(details, UpdatePostActivity.class);
        // The category spinner is read only after catID is filled, otherwise its selection could
        // not yet match the post.
        waitFor("categories", () -> !up.catID.isEmpty());
        return up;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fieldsImagesAndAudioArePrefilledAndChangesAreSaved() throws Exception {
        NewsServer.User ravi = signIn("Ravi", "9000000001");
        RequestParams p = news(ravi, "1");
        p.put("media_array[0]", png("one.png", Color.RED));
        p.put("media_array[1]", png("two.png", Color.BLUE));
        p.put("audiofile", bytes("voice.m4a", 900));
        p.put("audioduration", "00:12");
        NewsServer.Post post = existing(p);
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, png("three.png", Color.GREEN), "image/png");

        UpdatePostActivity up = edit(post);
        assertEquals("Bridge work starts", text(up, R.id.add_post_headline_et));
        assertEquals("Work on the bridge starts on Monday.", text(up, R.id.add_post_news_et));
        // The stored expiry 2030-01-15 is shown month first, as 01/15/2030.
        assertEquals("01/15/2030", text(up, R.id.add_post_date_tv));
        assertEquals("00:12", text(up, R.id.add_post_record_time_tv));
        assertEquals(View.VISIBLE, up.findViewById(R.id.add_post_record_rl).getVisibility());
        // Category id "4" from news() appears as "Health" in the spinner.
        assertEquals("Health", up.add_post_category_sp.getSelectedItem());
        RecyclerView strip = up.findViewById(R.id.add_post_images_rv);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Two stored images give 3 strip items, the same one-extra count that arrayList shows in
        // the other tests.
        assertEquals(3, strip.getAdapter().getItemCount());

        String firstId = post.images.get(0)[0];
        // Idling the main looper lets the strip lay out its rows, so
        // findViewHolderForAdapterPosition(0) returns a holder rather than null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Closing the first image deletes it on the server at once, leaving one image whose id
        // differs from firstId.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_add_news_close_rl).performClick();
        waitFor("the image deleted on the server", () -> server.posts().get(0).images.size() == 1);
        assertTrue(!server.posts().get(0).images.get(0)[0].equals(firstId));

        ((EditText) up.findViewById(R.id.add_post_headline_et)).setText("Bridge work starts on Monday");
        // Backing out of the sound picker keeps the post's pictures.
        click(up, R.id.add_post_record_iv);
        clickIn(dialog(), R.id.dialog_media_audio_ll);
        // RESULT_CANCELED with no data stands for backing out of the picker; the saved post must
        // still have its remaining image.
        shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        submit(up);
        NewsServer.Post saved = server.posts().get(0);
        assertEquals("Bridge work starts on Monday", saved.title);
        assertEquals("4", saved.category);
        assertEquals("2030-01-15", saved.expdate);
        // The place ids come back joined as 1/2/3/5, unchanged from news().
        assertEquals("1/2/3/5", saved.state + "/" + saved.district + "/" + saved.mandal + "/" + saved.city);
        assertEquals("1", saved.type);
        assertEquals(1, saved.images.size());
        // The audio's duration is kept even though its file was not replaced.
        assertEquals("00:12", saved.duration);
    }

    @Test
    public void choosingAnotherPlaceKeepsTheImagesAndANewPhotoIsAdded() throws Exception {
        NewsServer.User ravi = signIn("Ravi", "9000000001");
        RequestParams p = news(ravi, "1");
        p.put("media_array[0]", png("one.png", Color.RED));
        NewsServer.Post post = existing(p);
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, png("two.png", Color.GREEN), "image/png");
        UpdatePostActivity up = edit(post);

        click(up, R.id.add_post_location_iv);
        Dialog location = dialog();
        // The location dialog loads the post's place; a selection past position 0 means the
        // village was restored.
        waitFor("the post's village", () -> ((Spinner) location.findViewById(R.id.add_post_city_sp)).getSelectedItemPosition() > 0);
        // Picking this village saves city id 6, while arrayList stays at 2 (one image plus the
        // extra entry).
        pick(location, R.id.add_post_city_sp, "Bhupathipalem");
        clickIn(location, R.id.add_post_ok_tv);
        assertEquals(2, up.arrayList.size());

        // A picture from the gallery raises arrayList to 3, and 2 images are saved.
        addFromGallery(up);
        assertEquals(3, up.arrayList.size());

        submit(up);
        NewsServer.Post saved = server.posts().get(0);
        assertEquals("6", saved.city);
        assertEquals(2, saved.images.size());
    }

    @Test
    public void videoIsRemovedOnTheServerAndAnotherPickedWithTheVideoGallery() throws Exception {
        NewsServer.User ravi = signIn("Ravi", "9000000001");
        RequestParams p = news(ravi, "2");
        p.put("media", bytes("old.mp4", 1000));
        p.put("image", png("old.png", Color.GRAY));
        NewsServer.Post post = existing(p);
        // The new clip is registered in the media store, and videoFrame gives its path a frame, so
        // a thumbnail can be made; the saved image is expected to be a .jpg.
        File clip = mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bytes("new.mp4", 3000), "video/mp4");
        videoFrame(clip.getPath());
        UpdatePostActivity up = edit(post);
        assertEquals(View.VISIBLE, up.findViewById(R.id.add_post_video_image_rl).getVisibility());

        click(up, R.id.add_post_delete_video_iv);
        // The delete button removes the media on the server and hides the video preview; both are
        // awaited together.
        waitFor("the video deleted", () -> server.posts().get(0).media.isEmpty()
                && up.findViewById(R.id.add_post_video_image_rl).getVisibility() == View.GONE);

        click(up, R.id.add_post_gallery_iv);
        clickIn(dialog(), R.id.add_post_image_video_ll);
        // The picker chain opens Gallery, then the folder list; the first folder and the first
        // video are tapped, the fab confirms, and the select-all row is clicked.
        Gallery gallery = picker(up, Gallery.class);
        MultipleVideoSelection folders = picker(gallery, MultipleVideoSelection.class);
        tap(folders.findViewById(R.id.recycler_view), 0);
        MyGalleryVideo videos = next(folders, MyGalleryVideo.class);
        tap(videos.findViewById(R.id.recycler_view), 0);
        click(videos, R.id.fab);
        click(folders, R.id.video_slt_all_rl);
        // Results are returned back down the chain in reverse order: folders to Gallery, then
        // Gallery to the edit screen.
        returnResult(gallery, folders);
        returnResult(up, gallery);
        // uploadfile is set once compression finishes, and the progress dialog must be closed by
        // then.
        waitFor("the compressed video", () -> up.uploadfile != null);
        assertTrue(!up.progressDialog.isShowing());

        submit(up);
        NewsServer.Post saved = server.posts().get(0);
        assertEquals("2", saved.type);
        assertTrue(saved.media.endsWith("_compressed.mp4"));
        assertTrue(saved.image.endsWith(".jpg"));
    }

    @Test
    public void cameraVideoGetsAThumbnailAndAFailedOneLeavesNoProgressShowing() throws Exception {
        NewsServer.User ravi = signIn("Ravi", "9000000001");
        UpdatePostActivity up = edit(existing(news(ravi, "0")));
        // Two rounds: the first deletes the recorded file so compression fails, the second
        // succeeds; after each, the progress dialog must be gone.
        for (boolean fails : new boolean[]{true, false}) {
            MediaPickerActivity mp = camera(up, R.id.add_post_video_ll, bytes("cam.mp4", 2000));
            // The path the camera picker returns for the recorded video.
            File video = new File(shadowOf(mp).getResultIntent().getStringExtra("selected_video_path"));
            if (fails) {
                video.delete();
            } else {
                // The compressor stand-in writes <name>_compressed.mp4 in the temporary folder.
                videoFrame(new File(System.getProperty("java.io.tmpdir"), video.getName().replace(".mp4", "_compressed.mp4")).getPath());
            }
            returnResult(up, mp);
            waitFor("the compression", () -> !up.progressDialog.isShowing());
        }
        // After the successful round, uploadimage names an existing thumbnail file, and the post
        // is saved as type 2.
        assertTrue(up.uploadimage.isFile());
        submit(up);
        assertEquals("2", server.posts().get(0).type);
    }

    @Test
    public void backAsksToSaveOnlyWhenSomethingChanged() throws Exception {
        NewsServer.User ravi = signIn("Ravi", "9000000001");
        RequestParams p = news(ravi, "3");
        p.put("youtubeUrl", "https://www.youtube.com/watch?v=Ab12Cd");
        p.put("audiofile", bytes("voice.m4a", 900));
        p.put("audioduration", "00:09");
        NewsServer.Post post = existing(p);
        UpdatePostActivity untouched = edit(post);
        // The YouTube thumbnail is awaited so the screen is fully loaded before back is pressed;
        // with nothing changed, back finishes the screen without asking.
        waitFor("the YouTube thumbnail", () -> untouched.findViewById(R.id.add_post_youtube_rl).getVisibility() == View.VISIBLE);
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());

        UpdatePostActivity up = edit(post);
        ((EditText) up.findViewById(R.id.add_post_news_et)).setText("Work starts on Tuesday.");
        // After the description changed, back must ask with the save_changes message; the positive
        // button saves, opens Welcome and keeps the YouTube URL.
        up.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(up.getString(R.string.save_changes), shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(up, Welcome.class);
        assertEquals("Work starts on Tuesday.", server.posts().get(0).description);
        assertEquals("https://www.youtube.com/watch?v=Ab12Cd", server.posts().get(0).youtubeUrl);
    }

    @Test
    @Config(shadows = AddPostMediaTest.DeviceRecorder.class)
    public void recordingStoppedAtOnceOrLeftWithBackIsDroppedAndAFileWithoutLengthIsKept() throws Exception {
        NewsServer.User ravi = signIn("Ravi", "9000000001");
        // The list of started recorders is cleared so allReleased checks only the recorders of
        // this test.
        AddPostMediaTest.DeviceRecorder.started.clear();
        UpdatePostActivity up = edit(existing(news(ravi, "0")));
        // Two rounds, stopping at once and leaving with back; in both, every recorder must be
        // released, the record dialog closed and no playback dialog shown.
        for (boolean back : new boolean[]{false, true}) {
            click(up, R.id.add_post_record_iv);
            clickIn(dialog(), R.id.dialog_media_record_ll);
            Dialog record = dialog();
            clickIn(record, R.id.add_post_record_start_iv);
            if (back) {
                record.onBackPressed();
                // Idling the looper lets the work queued by back run before the recorder and
                // dialogs are checked.
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                clickIn(record, R.id.add_post_record_stop_iv); // at once: nothing recorded
            }
            assertTrue(AddPostMediaTest.DeviceRecorder.allReleased());
            assertFalse(record.isShowing());
            assertFalse("no playback dialog", dialog().isShowing());
        }

        click(up, R.id.add_post_record_iv);
        clickIn(dialog(), R.id.dialog_media_audio_ll);
        // An untagged 3000-byte mp3 picked from the device is still accepted: the record row shows
        // and the saved audio keeps the file's name.
        shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(bytes("untagged.mp3", 3000))));
        assertEquals(View.VISIBLE, up.findViewById(R.id.add_post_record_rl).getVisibility());
        submit(up);
        assertTrue(server.posts().get(0).audio.endsWith("untagged.mp3"));
    }

    /** The older edit screen opened for post as its caller would: the post's fields as extras. */
    static Updatepost olderEdit(NewsServer.Post post) {
        // Extras carry every stored field; image and audio are empty and mediaArray is an empty
        // list, as for a post with no media.
        Intent i = new Intent(app(), Updatepost.class).putExtra("intentType", "1").putExtra("newsID", post.id)
                .putExtra("title", post.title).putExtra("description", post.description).putExtra("catType", post.category)
                .putExtra("type", post.type).putExtra("image", "").putExtra("expdate", post.expdate).putExtra("audio", "")
                .putExtra("stateID", post.state).putExtra("districtID", post.district).putExtra("mandalID", post.mandal)
                .putExtra("cityID", post.city).putExtra("mediaArray", new ArrayList<ImagesModel>());
        Updatepost up = start(Updatepost.class, i);
        // settle lets the screen's pending work finish before the test touches it.
        settle();
        return up;
    }

    @Test
    public void olderEditScreenWaitsForCategoriesAndSendsARefusedUpdateAgain() throws Exception {
        NewsServer.User ravi = signIn("Ravi", "9000000001");
        NewsServer.Post post = existing(news(ravi, "0"));
        // Until BASE_URL is set back below, the screen is served with no categories, so sending is
        // refused with the validate_cat toast; the front server is then stopped.
        HttpServer front = AddPostTest.withoutCategories(server);
        Updatepost lost = olderEdit(post);
        click(lost, R.id.content_addpost_send);
        assertEquals(lost.getString(R.string.validate_cat), ShadowToast.getTextOfLatestToast());
        RestBase.BASE_URL = server.baseUrl();
        front.stop(0);

        Updatepost up = olderEdit(post);
        ((EditText) up.findViewById(R.id.content_addpost_des_et)).setText("");
        click(up, R.id.content_addpost_send);
        assertEquals(up.getString(R.string.validate_p_d), ShadowToast.getTextOfLatestToast());
        ((EditText) up.findViewById(R.id.content_addpost_des_et)).setText("Work starts on Wednesday.");
        // A failing base URL makes the update fail; the send button must be clickable again, so a
        // second send to the real server succeeds and opens Welcome.
        RestBase.BASE_URL = server.baseUrl() + "down/";
        click(up, R.id.content_addpost_send);
        AddPostTest.refused();
        assertTrue(up.findViewById(R.id.content_addpost_send).isClickable());
        RestBase.BASE_URL = server.baseUrl();
        click(up, R.id.content_addpost_send);
        next(up, Welcome.class);
        assertEquals("Work starts on Wednesday.", server.posts().get(0).description);
    }
}
