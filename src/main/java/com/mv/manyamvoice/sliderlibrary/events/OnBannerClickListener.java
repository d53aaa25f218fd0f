package com.mv.manyamvoice.sliderlibrary.events;

/**
 * Called when a slider page is tapped, with the position of its banner in the slider.
 */
public interface OnBannerClickListener {
    void onClick(int position);
}
