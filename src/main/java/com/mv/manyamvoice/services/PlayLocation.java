package com.mv.manyamvoice.services;

/**
 * Last known user coordinates, sent with a new or updated post as userlat / userlog. Nothing in
 * the app fills them in, so they stay 0.
 */
public class PlayLocation {

    public static double playlat;
    public static double playlog;
}
