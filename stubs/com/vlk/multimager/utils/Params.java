/*
 * Stand-in for the Multimager picker's settings, which no registry serves here. Passed to
 * GalleryActivity as the "PARAMS" extra.
 */
package com.vlk.multimager.utils;

import java.io.Serializable;

public class Params implements Serializable {

    /** 10 when the caller sets no limit. */
    private int pickerLimit = 10;
    private int toolbarColor;
    private int actionButtonColor;

    /** Most images the user may pick at once. */
    public void setPickerLimit(int pickerLimit) {
        this.pickerLimit = pickerLimit;
    }

    public int getPickerLimit() {
        return pickerLimit;
    }

    public void setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public void setActionButtonColor(int actionButtonColor) {
        this.actionButtonColor = actionButtonColor;
    }

    public int getActionButtonColor() {
        return actionButtonColor;
    }

    /** Kept for the caller; the stand-in's button text is always white, to stay readable. */
    public void setButtonTextColor(int buttonTextColor) {
    }
}
