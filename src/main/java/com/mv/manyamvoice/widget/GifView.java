package com.mv.manyamvoice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource with android.graphics.Movie, scaled to the view. It plays as soon as a
 * resource is set; pause keeps the current frame and play goes on from there.
 */
public class GifView extends View {

    private Movie movie;
    private long movieStart = 0;
    private int pausedTime = 0;
    private boolean playing = true;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie is not drawn by the hardware renderer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifResource(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        movieStart = 0;
        pausedTime = 0;
        requestLayout();
        invalidate();
    }

    public void play() {
        if (!playing) {
            playing = true;
            // Starts the clock so that the paused frame is the first one shown again.
            movieStart = SystemClock.uptimeMillis() - pausedTime;
            invalidate();
        }
    }

    public void pause() {
        if (playing) {
            playing = false;
            pausedTime = currentTime();
            invalidate();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    private int currentTime() {
        if (movie == null) {
            return 0;
        }
        int duration = movie.duration();
        if (duration <= 0) {
            duration = 1000;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        return (int) ((now - movieStart) % duration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                    resolveSize(movie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        movie.setTime(playing ? currentTime() : pausedTime);
        canvas.save();
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (playing) {
            postInvalidateOnAnimation();
        }
    }
}
