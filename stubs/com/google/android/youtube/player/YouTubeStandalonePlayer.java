/*
 * Stand-in for the YouTube Android Player API's standalone player, which no registry serves here.
 * createVideoIntent gives a plain ACTION_VIEW intent for the video's watch page, which the YouTube
 * app or a browser opens.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    /** The key, start time, autoplay and lightbox arguments are not used by the stand-in. */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
    }
}
