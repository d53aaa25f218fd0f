/*
 * Drives the new-post screen through each kind of attachment and then reads what the local
 * NewsServer stored. The attachments are gallery and camera photos with cropping, one picked or
 * captured video, a recorded or picked sound, and a YouTube link. Each test signs in and seeds the
 * media store or the shadow media classes with files and metadata. It then opens AddPostActivity
 * from Welcome and walks the pickers with the helpers of AddPostTestBase. The stored type is "1"
 * for photos, "2" for a video, "3" for a link, and "0" once the only video is removed.
 * DeviceRecorder replaces the shadow recorder in two tests.
 */
package com.mv.manyamvoice.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mv.manyamvoice.R;
import com.mv.manyamvoice.videoPicker.MultipleVideoSelection;
import com.mv.manyamvoice.videoPicker.MyGalleryVideo;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Photos, video, audio and a YouTube link added to a new post. */
public class AddPostMediaTest extends AddPostTestBase {

    @Test
    public void photosFromGalleryAndCameraAreUploadedAsMediaArray() throws Exception {
        signIn("Ravi", "9000000001");
        // Seeds the images table with one red PNG; every gallery pick takes the first entry of the
        // picker's list, so each photo added from the gallery is this one.
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, png("red.png", Color.RED), "image/png");
        AddPostActivity add = openFromWelcome();
        addFromGallery(add);
        // Camera → photo: the helper serves blue.png at the capture intent's output Uri and hands
        // the picker's result back. crop then completes the crop screen that follows.
        returnResult(add, camera(add, R.id.add_post_camera_ll, png("blue.png", Color.BLUE)));
        crop(add);
        addFromGallery(add);
        RecyclerView strip = add.findViewById(R.id.add_post_images_rv);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Three photos went in (gallery, camera, gallery), so the count of 4 includes one extra
        // row after them; atMostSixPhotos finds that row at position 6 with its content hidden.
        assertEquals(4, strip.getAdapter().getItemCount());

