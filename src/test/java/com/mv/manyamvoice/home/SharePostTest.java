/*
 * Checks the post screen as the target of shares from other apps. share() first confirms that the
 * package's intent filters route the ACTION_SEND intent to AddPostActivity, then starts that
 * screen and waits for its categories to load. The tests then assert on the description field, on
 * arrayList after each crop, or on the compressed video path. Each test ends by posting and
 * reading the stored post back from the local server. Sign-in, file creation, cropping and posting
 * use inherited helpers.
 */
package com.mv.manyamvoice.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.mv.manyamvoice.R;

import localserver.NewsServer;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/** Text, images and a video that another app shares into the post screen. */
public class SharePostTest extends AddPostTestBase {

    /** Opens the share as Android does: the screen whose intent filter takes it. */
    static AddPostActivity share(Intent intent) {
        // Any matching entry sets found, and |= keeps it true once set, so the order of the
        // resolved activities does not matter.
        boolean found = false;
        for (ResolveInfo r : app().getPackageManager().queryIntentActivities(intent, 0)) {
            found |= r.activityInfo.name.equals(AddPostActivity.class.getName());
        }
        assertTrue("no intent filter takes " + intent, found);
        // The class is set only after the filter check, so the check still tests implicit
        // resolution while the start targets the screen directly.
        AddPostActivity add = start(AddPostActivity.class, intent.setClass(app(), AddPostActivity.class));
        // catID stays empty until the categories reply arrives; tests wait for it before touching
        // the screen.
        waitFor("categories", () -> !add.catID.isEmpty());
        return add;
    }

    static Intent send(String type) {
        return new Intent(Intent.ACTION_SEND).setType(type);
    }

    @Test
    public void sharedTextBecomesTheDescriptionWithStorageAllowedOrOnceItIs() {
        signIn("Ravi", "9000000001");
        AddPostActivity allowed = share(send("text/plain").putExtra(Intent.EXTRA_TEXT, "The road is open."));
        assertEquals("The road is open.", ((EditText) allowed.findViewById(R.id.add_post_news_et)).getText().toString());

        // With storage denied, the screen must request permissions first, with write storage as
        // the first one asked for, and it shows the shared text only after the grant is reported.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AddPostActivity add = share(send("text/plain").putExtra(Intent.EXTRA_TEXT, "The water tank is repaired."));
        String[] asked = shadowOf(add).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(app()).grantPermissions(asked);
        // The grant is reported by hand with request code 1 and both results granted, since
        // Robolectric does not answer the request itself.
        add.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("The water tank is repaired.", ((EditText) add.findViewById(R.id.add_post_news_et)).getText().toString());

        post(add, "Tank repaired");
        assertEquals("The water tank is repaired.", server.posts().get(0).description);
    }

    @Test
    public void sharedImagesEachGoThroughTheCropScreenAndArePostedAsTheirOwnPictures() throws Exception {
        signIn("Ravi", "9000000001");
        AddPostActivity add = share(send("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png("c.png", Color.CYAN))));
        crop(add);
        // arrayList counts one entry beyond the pictures: one cropped image gives 2, and after the
        // replacement two images give 3, while only 2 images reach the server.
        assertEquals(2, add.arrayList.size());

        // A later share of two images, while the screen is open, replaces the earlier one.
        ArrayList<Uri> two = new ArrayList<>();
        two.add(Uri.fromFile(png("a.png", Color.GREEN)));
        two.add(Uri.fromFile(png("b.png", Color.YELLOW)));
        // onNewIntent hands the second share to the screen that is already open, and each of its
        // two images needs its own crop.
        add.onNewIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, two));
        crop(add);
        crop(add);
        assertEquals(3, add.arrayList.size());
        post(add, "Harvest pictures");
        NewsServer.Post p = server.posts().get(0);
        assertEquals("1", p.type);
        assertEquals(2, p.images.size());
        // Comparing the uploaded bytes shows that the two pictures were stored as different files
        // rather than one picture uploaded twice.
        assertFalse("the two shared pictures", Arrays.equals(upload(p.images.get(0)[1]), upload(p.images.get(1)[1])));
    }

    private byte[] upload(String name) throws Exception {
        // Reads an uploaded file back over HTTP from the server's uploads path; try-with-resources
        // closes the stream even when the read fails.
        try (InputStream in = new URL(server.baseUrl() + "uploads/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void sharedVideoIsCompressedAndPosted() throws Exception {
        signIn("Ravi", "9000000001");
        AddPostActivity add = share(send("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(bytes("shared.mp4", 2500))));
        // The video is compressed after the share arrives, so the test polls until comp_video_path
        // names the compressed file.
        waitFor("the compressed video", () -> add.comp_video_path.endsWith("_compressed.mp4"));
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_post_video_image_rl).getVisibility());
        post(add, "Festival video");
        NewsServer.Post p = server.posts().get(0);
        // The server records type "2" for this video post, against "1" for the image post above.
        assertEquals("2", p.type);
        assertTrue(p.media.endsWith("_compressed.mp4"));
    }
}
