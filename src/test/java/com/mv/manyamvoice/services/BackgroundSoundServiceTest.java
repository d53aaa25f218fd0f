/*
 * Follows a post's audio from the feed to the sound service. A signed-in user's post carries an
 * audio file, and tapping the row's audio area must start a service whose "url" extra points at
 * that file on the test server. The service built from that same intent must play it in a loop.
 * Pressing the dialog's negative button must then stop the service, and destroying it must release
 * the player. Media info is registered for the data source before the service is built, so the
 * shadow player knows the file.
 */
package com.mv.manyamvoice.services;

import static com.mv.manyamvoice.home.PostNewsFragmentTest.row;
import static com.mv.manyamvoice.home.PostNewsFragmentTest.tab;
import static com.mv.manyamvoice.sidemenu.WelcomeTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

public class BackgroundSoundServiceTest extends AppTestBase {

    @Test
    public void aFeedRowsAudioPlaysTheServersFileInALoopUntilStop() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        addPost("uid=" + ravi.id, "title=A song", "type=0", "audiofile=s.mp3", "audioduration=00:42");
        signIn(ravi);
        RecyclerView feed = tab(welcome(), 0).getView().findViewById(R.id.fragment_home_rv);
        // The feed fills from a server reply, so the row is clicked only once the adapter holds
        // the one post.
        waitFor("the feed", () -> feed.getAdapter().getItemCount() == 1);
        row(feed, 0).findViewById(R.id.row_post_news_audio_ll).performClick();

        Intent started = shadowOf(app()).getNextStartedService();
        String url = started.getStringExtra("url");
        assertTrue(url, url.startsWith(server.baseUrl()) && url.endsWith("s.mp3"));
        // 42000 is the post's audioduration of 00:42 in milliseconds; the second argument is the
        // preparation delay, zero here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(42000, 0));
        ServiceController<BackgroundSoundService> service =
                Robolectric.buildService(BackgroundSoundService.class, started).create();
        // Not to be recreated without its intent (a sticky restart passes null) once its process dies.
        assertEquals(Service.START_NOT_STICKY, service.get().onStartCommand(started, 0, 1));
        ShadowMediaPlayer player = shadowOf(service.get().player);
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(service.get().player.isLooping());

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the posted work so the stop request reaches the shadow application before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(started.getComponent(), shadowOf(app()).getNextStoppedService().getComponent());
        service.destroy();
        // END is the state a released player reaches, so destroying the service must have released
        // it.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}
