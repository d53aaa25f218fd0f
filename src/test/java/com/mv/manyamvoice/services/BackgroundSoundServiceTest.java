package com.mv.manyamvoice.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mv.manyamvoice.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

public class BackgroundSoundServiceTest extends AppTestBase {

    @Test
    public void playsTheUrlItIsStartedWithInALoopUntilStopped() {
        String url = server.baseUrl() + "media/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(60000, 0));
        app().startService(new Intent(app(), BackgroundSoundService.class).putExtra("url", url));
        Intent started = shadowOf(app()).getNextStartedService();

        ServiceController<BackgroundSoundService> service =
                Robolectric.buildService(BackgroundSoundService.class, started).create().startCommand(0, 1);
        ShadowMediaPlayer player = shadowOf(service.get().player);
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(service.get().player.isLooping());

        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}
