/*
 * Stand-in for the YouTube Android Player API's thumbnail loader, which no registry serves here.
 * Nothing is fetched: setVideo shows a plain dark placeholder in the view and then reports the
 * video id to the listener, on the main thread after the current message, so a listener set just
 * after setVideo is still told. An empty video id is reported as an error.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class YouTubeThumbnailLoader {

    /** Why a thumbnail could not be shown. */
    public enum ErrorReason {
        NOT_FOUND
    }

    /** Told when the thumbnail for a video is shown, or could not be. */
    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    private final YouTubeThumbnailView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnThumbnailLoadedListener listener;
    private boolean released;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void setVideo(final String videoId) {
        if (released) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (TextUtils.isEmpty(videoId)) {
                    if (listener != null) {
                        listener.onThumbnailError(view, ErrorReason.NOT_FOUND);
                    }
                    return;
                }
                view.setImageDrawable(new ColorDrawable(Color.rgb(0x42, 0x42, 0x42)));
                if (listener != null) {
                    listener.onThumbnailLoaded(view, videoId);
                }
            }
        });
    }

    /** After release the loader shows and reports nothing more. */
    public void release() {
        released = true;
    }
}
