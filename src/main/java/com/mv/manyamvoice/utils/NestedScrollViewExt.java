/*
 * Forwards scroll changes from this nested scroll view to at most one outside listener. The base
 * class handles each change first, then the listener gets the new and old offsets, so code such as
 * load-more or header fading can react. Nothing is reported until a listener is set.
 */
package com.mv.manyamvoice.utils;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * A NestedScrollView that also reports every scroll change to a ScrollViewListener.
 */
public class NestedScrollViewExt extends NestedScrollView {

    /**
     * Null means no listener, so scroll changes go only to the base class.
     */
    private ScrollViewListener scrollViewListener = null;

    public NestedScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds a single listener: a new call replaces the old one, and passing null stops the
     * reports.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the change before the listener sees the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * x and y are the new scroll offsets; oldx and oldy are the previous ones.
     */
    public interface ScrollViewListener {
        void onScrollChanged(NestedScrollViewExt scrollView, int x, int y, int oldx, int oldy);
    }
}
