/*
 * Stand-in for the nocropper library's crop outcome, which no registry serves here.
 */
package com.fenchtose.nocropper;

public enum CropState {
    /** The bitmap was cropped. */
    SUCCESS,
    /** A touch gesture is still going on; try again when it ends. */
    FAILURE_GESTURE_IN_PROCESS,
    /** No bitmap is shown, so there is nothing to crop. */
    FAILURE_NO_BITMAP
}
