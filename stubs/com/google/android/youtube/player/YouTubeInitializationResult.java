/*
 * Stand-in for the YouTube Android Player API's initialization result, which no registry serves
 * here. The stand-in thumbnail view never fails to initialize; the value only exists for the
 * callers' failure branch, which logs name().
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    INTERNAL_ERROR
}
