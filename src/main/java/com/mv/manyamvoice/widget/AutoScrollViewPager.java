package com.mv.manyamvoice.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that moves to the next page every few seconds once startAutoScroll is called. With
 * setCycle(true) it goes back to the first page after the last one; otherwise it stops there.
 * Scrolling stops when the view is detached.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int INTERVAL = 3000;

    private boolean cycle = false;
    private Handler handler = new Handler();

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() == null || getAdapter().getCount() == 0) {
                handler.postDelayed(this, INTERVAL);
                return;
            }
            int next = getCurrentItem() + 1;
            if (next >= getAdapter().getCount()) {
                if (!cycle) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, true);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts (or restarts) the timer; calling it again does not add a second timer.
     */
    public void startAutoScroll() {
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, INTERVAL);
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }
}
