/*
 * Stand-in for the YouTube Android Player API's thumbnail view, which no registry serves here.
 * A plain ImageView: initialize() needs no player service and reports success on the main thread
 * with a YouTubeThumbnailLoader for this view.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    /** Told when initialize() has a loader ready, or could not make one. */
    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The key is not checked. The listener gets a new loader after the current message. */
    public void initialize(String developerKey, final OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubeThumbnailView.this,
                        new YouTubeThumbnailLoader(YouTubeThumbnailView.this));
            }
        });
    }
}
