/*
 * Drives the profile screen opened from the drawer. It edits the name on the server and refuses a
 * blank one, and it keeps the add button hidden. It also switches the language to Telugu, replaces
 * the picture through the gallery and crop screens, and hides the picture and name views for a
 * guest. profile clicks the drawer entry and returns the same Welcome, so calls chain. The picture
 * test hands each activity result on by hand, from the picker to Welcome and from the crop screen
 * to Welcome, because Robolectric does not deliver them itself.
 */
package com.mv.manyamvoice.sidemenu;

import static com.mv.manyamvoice.sidemenu.WelcomeTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.utils.MediaPickerActivity;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class ProfileTest extends AppTestBase {

    private static Welcome profile(Welcome w) {
        click(w, R.id.home_nav_profile_ll);
        return w;
    }

    @Test
    public void nameIsEditedOnTheServerAndAnEmptyNameRefused() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        signIn(ravi);
        Welcome w = profile(welcome());
        // The screen fills from a server reply, so the test waits until the phone number is shown.
        waitFor("the profile", () -> ((TextView) w.findViewById(R.id.fragment_profile_email_tv)).getText().toString().equals("9000000001"));
        EditText name = w.findViewById(R.id.fragment_profile_name_tv);
        // The first click on the name row enables editing; later clicks submit what was typed.
        click(w, R.id.fragment_profile_name_ll);
        assertTrue(name.isEnabled());
        // Whitespace alone counts as empty and is refused with the validate_name toast.
        name.setText("  ");
        click(w, R.id.fragment_profile_name_ll);
        assertEquals(w.getString(R.string.validate_name), ShadowToast.getTextOfLatestToast());
        // The surrounding spaces are trimmed before saving, as the three checks below show.
        name.setText(" Ravi Kumar ");
        click(w, R.id.fragment_profile_name_ll);
        // A saved name returns the container to Home, which marks the update as finished.
        waitFor("the update", () -> w.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof Home);
        assertEquals("Ravi Kumar", ravi.name);
        assertEquals("Ravi Kumar", session().getUsername());
        assertEquals("Ravi Kumar", ((TextView) w.findViewById(R.id.welcome_username_tv)).getText().toString());
    }

    @Test
    public void addButtonStaysHiddenOnProfileAfterItsReply() {
        signIn(registerUser("Ravi", "9000000001"));
        Welcome w = profile(welcome());
        // settle lets the profile's reply arrive, because the add button must stay hidden after it
        // too.
        settle();
        assertEquals("the add button is not over the language switch", View.GONE, w.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void languageSwitchBringsTheAppBackInTelugu() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        signIn(ravi);
        Welcome w = profile(welcome());
        SwitchCompat lang = w.findViewById(R.id.content_toggle_lan_switch);
        // The switch starts checked for this English user; one click changes the language.
        assertTrue(lang.isChecked());
        lang.setPressed(true);
        lang.performClick();
        // The language change restarts Welcome, and settle lets the server update finish.
        Welcome again = next(w, Welcome.class);
        settle();
        assertEquals("te", ravi.language);
        assertEquals("te", session().getLanguage());
        click(again, R.id.home_nav_profile_ll);
        // Telugu text in the toolbar shows the resources were reloaded for the new language.
        assertEquals("ప్రొఫైల్", ((TextView) again.findViewById(R.id.toolbar_tv)).getText().toString());
    }

    @Test
    public void pictureFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        signIn(ravi);
        Welcome w = profile(welcome());
        click(w, R.id.profile_pic_rl);
        // Until the permissions are granted, the first tap only asks for them and opens no
        // chooser.
        assertEquals("only the permissions are asked", android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(w).getNextStartedActivity().getAction());
        shadowOf(w.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        click(w, R.id.profile_pic_rl);
        // The camera entry must start an image capture from MediaPickerActivity; no result is sent
        // back for it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_media_cam_ll).performClick();
        MediaPickerActivity camera = next(w, MediaPickerActivity.class);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).getNextStartedActivityForResult().intent.getAction());

        click(w, R.id.profile_pic_rl);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_media_gallery_ll).performClick();
        MediaPickerActivity picker = next(w, MediaPickerActivity.class);
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the photo the person taps in the gallery
        Uri photo = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42");
        // A blank 120 by 80 PNG registered for the photo's URI gives the picker real image bytes
        // to read.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(picker.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // The picker receives the gallery result and must finish with its own result for Welcome.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(picker.isFinishing());
        shadowOf(w).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ImageCropActivity crop = next(w, ImageCropActivity.class);
        // Rotating before Next sends a turned image through the crop; the result carries a file
        // path under "image".
        click(crop, R.id.rotate_button);
        click(crop, R.id.image_crop_next_rl);
        assertTrue(crop.isFinishing());
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("image");
        // A non-empty file proves the cropped picture was written.
        assertTrue(new java.io.File(cropped).length() > 0);
        shadowOf(w).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // ravi.pic becomes non-empty once the upload reaches the server.
        waitFor("the upload", () -> !ravi.pic.isEmpty());
        assertEquals(cropped, session().getProfilePic());
        waitFor("home again", () -> w.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof Home);
        ImageView header = w.findViewById(R.id.welcome_pic_iv);
        // The header picture loads asynchronously and counts as shown only once its round drawable
        // is set.
        waitFor("the new picture in the header", () -> header.getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void guestSeesTheLogoOnly() {
        // A guest account is made on the server; as the only user, it is users().get(0).
        serverPost("guestLogin", "deviceid=d1&state=1&district=1&mandal=1&city=1&language=en");
        signIn(server.users().get(0));
        Welcome w = profile(welcome());
        assertEquals(View.VISIBLE, w.findViewById(R.id.profile_logo_iv).getVisibility());
        // Each of these four views must be gone for a guest.
        for (int id : new int[]{R.id.profile_pic_rl, R.id.fragment_profile_name_tv, R.id.fragment_profile_name_ll, R.id.profile_pic_iv}) {
            assertEquals(View.GONE, w.findViewById(id).getVisibility());
        }
    }
}