        // Removes the photo in row 0 through its close button.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_add_news_close_rl).performClick();
        assertEquals(3, strip.getAdapter().getItemCount());
        post(add, "Flowers at the fair");
        NewsServer.Post p = server.posts().get(0);
        assertEquals("1", p.type);
        // 2, not 3: the removed photo is not uploaded.
        assertEquals(2, p.images.size());
    }

    @Test
    public void atMostSixPhotos() throws Exception {
        signIn("Ravi", "9000000001");
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, png("red.png", Color.RED), "image/png");
        AddPostActivity add = openFromWelcome();
        for (int i = 0; i < 6; i++) {
            addFromGallery(add);
        }
        // A seventh try must only toast and start no picker.
        click(add, R.id.add_post_gallery_iv);
        clickIn(dialog(), R.id.add_post_image_ll);
        assertEquals("Maximum 6 Photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivityForResult());
        RecyclerView strip = add.findViewById(R.id.add_post_images_rv);
        strip.scrollToPosition(6);
        // Idling lets the RecyclerView lay out and bind row 6; until then
        // findViewHolderForAdapterPosition returns null for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, strip.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.row_add_news_rl).getVisibility());
    }

    @Test
    public void oneVideoFromTheGalleryIsCompressedAndUploadedWithItsThumbnail() throws Exception {
        signIn("Ravi", "9000000001");
        File clip = mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bytes("clip.mp4", 3000), "video/mp4");
        File big = mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bytes("big.mp4", 0), "video/mp4");
        // 26L << 20 is 27,262,976 bytes (26 MiB), over the 25 MB the size toast names; clip stays
        // at 3000 bytes.
        new RandomAccessFile(big, "rw").setLength(26L << 20);
        // Only clip gets a size, a length and a frame at 2 s (2,000,000 µs), so the retriever can
        // read an image from it.
        videoFrame(clip.getPath());
        AddPostActivity add = openFromWelcome();
        click(add, R.id.add_post_gallery_iv);
        clickIn(dialog(), R.id.add_post_image_video_ll);
        MultipleVideoSelection folders = picker(add, MultipleVideoSelection.class);
        tap(folders.findViewById(R.id.recycler_view), 0);
        MyGalleryVideo videos = next(folders, MyGalleryVideo.class);
        RecyclerView grid = videos.findViewById(R.id.recycler_view);
        // Grid order follows MyGalleryVideo.mediaList. With two videos the other one is at 1 -
        // bigAt, so bigAt 0 gives 1 and bigAt 1 gives 0.
        int bigAt = MyGalleryVideo.mediaList.indexOf(big.getPath());
        tap(grid, bigAt);
        assertEquals("Upload File size should not exceed 25 MB", ShadowToast.getTextOfLatestToast());
        // With clip chosen, the next tap on big is refused for the count, not the size.
        tap(grid, 1 - bigAt);
        tap(grid, bigAt);
        assertEquals("Select only one video", ShadowToast.getTextOfLatestToast());
        tap(grid, 1 - bigAt); // unchosen, then chosen again
        // Checked while no video is chosen, between the two taps on clip.
        assertEquals("Gallery", videos.getTitle().toString());
        tap(grid, 1 - bigAt);
        // The fab closes the grid and the select-all row closes the folder list. Only the folder
        // screen's result is handed back to the post screen.
        click(videos, R.id.fab);
        click(folders, R.id.video_slt_all_rl);
        returnResult(add, folders);

        // The compressed file appears later, so the test polls uploadfile instead of asserting at
        // once.
        waitFor("the compressed video", () -> add.uploadfile != null);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_post_video_image_rl).getVisibility());
        assertTrue(add.uploadimage.isFile());
        // Backing out of the sound picker leaves the video attached.
        click(add, R.id.add_post_record_iv);
        clickIn(dialog(), R.id.dialog_media_audio_ll);
        // Cancels the sound picker with no data; the post below must still be type 2.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        post(add, "Dance at the festival");
        NewsServer.Post p = server.posts().get(0);
        assertEquals("2", p.type);
        assertTrue(p.media.endsWith("_compressed.mp4"));
        assertTrue(p.image.endsWith(".jpg"));
    }

    @Test
    public void cameraVideoRemovedBeforePostingIsNotSent() throws Exception {
        signIn("Ravi", "9000000001");
        AddPostActivity add = openFromWelcome();
        // Camera → video: when the capture intent names no output Uri, the helper returns cam.mp4
        // as the result's data.
        returnResult(add, camera(add, R.id.add_post_video_ll, bytes("cam.mp4", 2000)));
        waitFor("the compressed video", () -> add.uploadfile != null);
        assertEquals("2", add.mediaType);

        // Deleting the video hides its row, and the post then goes as type 0 with an empty media
        // field.
        click(add, R.id.add_post_delete_video_iv);
        assertEquals(View.GONE, add.findViewById(R.id.add_post_video_image_rl).getVisibility());
        post(add, "No video after all");
        NewsServer.Post p = server.posts().get(0);
        assertEquals("0", p.type);
        assertEquals("", p.media);
    }

    @Test
    public void recordedAudioIsPlayedBackConfirmedAndUploadedWithItsLength() throws Exception {
        signIn("Ravi", "9000000001");
        AddPostActivity add = openFromWelcome();
        click(add, R.id.add_post_record_iv);
        // Recording opens a second dialog, read next as the latest one.
        clickIn(dialog(), R.id.dialog_media_record_ll);
        Dialog record = dialog();
        // Robolectric leaves dialog windows invisible, which would keep the chronometer from ticking.
        record.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        clickIn(record, R.id.add_post_record_start_iv);
        assertEquals(View.VISIBLE, record.findViewById(R.id.add_post_record_stop_iv).getVisibility());
        Files.write(add.audiofile.toPath(), new byte[1500]); // what the microphone recorded
        // Lets 7.5 s of virtual time pass on the main looper while recording, so the chronometer
        // and any delayed work advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
        clickIn(record, R.id.add_post_record_stop_iv);

        Dialog playback = dialog();
        // Gives ShadowMediaPlayer a 7000 ms length for the recorded data source; the shadow player
        // needs info for a source before it can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(add.audioData), new ShadowMediaPlayer.MediaInfo(7000, 0));
        clickIn(playback, R.id.playaudio_play_tv);
        assertEquals("Playing audio...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Confirming shows the sound row on the screen with the length 00:07.
        clickIn(playback, R.id.playaudio_confirm_tv);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_post_record_rl).getVisibility());
        assertEquals("00:07", ((TextView) add.findViewById(R.id.add_post_record_time_tv)).getText().toString());

        post(add, "Song of the hills");
        NewsServer.Post p = server.posts().get(0);
        assertTrue(p.audio.endsWith(".m4a"));
        // The same mm:ss length is sent with the post.
        assertEquals("00:07", p.duration);
    }

    /** A recorder as on a device: stop() fails when nothing was recorded. It lists the recorders started. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Static and shared by every instance, so it outlives one test. The tests using this
         * shadow clear it first, and allReleased empties it.
         */
        static final List<DeviceRecorder> started = new ArrayList<>();

        @Implementation
        protected void start() {
            // Listed before super.start, so a recorder counts even if the base start throws.
            started.add(this);
            super.start();
        }

        @Implementation
        protected void stop() {
            // Throws unless the recorder is recording and a file exists at its output path. The
            // tests write bytes to that file when a recording should count as made, and leave it
            // absent for one stopped at once.
            if (getState() != STATE_RECORDING || !new File(getOutputPath()).isFile()) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }

        /** Whether every recorder started since the last call has let the microphone go. */
        static boolean allReleased() {
            // Starts true and ANDs each state, so one recorder not in STATE_RELEASED gives false,
            // and an empty list gives true. Clearing afterwards means the next call judges only
            // recorders started after this one.
            boolean released = true;
            for (DeviceRecorder r : started) {
                released &= r.getState() == STATE_RELEASED;
            }
            started.clear();
            return released;
        }
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void recordingStoppedAtOnceOrLeftWithBackIsDroppedAndTheMicrophoneFreed() throws Exception {
        signIn("Ravi", "9000000001");
        DeviceRecorder.started.clear();
        AddPostActivity add = openFromWelcome();
        // Two passes on one screen. The first stops at once with no file, so stop throws in
        // DeviceRecorder; the second writes 800 bytes and presses back.
        for (boolean back : new boolean[]{false, true}) {
            click(add, R.id.add_post_record_iv);
            clickIn(dialog(), R.id.dialog_media_record_ll);
            Dialog record = dialog();
            clickIn(record, R.id.add_post_record_start_iv);
            File file = add.audiofile;
            if (back) {
                Files.write(file.toPath(), new byte[800]); // the microphone is recording
                record.onBackPressed();
                // Idles so work posted by the back press runs before the checks.
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                clickIn(record, R.id.add_post_record_stop_iv);
            }
            // Each pass must release the recorder, close the dialog, delete the file and leave
            // audioData empty. The record dialog is the latest one unless playback opened, so the
            // last check catches a playback dialog.
            assertTrue(DeviceRecorder.allReleased());
            assertFalse(record.isShowing());
            assertFalse(file.exists());
            assertEquals("", add.audioData);
            assertFalse("no playback dialog", dialog().isShowing());
        }
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void olderScreensDropARecordingSavedAtOnceOrLeftWithBack() {
        signIn("Ravi", "9000000001");
        DeviceRecorder.started.clear();
        // Addpost and Updatepost both start from a plain intent and share the record ids. No bytes
        // are written in either pass, so any stop call throws in DeviceRecorder.
        for (Class<? extends Activity> type : new Class[]{Addpost.class, Updatepost.class}) {
            Activity screen = start(type, new Intent(app(), type));
            settle();
            for (boolean back : new boolean[]{false, true}) {
                click(screen, R.id.content_addpost_record_ll); // records at once
                Dialog record = dialog();
                if (back) {
                    record.onBackPressed();
                } else {
                    record.findViewById(R.id.frag_emer_alert_save_rl).performClick();
                }
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(type.getSimpleName(), DeviceRecorder.allReleased());
                assertFalse(record.isShowing());
                // After save or back, the record icon on the screen stays hidden.
                assertEquals(View.GONE, screen.findViewById(R.id.content_addpost_record_iv).getVisibility());
            }
        }
    }

    @Test
    public void pickedAudioFileShowsItsLengthAndIsUploaded() throws Exception {
        signIn("Ravi", "9000000001");
        AddPostActivity add = openFromWelcome();
        // A file without a duration tag is attached with no time shown.
        click(add, R.id.add_post_record_iv);
        clickIn(dialog(), R.id.dialog_media_audio_ll);
        // Answers the audio picker's request with an untagged file; with no duration the time
        // field is left empty.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(bytes("untagged.mp3", 3000))));
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_post_record_rl).getVisibility());
        assertEquals("", ((TextView) add.findViewById(R.id.add_post_record_time_tv)).getText().toString());

        click(add, R.id.add_post_record_iv);
        clickIn(dialog(), R.id.dialog_media_audio_ll);
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        // The started intent is a chooser wrapping the pick intent in EXTRA_INTENT, and the pick
        // intent's data must be the audio table.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri song = Uri.fromFile(bytes("song.mp3", 4000));
        // 65000 ms is 65 s, one minute and five seconds, so the screen shows 01:05.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app(), song),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(song));
        assertEquals("01:05", ((TextView) add.findViewById(R.id.add_post_record_time_tv)).getText().toString());

        post(add, "Song of the hills");
        NewsServer.Post p = server.posts().get(0);
        assertTrue(p.audio.endsWith("song.mp3"));
        assertEquals("01:05", p.duration);
    }

    @Test
    public void youTubeLinkShowsItsThumbnailAndIsPosted() {
        signIn("Ravi", "9000000001");
        AddPostActivity add = openFromWelcome();
        click(add, R.id.add_post_youtube_link_iv);
        Dialog link = dialog();
        // An empty link gives the youtube_validation toast.
        clickIn(link, R.id.add_post_youtube_ok_tv);
        assertEquals(add.getString(R.string.youtube_validation), ShadowToast.getTextOfLatestToast());
        ((EditText) link.findViewById(R.id.add_post_youtube_et)).setText("https://example.com/v/123");
        // A link on another host gives the valid_youtube toast; the short youtu.be form is then
        // accepted and its thumbnail drawable set.
        clickIn(link, R.id.add_post_youtube_ok_tv);
        assertEquals(add.getString(R.string.valid_youtube), ShadowToast.getTextOfLatestToast());
        ((EditText) link.findViewById(R.id.add_post_youtube_et)).setText("https://youtu.be/Xy12Ab");
        clickIn(link, R.id.add_post_youtube_ok_tv);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_post_youtube_rl).getVisibility());
        assertTrue(((ImageView) add.findViewById(R.id.add_post_youtube_iv)).getDrawable() != null);

        post(add, "Our village on video");
        NewsServer.Post p = server.posts().get(0);
        // Type 3 marks a link post, sent with the URL exactly as typed.
        assertEquals("3", p.type);
        assertEquals("https://youtu.be/Xy12Ab", p.youtubeUrl);
    }
}
